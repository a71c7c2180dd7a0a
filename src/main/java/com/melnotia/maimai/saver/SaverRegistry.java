/*
 * Static registry that maps classes to ClassSaver instances. resolve looks up a saver for a class.
 * If none is found, it loads the class named after it plus "Preference", whose static setup can
 * register one. If there is still none, it falls back to a new instance made with the no-arg
 * constructor. save only writes an object when resolve returns a ClassSaver.
 */
package com.melnotia.maimai.saver;

import java.util.HashMap;
import java.util.Map;

public final class SaverRegistry {

    private static SaverRegistry instance;
    /**
     * Static, but filled by the private constructor. initialize must run before any use, or it
     * stays null.
     */
    private static Map<Class, ClassSaver> savers;
    
    private SaverRegistry() {
        savers = new HashMap<>();
    }

    public static void register(Class clazz, ClassSaver saver) {
        initialize();
        // The first registration for a class wins, and later savers for it are ignored.
        if (savers.containsKey(clazz)) {
            return;
        }
        savers.put(clazz, saver);
    }

    public static void initialize() {
        if (instance == null) {
            instance = new SaverRegistry();
        }
    }

    /**
     * 根据class反解为对象或Saver，处理在preference中的存储
     * @param clazz 要解析的class
     * @param <T> class的类型
     * @return 常规为ClassSaver,否则为解析到的class类
     */
    public static <T> T resolve(Class<T> clazz) {
        initialize();
        if (savers.containsKey(clazz)) {
            return (T) savers.get(clazz);
        }
        /**
         * 通过反射加载类名加 "Preference" 的类，以便其注册Saver
         */
        try {
            // Class.forName also initializes the class, so its static initializer runs here. A
            // missing class is only printed, and the lookup goes on.
            Class.forName(clazz.getName() + "Preference");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (savers.containsKey(clazz)) {
            return (T) savers.get(clazz);
        }
        try {
            // This needs an accessible no-arg constructor. On failure, the stack trace is printed
            // and null is returned.
            return clazz.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> void save(T obj) {
        if (obj == null) {
            return;
        }
        Object resolved = resolve(obj.getClass());
        if (resolved == null) {
            return;
        }
        // A plain instance returned by the fallback is not a saver, so nothing is saved for that
        // class.
        if (resolved instanceof ClassSaver) {
            ((ClassSaver) resolved).saveClass(obj);
        }
    }
}
