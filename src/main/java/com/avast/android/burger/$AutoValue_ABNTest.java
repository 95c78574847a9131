/*
 * Immutable name/value holder behind ABNTest. Both strings must be non-null, and equality accepts
 * any ABNTest whose getters return equal strings. hashCode and toString use the same two fields,
 * and AutoValue_ABNTest extends this class with Parcelable support.
 */
package com.avast.android.burger;

abstract class $AutoValue_ABNTest extends ABNTest {

    public final String name;

    public final String value;

    public $AutoValue_ABNTest(String name, String value)
    {
        if (name == null)
        {
            throw new NullPointerException("Null name");
        }
        this.name = name;
        if (value == null)
        {
            throw new NullPointerException("Null value");
        }
        this.value = value;
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }
        if (o instanceof ABNTest)
        {
            ABNTest other = (ABNTest)o;
            return this.name.equals(other.getName()) && this.value.equals(other.getValue());
        }
        return false;
    }

    @Override
    public String getName()
    {
        return this.name;
    }

    @Override
    public String getValue()
    {
        return this.value;
    }

    @Override
    public int hashCode()
    {
        // XORs the name hash with 0xF4243, multiplies by 1000003, then XORs in the value hash; it
        // uses only the two fields equals compares, so equal instances hash alike.
        return (1000003 * (this.name.hashCode() ^ 0xF4243)) ^ this.value.hashCode();
    }

    @Override
    public String toString()
    {
        return "ABNTest{name=" + this.name + ", value=" + this.value + "}";
    }
}
