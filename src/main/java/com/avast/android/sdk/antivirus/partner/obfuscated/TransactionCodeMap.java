/*
 * Builds, at construction, a map from Binder transaction codes to method names by reading the
 * static TRANSACTION_ fields of the named interface's nested Stub class through reflection.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.lang.reflect.Field;
import java.util.HashMap;

public class TransactionCodeMap
 {
    private HashMap<Integer, String> methodNameByCode;
    private String className;

    TransactionCodeMap(String className) {
        super();
        this.methodNameByCode= new HashMap<>();
        this.className = className;
        this.loadTransactionCodes();
    }

    private void loadTransactionCodes() {
        try {
            // e.g. className "x.IFoo" loads "x.IFoo$Stub"; if the class is missing, the error is
            // printed and the map stays empty.
            Class aidlStubClass = Class.forName(("" + this.className + "$Stub"));
            Field[] declaredFields = aidlStubClass.getDeclaredFields();
            int fieldCount = declaredFields.length;
            for(int i = 0; i < fieldCount; ++i) {
                Field field = declaredFields[i];
                if(field.getName().startsWith("TRANSACTION_")) {
                    field.setAccessible(true);
                    // For a static field, getInt ignores its object argument, so passing the Class
                    // works; a field TRANSACTION_scan with value 3 maps 3 to "scan".
                    int code = field.getInt(aidlStubClass);
                    String methodName = field.getName().replaceFirst("TRANSACTION_","");
                    this.methodNameByCode.put(Integer.valueOf(code),methodName);
                }
            }
        }
        catch(IllegalAccessException e) {
            e.printStackTrace();
        }
        catch(ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
