package com.avast.android.sdk.antivirus.partner.scan;

import com.avast.android.sdk.antivirus.partner.obfuscated.CodeUtils;

/**
 * Container for a name and the value computed from it in the constructor.
 */
public class HashedName {
    /** Name the value is computed from */
    public String name;
    /** Value computed from the name */
    public int hash;

    public HashedName(String name) {
        this.name = name;
        // The value is computed once, here. Later assignments to the public name field do not
        // update hash.
        this.hash = CodeUtils.parseNumber(this.name);
    }

    public String getName() {
        return this.name;
    }

    public int getHash() {
        return this.hash;
    }

    // Builder class to support step-by-step building of the result.
    public static class Builder {
       public String name;

       public Builder withName(String name) {
           this.name = name;
           return this;
       }

       /**
        * Constructs the object
        * @return new object for the given name
        */
       public HashedName build() {
           // If withName was never called, the name passed on is null.
           return new HashedName(name);
       }
    }

}
