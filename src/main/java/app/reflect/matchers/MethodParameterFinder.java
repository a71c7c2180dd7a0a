/*
 * Finds by reflection the type of one parameter of a named method. It scans the declared methods
 * of a class, then of each superclass below Object, and takes the first non-synthetic method with
 * the given name and parameter count. Subclasses can override matches or getParameterType.
 */
package app.reflect.matchers;

import java.lang.reflect.Method;

public class MethodParameterFinder {
    private final String methodName;
    private final int paramCount;
    private final int paramIndex;

    public MethodParameterFinder(String methodName, int paramCount, int paramIndex) {
        this.methodName = methodName;
        this.paramCount = paramCount;
        this.paramIndex = paramIndex;
    }

    public Class<?> findParameterType(Class<?> startingClass) {
        Class<?> current = startingClass;
        while (current != Object.class) {
            for (Method method : current.getDeclaredMethods()) {
                if (matches(method)) {
                    return getParameterType(method);
                }
            }
            current = current.getSuperclass();
        }
        // Reached when no class below Object declares a match; Object's own methods are never
        // examined.
        throw new Error("Cannot determine correct type for " + methodName + "() method.");
    }

    protected Class<?> getParameterType(Method method) {
        return method.getParameterTypes()[paramIndex];
    }

    protected boolean matches(Method method) {
        return method.getName().equals(methodName)
                && method.getParameterTypes().length == paramCount
                && !method.isSynthetic();
    }
}
