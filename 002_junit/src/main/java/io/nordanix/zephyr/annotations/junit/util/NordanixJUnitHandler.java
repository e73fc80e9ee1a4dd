package io.nordanix.zephyr.annotations.junit.util;

import io.nordanix.zephyr.annotations.Nordanix;
import io.nordanix.zephyr.annotations.junit.model.TestSuitesFactory;

/**
 * Handler responsible for collecting errors, failures, skipped tests, test timings and assigning
 * nordanix model objects that are available from the value providers.
 */
public interface NordanixJUnitHandler extends TestSuitesFactory {

    /**
     * Should be triggered when the test run is started
     */
    void testRunStarted();

    /**
     * Should be triggered when the test run is finished
     */
    void testRunFinished();

    /**
     * Should be triggered when the test is started
     * @param className test class name
     * @param methodName test method name
     */
    void testStarted(String className, String methodName);

    /**
     * Should be triggered when the test is finished
     * @param className test class name
     * @param methodName test method name
     * @param classNordanix test class annotation
     * @param methodNordanix test method annotation
     */
    void testFinished(String className, String methodName, Nordanix classNordanix, Nordanix methodNordanix);

    /**
     * Should be triggered when the test is skipped
     * @param className test class name
     * @param methodName test method name
     * @param message skip reason
     * @param classNordanix test class annotation
     * @param methodNordanix test method annotation
     */
    void testSkipped(String className, String methodName, String message, Nordanix classNordanix, Nordanix methodNordanix);

    /**
     * Should be triggered when the test throws exception or assertion error
     * @param className test class name
     * @param methodName test method name
     * @param throwable throwable instance
     */
    void handleFailure(String className, String methodName, Throwable throwable);
}
