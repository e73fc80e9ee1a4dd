/*
 * Joins the class and method names with a dot, e.g. "a.B" and "m" give "a.B.m". The result keys
 * cases and start times.
 */
package io.nordanix.zephyr.annotations.junit.util;

public final class QualifiedNameUtils {
    private QualifiedNameUtils() {
    }

    public static String getQualifiedName(String className, String methodName) {
        return  className + "." +  methodName;
    }
}
