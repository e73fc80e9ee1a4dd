/*
 * Builds the two value providers the reporter asks for on each test result. The class provider
 * comes from the Nordanix annotation on the test's real class. The method provider comes from the
 * annotation on the test method, plus any context that CurrentTest stored on the result while the
 * test ran.
 */
package io.nordanix.zephyr.annotations.testng;

import io.nordanix.zephyr.annotations.Nordanix;
import io.nordanix.zephyr.annotations.common.NordanixUtils;
import io.nordanix.zephyr.annotations.common.TestContext;
import io.nordanix.zephyr.annotations.common.ValueProvider;

import org.testng.ITestResult;

/**
 * Implementation of {@link ValueProviderFactory}
 */
public enum ValueProviderFactoryImpl implements ValueProviderFactory {

    /**
     * Instance
     */
    THE_INSTANCE;

    @Override
    public ValueProvider createClassValueProvider(ITestResult testResult) {
        // The real class is the Java class that declares the test. Its annotation and its name
        // both feed the class provider.
        Nordanix nordanix = NordanixUtils.getAnnotation(testResult.getTestClass().getRealClass());
        String fullyQualifiedClassName = testResult.getTestClass().getRealClass().getName();
        return ValueProvider.createForClass(nordanix, fullyQualifiedClassName);
    }

    @Override
    public ValueProvider createMethodValueProvider(ITestResult testResult) {
        Nordanix nordanix = NordanixUtils.getAnnotation(testResult.getMethod().getConstructorOrMethod().getMethod());
        // The method name is qualified by the class name and a dot. For example, class
        // com.x.LoginTest and method login give com.x.LoginTest.login.
        String fullyQualifiedMethodName = testResult.getTestClass().getRealClass().getName() + "." + testResult.getMethod().getConstructorOrMethod().getMethod().getName();
        return ValueProvider.createForMethod(nordanix, getTestContext(testResult), fullyQualifiedMethodName);
    }

    /**
     * Reads the context stored under the shared attribute key. Unlike CurrentTest, it never
     * creates a context, and returns null when the test set nothing.
     */
    private TestContext getTestContext(ITestResult testResult) {
        Object contextObj = testResult.getAttribute(CurrentTest.CONTEXT_ATTRIBUTE_NAME);
        return (contextObj instanceof TestContext) ? (TestContext) contextObj : null;
    }
}
