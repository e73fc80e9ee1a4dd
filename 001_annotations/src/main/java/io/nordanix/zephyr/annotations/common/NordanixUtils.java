package io.nordanix.zephyr.annotations.common;

import io.nordanix.zephyr.annotations.Nordanix;

import java.lang.reflect.AnnotatedElement;

public final class NordanixUtils {
    private NordanixUtils() {
    }

    /**
     * The JVM system property wins over the environment variable of the same name. Null when
     * neither is set.
     */
    public static String getValueFromPropertyOrEnvironment(String key) {
        String value = System.getProperty(key);
        return value != null ? value : System.getenv(key);
    }

    /**
     * The Nordanix annotation of a test class or test method, or null when it has none.
     */
    public static Nordanix getAnnotation(AnnotatedElement element) {
        return element.getAnnotation(Nordanix.class);
    }
}
