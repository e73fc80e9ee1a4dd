/*
 * Carries test metadata set at runtime, which ContextValueProvider forwards so it takes priority
 * over a method's Nordanix annotation. Every field starts null and stays null until its setter is
 * called.
 */
package io.nordanix.zephyr.annotations.common;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mutable holder filled at runtime. Getters return the stored references without copying, and null
 * means unset. The field map setters store a copy, so adding a field never writes into the caller's
 * map.
 */
public class TestContext {
    private String name;
    private List<String> zephyrKeys;
    private String casePriority;
    private List<String> labels;
    private Map<String, String> caseFields;
    private Map<String, String> executionFields;
    private Map<String, String> stepFields;
    private List<String> smartFailureAssignment;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getZephyrKeys() {
        return zephyrKeys;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list are visible through the getter
     * and to providers.
     */
    public void setZephyrKeys(List<String> zephyrKeys) {
        this.zephyrKeys = zephyrKeys;
    }

    public String getCasePriority() {
        return casePriority;
    }

    public void setCasePriority(String casePriority) {
        this.casePriority = casePriority;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    /**
     * The returned map is the internal copy, so putting entries into it changes the stored fields
     * directly.
     */
    public Map<String, String> getCaseFields() {
        return caseFields;
    }

    /**
     * The copy keeps the caller's insertion order, and passing null clears the fields back to
     * unset.
     */
    public void setCaseFields(Map<String, String> caseFields) {
        this.caseFields = caseFields == null ? null : new LinkedHashMap<>(caseFields);
    }

    public Map<String, String> getExecutionFields() {
        return executionFields;
    }

    public void setExecutionFields(Map<String, String> executionFields) {
        this.executionFields = executionFields == null ? null : new LinkedHashMap<>(executionFields);
    }

    public Map<String, String> getStepFields() {
        return stepFields;
    }

    public void setStepFields(Map<String, String> stepFields) {
        this.stepFields = stepFields == null ? null : new LinkedHashMap<>(stepFields);
    }

    public List<String> getSmartFailureAssignment() {
        return smartFailureAssignment;
    }

    /**
     * Like the other list setters, stores the reference as given; an empty list is kept as is and
     * is treated as unset by CompositeValueProvider.
     */
    public void setSmartFailureAssignment(List<String> smartFailureAssignment) {
        this.smartFailureAssignment = smartFailureAssignment;
    }
}
