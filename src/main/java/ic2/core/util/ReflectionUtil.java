/*
 * Finds a field by its exact type, or a method by one of several names, and makes it accessible.
 * Checked reflection failures and missing members are rethrown as a RuntimeException that names
 * what was sought. getValue also searches superclasses; getField does not.
 */
package ic2.core.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

public class ReflectionUtil {
    /**
     * The field declared in owner whose type is exactly type, made accessible.
     */
    public static Field getField(Class<?> owner, Class<?> type) {
        Field field = findField(owner, type);
        // When several fields have the type, the first in getDeclaredFields order wins, and the
        // JDK leaves that order unspecified.
        if (field == null) {
            throw new RuntimeException("No field of type " + type.getName() + " in " + owner.getName());
        }

        return field;
    }

    public static Object getFieldValue(Field field, Object obj) {
        try {
            return field.get(obj);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The first method declared in owner under any of the names, made accessible.
     */
    public static Method getMethod(Class<?> owner, String[] names, Class<?>... params) {
        // Names are tried in array order, so {"a", "b"} returns b only when no matching a is
        // declared.
        for (String name : names) {
            try {
                Method method = owner.getDeclaredMethod(name, params);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // try the next name
            }
        }

        throw new RuntimeException("No method " + Arrays.toString(names) + Arrays.toString(params) + " in " + owner.getName());
    }

    /**
     * The value of obj's field of exactly that type, looked up in its class, then its superclasses.
     */
    public static Object getValue(Object obj, Class<?> type) {
        // A subclass field shadows an inherited field of the same type.
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            Field field = findField(c, type);
            if (field != null) {
                return getFieldValue(field, obj);
            }
        }

        throw new RuntimeException("No field of type " + type.getName() + " in " + obj.getClass().getName());
    }

    public static void setValue(Object obj, Field field, Object value) {
        try {
            field.set(obj, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Field findField(Class<?> owner, Class<?> type) {
        for (Field field : owner.getDeclaredFields()) {
            // Types are compared by identity: an int field does not match Integer.class, and a
            // field of a subtype does not match its supertype.
            if (field.getType() == type) {
                field.setAccessible(true);
                return field;
            }
        }

        return null;
    }
}
