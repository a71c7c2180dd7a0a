/*
 * Keeps a process-wide static map from long keys to Class objects, in which the first registration
 * of a key wins. It also reflectively calls a socket-notify registrar's init method.
 */
package com.melnotia.maimai.registry;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class ClassRegistry {
    private static final HashMap<Long, Class> registry = new HashMap<>();

    /**
     * A repeated key is ignored rather than overwritten, so the class registered first for that
     * key stays.
     */
    public static void register(long key, Class value) {
        if (isRegistered(key)) {
            return;
        }
        registry.put(key, value);
    }

    public static boolean isRegistered(long key) {
        boolean result = false;
        if (registry.containsKey(key)) {
            result = true;
        }
        return result;
    }

    public static Class getRegisteredClass(long key) {
        return registry.get(key);
    }

    public static void initSocketNotify() {
        try {
            Class aClass = Class.forName("com.melnotia.maimai.socketnotify.SocketNotifyRegister");
            Method method = aClass.getMethod("init");
            // Passing null as the target works only because init is static. Every lookup or
            // invocation failure is only printed, so callers never learn that it failed.
            method.invoke(null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
