// Stands in for the OS's com.oplus.utils.reflect.RefClass: binds a holder's static Ref* fields to the target class's fields of the same name.
package com.oplus.utils.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class RefClass {

    /** A holder field whose name the target lacks stays null. */
    public static Class<?> load(Class<?> holder, Class<?> target) {
        for (Field field : holder.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) || field.getType() != RefInt.class) {
                continue;
            }
            try {
                Field targetField = target.getDeclaredField(field.getName());
                targetField.setAccessible(true);
                field.setAccessible(true);
                field.set(null, new RefInt(targetField));
            } catch (ReflectiveOperationException ignored) {
                // not on this platform
            }
        }
        return holder;
    }
}
