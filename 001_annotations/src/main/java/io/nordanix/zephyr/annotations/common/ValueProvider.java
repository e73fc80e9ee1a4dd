/*
 * Defines the values a test report needs and builds the lookup chains for classes and methods.
 * Each factory puts an EnvironmentValueProvider keyed by the fully qualified name first, adds the
 * optional sources, and wraps them in CompositeValueProvider, where earlier entries win.
 */
package io.nordanix.zephyr.annotations.common;

import io.nordanix.zephyr.annotations.Nordanix;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface ValueProvider {
    static ValueProvider createForClass(Nordanix classNordanix, String fullyQualifiedClassName) {
        List<ValueProvider> providers = new ArrayList<>();
        providers.add(new EnvironmentValueProvider(fullyQualifiedClassName));

        if (classNordanix != null) {
            providers.add(new AnnotationValueProvider(classNordanix, new DynamicValueParser()));
        }

        return new CompositeValueProvider(providers);
    }

    /**
     * For methods the order is environment, then TestContext, then annotation. Keys from the
     * environment override both other sources, and context values override the annotation; a null
     * context or annotation is simply left out.
     */
    static ValueProvider createForMethod(Nordanix methodNordanix, TestContext testContext, String fullyQualifiedMethodName) {
        List<ValueProvider> providers = new ArrayList<>();
        providers.add(new EnvironmentValueProvider(fullyQualifiedMethodName));

        if (testContext != null) {
            providers.add(new ContextValueProvider(testContext));
        }

        if (methodNordanix != null) {
            providers.add(new AnnotationValueProvider(methodNordanix, new DynamicValueParser()));
        }

        return new CompositeValueProvider(providers);
    }

    boolean isAvailable();
    String getName();
    List<String> getZephyrKeys();
    String getCasePriority();
    List<String> getSmartFailureAssignment();
    List<String> getLabels();
    Map<String, String> getCaseFields();
    Map<String, String> getExecutionFields();
    Map<String, String> getStepFields();
}
