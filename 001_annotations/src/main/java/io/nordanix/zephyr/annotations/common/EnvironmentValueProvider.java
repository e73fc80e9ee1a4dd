/*
 * Supplies only Zephyr keys, read once at construction from the property or environment variable
 * whose name is passed in and split on commas. Every other getter returns null, so lookups fall
 * through to later providers.
 */
package io.nordanix.zephyr.annotations.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class EnvironmentValueProvider implements ValueProvider {
    private static final String ZEPHYR_KEY_DELIMITER = ",";

    private final List<String> zephyrKeys;

    EnvironmentValueProvider(String zephyrScaleKeysPropertyName) {
        zephyrKeys = parseZephyrScaleKeys(zephyrScaleKeysPropertyName);
    }

    /**
     * False when the name was null, no value was found, or the value held no tokens, as with an
     * empty string.
     */
    @Override
    public boolean isAvailable() {
        return zephyrKeys != null && !zephyrKeys.isEmpty();
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public List<String> getZephyrKeys() {
        return zephyrKeys != null ? Collections.unmodifiableList(zephyrKeys) : null;
    }

    @Override
    public String getCasePriority() {
        return null;
    }

    @Override
    public List<String> getSmartFailureAssignment() {
        return null;
    }

    @Override
    public List<String> getLabels() {
        return null;
    }

    @Override
    public Map<String, String> getCaseFields() {
        return null;
    }

    @Override
    public Map<String, String> getExecutionFields() {
        return null;
    }

    @Override
    public Map<String, String> getStepFields() {
        return null;
    }

    private List<String> parseZephyrScaleKeys(String zephyrScaleKeysPropertyName) {
        if (zephyrScaleKeysPropertyName == null) {
            return null;
        }

        String value = NordanixUtils.getValueFromPropertyOrEnvironment(zephyrScaleKeysPropertyName);
        if (value == null) {
            return null;
        }

        // StringTokenizer skips empty tokens, so "A,,B" gives [A, B], and "A, B" also gives [A, B]
        // after trimming. A token of only spaces becomes an empty string, and that string is kept.
        List<String> keys = new ArrayList<>();
        StringTokenizer st = new StringTokenizer(value, ZEPHYR_KEY_DELIMITER);
        while (st.hasMoreTokens()) {
            keys.add(st.nextToken().trim());
        }

        return keys;
    }
}
