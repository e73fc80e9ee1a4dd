/*
 * Replaces ${key} placeholders in a string with values looked up through
 * NordanixUtils.getValueFromPropertyOrEnvironment and leaves unresolved placeholders as literal
 * text. For example, "Run on ${env.name}" becomes "Run on prod" when env.name resolves to prod.
 */
package io.nordanix.zephyr.annotations.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DynamicValueParser {
    /**
     * Keys may use word characters, hyphens and dots; ${my key} contains a space, so it is not
     * matched and stays as written.
     */
    private static final Pattern PLACEHOLDER_PATTERN = Pattern.compile("\\$\\{([\\w\\d\\-\\._]+)\\}");
    private static final String WARNING_PREFIX = "[WARNING] Nordanix: ";

    public String parseValue(String value) {
        if (value == null || value.trim().isEmpty()) {
            return value;
        }

        List<String> placeholders = getPlaceholders(value);
        if (placeholders.isEmpty()) {
            return value;
        }

        Map<String, String> dynamicValues = getDynamicValues(placeholders);
        if (dynamicValues.isEmpty()) {
            return value;
        }

        String newValue = value;
        // String.replace swaps every occurrence, so a placeholder repeated in the value is
        // replaced everywhere in one pass.
        for (Map.Entry<String, String> entry : dynamicValues.entrySet()) {
            newValue = newValue.replace(entry.getKey(), entry.getValue());
        }

        return newValue;
    }

    protected List<String> getPlaceholders(String value) {
        List<String> placeholders = new ArrayList<>();
        Matcher matcher = PLACEHOLDER_PATTERN.matcher(value);
        while (matcher.find()) {
            placeholders.add(matcher.group(0)); // Full placeholder, e.g., ${property_name}
        }
        return placeholders;
    }

    protected Map<String, String> getDynamicValues(List<String> placeholders) {
        Map<String, String> values = new HashMap<>();
        placeholders.forEach(placeholder -> {
            // Strips the leading "${" and the trailing "}" to get the lookup key.
            String key = placeholder.substring(2, placeholder.length() - 1);

            String value = NordanixUtils.getValueFromPropertyOrEnvironment(key);
            // An unresolved key is only reported on standard output and left out of the map, so
            // its placeholder survives in the result.
            if (value == null) {
                System.out.println(WARNING_PREFIX + "No value is provided for the dynamic property: " + key);
            } else {
                values.put(placeholder, value);
            }
        });

        return values;
    }
}
