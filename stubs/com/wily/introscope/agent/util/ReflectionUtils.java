/* Stand-in for the agent host API: the real host supplies this class. */
package com.wily.introscope.agent.util;

import java.lang.reflect.Field;

public final class ReflectionUtils {
    private ReflectionUtils() {
    }

    /** The named field's value, looked up in the class and its superclasses. */
    public static Object getFieldValueOfObject(Class clazz, Object object, String fieldName)
            throws NoSuchFieldException, IllegalAccessException {
        for (Class c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(fieldName);
    }
}
