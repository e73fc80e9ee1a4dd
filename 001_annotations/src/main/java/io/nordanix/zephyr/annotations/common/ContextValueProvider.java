/*
 * Adapts a TestContext to ValueProvider by forwarding each getter to it at call time, so values
 * set on the context after construction are still returned.
 */
package io.nordanix.zephyr.annotations.common;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ContextValueProvider implements ValueProvider {
    private final TestContext testContext;

    /**
     * A null context fails here with NullPointerException rather than on the first getter call.
     */
    ContextValueProvider(TestContext testContext) {
        this.testContext = Objects.requireNonNull(testContext);
    }

    /**
     * Always true, even when every context field is still null; CompositeValueProvider judges
     * emptiness for each value instead.
     */
    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public String getName() {
        return testContext.getName();
    }

    @Override
    public List<String> getZephyrKeys() {
        return testContext.getZephyrKeys();
    }

    @Override
    public String getCasePriority() {
        return testContext.getCasePriority();
    }

    @Override
    public List<String> getSmartFailureAssignment() {
        return testContext.getSmartFailureAssignment();
    }

    @Override
    public List<String> getLabels() {
        return testContext.getLabels();
    }

    @Override
    public Map<String, String> getCaseFields() {
        return testContext.getCaseFields();
    }

    @Override
    public Map<String, String> getExecutionFields() {
        return testContext.getExecutionFields();
    }

    @Override
    public Map<String, String> getStepFields() {
        return testContext.getStepFields();
    }
}
