/*
 * Reads Android system properties by running the getprop command and parsing its output into a
 * key-value map. Helpers then fall back to that map when a string is empty or "unknown", or when
 * an int is 0.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;

public abstract class GetpropUtils {
    /**
     * Trims the input and returns the text between the first '[' and the last ']'. For example, "
     * [ro.build.type] " gives "ro.build.type". Without either bracket the trimmed input is
     * returned, and null or empty gives "".
     */
    public static String stripBrackets(String input){
        if (TextUtils.isEmpty(input)){
            return "";
        }
        String trimmed=input.trim();
        int indexStart=trimmed.indexOf('[');
        int indexEnd=trimmed.lastIndexOf(']');
        if (indexStart==-1||indexEnd==-1){
            return trimmed;
        }
        return trimmed.substring(indexStart+1, indexEnd);
    }

    public static String[] readLines(InputStream stream) throws IOException {
        return stream == null ? new String[0] : StreamUtils.readLines(stream);
    }

    public static HashMap readSystemProperties(){
        Process process = null;
        HashMap properties=new HashMap();
        try {
            process=Runtime.getRuntime().exec("getprop");
            String[] lines = readLines(process.getInputStream());
            if (lines.length>0){
                for (String line:lines){
                    // Only lines that split into exactly two parts are kept, so a value that
                    // itself contains ':' is skipped. For example, "[a]: [b]" yields key a with
                    // value b.
                    String[] split = line.split(":");
                    if (split.length==2){
                        String key = stripBrackets(split[0]);
                        String value=stripBrackets(split[1]);
                        properties.put(key,value);
                    }
                }
            }
            return properties;
        } catch (Throwable e) {
            // On failure the error is logged and whatever was put into the map before it is
            // returned.
            Loggers.core.errorWithCause(e, "Failed to run getprop");
        } finally {
            if (null != process) {
                process.destroy();
            }
        }
        return properties;
    }

    public static String resolveString(String input,HashMap properties,String key){
        // An input of "unknown" or empty is replaced by the property value, and if that is also
        // empty the result is "unknown".
        if ("unknown".equals(input)||TextUtils.isEmpty(input)){
            String deviceValue=(String)properties.get(key);
            if (TextUtils.isEmpty(deviceValue)){
                return "unknown";
            }
            return deviceValue;
        }
        return input;
    }

    /**
     * 0 counts as missing, so a non-zero input is returned as is; otherwise the property is
     * parsed. An empty or non-digit property gives 0, and so does "-5", since the minus sign is
     * not a digit.
     */
    public static int resolveInt(int input,HashMap properties,String key){
        String propertyValue;
        if (input!=0){
            return input;
        }
        propertyValue=(String)properties.get(key);
        if (TextUtils.isEmpty(propertyValue)||!TextUtils.isDigitsOnly(propertyValue)){
            return 0;
        }
        return Integer.parseInt(propertyValue);
    }

    /**
     * Returns null, not "", for a null or empty collection; [a, b] gives "a,b".
     */
    public static String joinWithComma(Collection collection){
        String joined=null;
        if (collection==null||collection.isEmpty()){
            return joined;
        }
        joined=TextUtils.join(",",collection);
        return joined;
    }

}
