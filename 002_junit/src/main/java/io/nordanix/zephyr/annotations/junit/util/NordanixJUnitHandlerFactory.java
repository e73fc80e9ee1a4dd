package io.nordanix.zephyr.annotations.junit.util;

/**
 * Factory responsible for creating {@link NordanixJUnitHandler}
 */
@FunctionalInterface
public interface NordanixJUnitHandlerFactory {
    /**
     * Creates nordanix junit handler
     * @return nordanix junit handler instance
     */
    NordanixJUnitHandler create();
}
