/*
 * Combines several ValueProviders in list order and answers each getter with the first value that
 * is non-null and non-empty, so earlier providers take priority over later ones. For example, with
 * providers [environment, annotation], a null getName from the environment falls through to the
 * annotation's "Login".
 */
package io.nordanix.zephyr.annotations.common;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

public class CompositeValueProvider implements ValueProvider {

    /**
     * A string of only spaces counts as non-empty here; only null and "" fall through.
     */
    private static final Function<String, Boolean> IS_NOT_EMPTY_STRING = value -> value != null && value.length() > 0;
    private static final Function<List, Boolean> IS_NOT_EMPTY_LIST = value -> value != null && !value.isEmpty();
    private static final Function<Map, Boolean> IS_NOT_EMPTY_MAP = value -> value != null && !value.isEmpty();

    private final List<ValueProvider> valueProviders;

    /**
     * The list is wrapped, not copied, so changes the caller makes to the original list still show
     * through.
     */
    CompositeValueProvider(List<ValueProvider> valueProviders) {
        this.valueProviders = Collections.unmodifiableList(Objects.requireNonNull(valueProviders, "Value provider list is null"));
    }

    /**
     * True if any provider reports itself available; an empty provider list gives false.
     */
    @Override
    public boolean isAvailable() {
        for (ValueProvider provider : valueProviders) {
            if (provider.isAvailable()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public String getName() {
        return execute(valueProvider -> valueProvider.getName(), IS_NOT_EMPTY_STRING);
    }

    @Override
    public List<String> getZephyrKeys() {
        return execute(valueProvider -> valueProvider.getZephyrKeys(), IS_NOT_EMPTY_LIST);
    }

    @Override
    public String getCasePriority() {
        return execute(valueProvider -> valueProvider.getCasePriority(), IS_NOT_EMPTY_STRING);
    }

    @Override
    public List<String> getSmartFailureAssignment() {
        return execute(valueProvider -> valueProvider.getSmartFailureAssignment(), IS_NOT_EMPTY_LIST);
    }

    @Override
    public List<String> getLabels() {
        return execute(valueProvider -> valueProvider.getLabels(), IS_NOT_EMPTY_LIST);
    }

    @Override
    public Map<String, String> getCaseFields() {
        return execute(valueProvider -> valueProvider.getCaseFields(), IS_NOT_EMPTY_MAP);
    }

    @Override
    public Map<String, String> getExecutionFields() {
        return execute(valueProvider -> valueProvider.getExecutionFields(), IS_NOT_EMPTY_MAP);
    }

    @Override
    public Map<String, String> getStepFields() {
        return execute(valueProvider -> valueProvider.getStepFields(), IS_NOT_EMPTY_MAP);
    }

    // Returns the first value that the given check accepts as non-empty
    private <T> T execute(Function<ValueProvider, T> function, Function<T, Boolean> isNotEmpty) {
        // Providers after the first accepted one are never called. If none qualifies, including
        // when the list is empty, the result is null rather than an empty list or map.
        for (ValueProvider valueProvider : valueProviders) {
            T value = function.apply(valueProvider);
            if (Boolean.TRUE.equals(isNotEmpty.apply(value))) {
                return value;
            }
        }

        return null;
    }
}
