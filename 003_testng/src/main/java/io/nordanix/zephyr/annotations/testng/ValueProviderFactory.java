package io.nordanix.zephyr.annotations.testng;

import io.nordanix.zephyr.annotations.common.ValueProvider;

import org.testng.ITestResult;

/**
 * A factory, which is used by NordanixReporter
 */
public interface ValueProviderFactory {
    /**
     * Creates new value provider for class
     */
    ValueProvider createClassValueProvider(ITestResult testResult);

    /**
     * Creates new value provider for method
     */
    ValueProvider createMethodValueProvider(ITestResult testResult);
}
