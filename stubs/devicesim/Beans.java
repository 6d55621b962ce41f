/*
 * Stand-in helper: reads and makes app beans by field name, as the vendor SDK does through JNI field ids, for a bean
 * whose class the SDK stand-in does not compile against (DateTimeBean). A field is found by its name (any case), else
 * its getter.
 */
package devicesim;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

final class Beans {

    private Beans() {
    }

    static Object get(Object bean, String name) {
        try {
            Field f = field(bean.getClass(), name);
            if (f != null) {
                f.setAccessible(true);
                return f.get(bean);
            }
            for (Method m : bean.getClass().getMethods()) {
                if ((m.getName().equalsIgnoreCase("get" + name) || m.getName().equalsIgnoreCase("is" + name))
                        && m.getParameterTypes().length == 0) {
                    return m.invoke(bean);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("no field " + name + " in " + bean.getClass().getName());
    }

    static int getInt(Object bean, String name) {
        return ((Number) get(bean, name)).intValue();
    }

    /** A new object of an app class, loaded by the loader of the app object given. */
    static Object make(Object appObject, String className, Object... args) {
        try {
            Class<?> c = Class.forName(className, true, appObject.getClass().getClassLoader());
            for (Constructor<?> k : c.getConstructors()) {
                if (k.getParameterTypes().length == args.length) {
                    return k.newInstance(args);
                }
            }
            throw new IllegalStateException("no constructor with " + args.length + " arguments in " + className);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> c, String name) {
        for (; c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equalsIgnoreCase(name)) {
                    return f;
                }
            }
        }
        return null;
    }
}
