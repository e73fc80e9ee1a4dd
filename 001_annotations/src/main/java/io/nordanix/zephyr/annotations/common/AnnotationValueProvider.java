/*
 * Exposes the attributes of one Nordanix annotation as ValueProvider values, passing each string
 * through DynamicValueParser so ${...} placeholders are resolved at read time. Values are
 * recomputed on every getter call, and nothing is cached.
 */
package io.nordanix.zephyr.annotations.common;

import io.nordanix.zephyr.annotations.CustomField;
import io.nordanix.zephyr.annotations.Nordanix;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Reads one Nordanix annotation and turns blank strings and empty arrays into null, so
 * CompositeValueProvider falls through to the next provider.
 */
public class AnnotationValueProvider implements ValueProvider {
    private final Nordanix nordanix;
    private final DynamicValueParser dynamicValueParser;

    AnnotationValueProvider(Nordanix nordanix, DynamicValueParser dynamicValueParser) {
        this.nordanix = Objects.requireNonNull(nordanix, "nordanix is null");
        this.dynamicValueParser = Objects.requireNonNull(dynamicValueParser, "dynamicValueParser is null");
    }

    /**
     * Always true for a constructed instance, because the constructor rejects a null annotation
     * and the field is final.
     */
    @Override
    public boolean isAvailable() {
        return nordanix != null;
    }

    @Override
    public String getName() {
        return dynamicValueParser.parseValue(trimToNull(nordanix.name()));
    }

    @Override
    public List<String> getZephyrKeys() {
        return getStringList(nordanix.zephyrKeys());
    }

    @Override
    public String getCasePriority() {
        return dynamicValueParser.parseValue(trimToNull(nordanix.priority()));
    }

    @Override
    public List<String> getSmartFailureAssignment() {
        return getStringList(nordanix.smartFailureAssignment());
    }

    @Override
    public List<String> getLabels() {
        return getStringList(nordanix.labels());
    }

    @Override
    public Map<String, String> getCaseFields() {
        return getMap(nordanix.caseFields());
    }

    @Override
    public Map<String, String> getExecutionFields() {
        return getMap(nordanix.executionFields());
    }

    @Override
    public Map<String, String> getStepFields() {
        return getMap(nordanix.stepFields());
    }

    /**
     * Returns null for an empty array. Otherwise it keeps declaration order, and a repeated name
     * overwrites the earlier value in its original position, so fields (a=1, b=2, a=3) give {a=3,
     * b=2}. Values are not blank-filtered, so a blank value is kept as is.
     */
    private Map<String, String> getMap(CustomField[] customFields) {
        if (customFields == null || customFields.length == 0) {
            return null;
        }

        Map<String, String> mapValue = new LinkedHashMap<>();
        Arrays.stream(customFields).forEach(
                customField -> mapValue.put(customField.name(), dynamicValueParser.parseValue(customField.value())));
        return mapValue;
    }

    /**
     * Blank entries are dropped, so an array holding only blanks yields an empty list rather than
     * null, and CompositeValueProvider still treats that list as empty.
     */
    private List<String> getStringList(String[] values) {
        return values != null && values.length > 0
                ? Arrays.stream(values)
                        .map(value -> dynamicValueParser.parseValue(trimToNull(value)))
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList())
                : null;
    }

    /**
     * Only tests for blankness and returns the value untrimmed, so " T-1 " keeps its spaces.
     */
    private String trimToNull(String value) {
        return value != null && value.trim().length() > 0 ? value : null;
    }
}
