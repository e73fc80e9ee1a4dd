/*
 * Turns a Nordanix annotation into value providers by passing it to ValueProvider's static
 * factories; the method variant without a context takes it from CurrentTest and delegates to the
 * three-argument overload.
 */
package io.nordanix.zephyr.annotations.junit.util;

import io.nordanix.zephyr.annotations.Nordanix;
import io.nordanix.zephyr.annotations.common.TestContext;
import io.nordanix.zephyr.annotations.common.ValueProvider;
import io.nordanix.zephyr.annotations.junit.CurrentTest;

/**
 * A single-constant enum, so THE_INSTANCE is the only instance.
 */
public enum ValueProviderFactoryImpl implements ValueProviderFactory {
    THE_INSTANCE;

    @Override
    public ValueProvider createClassValueProvider(Nordanix nordanixAnnotation, String qualifiedClassName) {
        return ValueProvider.createForClass(nordanixAnnotation, qualifiedClassName);
    }

    @Override
    public ValueProvider createMethodValueProvider(Nordanix nordanixAnnotation, String qualifiedMethodName) {
        // The context is read when this is called.
        return createMethodValueProvider(nordanixAnnotation, qualifiedMethodName, CurrentTest.getContext());
    }

    @Override
    public ValueProvider createMethodValueProvider(Nordanix nordanixAnnotation, String qualifiedMethodName, TestContext testContext) {
        // ValueProvider.createForMethod takes the context before the method name.
        return ValueProvider.createForMethod(nordanixAnnotation, testContext, qualifiedMethodName);
    }

}
