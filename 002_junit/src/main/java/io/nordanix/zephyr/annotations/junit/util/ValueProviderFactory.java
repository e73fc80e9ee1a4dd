package io.nordanix.zephyr.annotations.junit.util;

import io.nordanix.zephyr.annotations.Nordanix;
import io.nordanix.zephyr.annotations.common.TestContext;
import io.nordanix.zephyr.annotations.common.ValueProvider;

/**
 * Builds value providers from a Nordanix annotation for a test class or a test method.
 */
public interface ValueProviderFactory {

    ValueProvider createClassValueProvider(Nordanix nordanixAnnotation, String qualifiedClassName);

    ValueProvider createMethodValueProvider(Nordanix nordanixAnnotation, String qualifiedMethodName);

    ValueProvider createMethodValueProvider(Nordanix nordanixAnnotation, String qualifiedMethodName, TestContext testContext);

}
