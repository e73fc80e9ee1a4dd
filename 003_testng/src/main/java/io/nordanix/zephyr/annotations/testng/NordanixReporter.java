/*
 * Extends TestNG's XML report so each test result can carry a nordanix_zephyr element with
 * class-level and method-level metadata, written to its own report file. For every result, the
 * factory builds one provider for the test class and one for the test method. Each available
 * provider becomes a child element holding its name, priority, keys, labels, field groups and
 * assigned users. Parts that are empty are skipped.
 */
package io.nordanix.zephyr.annotations.testng;

import io.nordanix.zephyr.annotations.common.ValueProvider;

import java.util.List;
import java.util.Map;

import org.testng.ITestResult;
import org.testng.internal.Utils;
import org.testng.reporters.XMLReporter;
import org.testng.reporters.XMLStringBuffer;

/**
 * An implementation of the TestNG reporting API based on {@link XMLReporter}
 */
public class NordanixReporter extends XMLReporter {
    private static final String REPORT_FILE_NAME = "nordanix_zephyr_report.xml";

    /**
     * Supplies the class and method providers for each result. It can be replaced through the
     * package-private constructor.
     */
    private final ValueProviderFactory valueProviderFactory;

    /**
     * Creates a new reporter that adds the custom XML elements to the report
     */
    public NordanixReporter() {
        this(ValueProviderFactoryImpl.THE_INSTANCE);
    }

    /**
     * Package-private, so code in this package can pass in its own factory instead of the shared
     * singleton.
     */
    NordanixReporter(ValueProviderFactory valueProviderFactory) {
        this.valueProviderFactory = valueProviderFactory;
    }

    /**
     * Same implementation as in XMLReporter, but uses different file name
     */
    @Override
    public String fileName() {
        return REPORT_FILE_NAME;
    }

    /**
     * XMLReporter calls this for each test result. The nordanix_zephyr element is written only
     * when the class or the method provides values, so tests without any get no empty element.
     */
    @Override
    public void addCustomTagsFor(XMLStringBuffer xmlBuffer, ITestResult testResult) {
        ValueProvider classValueProvider = valueProviderFactory.createClassValueProvider(testResult);
        ValueProvider methodValueProvider = valueProviderFactory.createMethodValueProvider(testResult);
        if (classValueProvider.isAvailable() || methodValueProvider.isAvailable()) {
            xmlBuffer.push("nordanix_zephyr");
            // The class section is written before the method section, so a result with both gets a
            // class element and then a method element inside the wrapper.
            addCustomElementsForNordanix(xmlBuffer, classValueProvider, "class");
            addCustomElementsForNordanix(xmlBuffer, methodValueProvider, "method");
            xmlBuffer.pop();
        }
    }

    private void addCustomElementsForNordanix(XMLStringBuffer xmlBuffer, ValueProvider valueProvider, String elementName) {
        // The helpers below also write nothing for null or empty input. For example, an available
        // provider with only a name yields just a name element inside its section.
        if (!valueProvider.isAvailable()) {
            return;
        }
        xmlBuffer.push(elementName);
        addCustomElementForString(xmlBuffer, "name", valueProvider.getName());
        addCustomElementForString(xmlBuffer, "case_priority", valueProvider.getCasePriority());
        // Each key becomes its own repeated zephyr_key element. For example, keys [A-1, A-2] give
        // two sibling elements, not one joined value.
        addCustomElementsForList(xmlBuffer, "zephyr_key", valueProvider.getZephyrKeys());
        addCustomElementsForList(xmlBuffer, "label", valueProvider.getLabels());
        addCustomElementsForCustomFields(xmlBuffer, "case_fields", valueProvider.getCaseFields());
        addCustomElementsForCustomFields(xmlBuffer, "execution_fields", valueProvider.getExecutionFields());
        addCustomElementsForCustomFields(xmlBuffer, "step_fields", valueProvider.getStepFields());
        List<String> smartFailureAssignment = valueProvider.getSmartFailureAssignment();
        // The wrapper is opened only after users are found, so no empty smart_failure_assignment
        // element is written.
        if (smartFailureAssignment != null && smartFailureAssignment.size() > 0) {
            xmlBuffer.push("smart_failure_assignment");
            addCustomElementsForList(xmlBuffer, "user", smartFailureAssignment);
            xmlBuffer.pop();
        }
        // Closes the class or method element opened above, keeping each push here matched by one
        // pop.
        xmlBuffer.pop();
    }

    private <T> void addCustomElementsForList(XMLStringBuffer xmlBuffer, String tagName, List<T> values) {
        if (values == null || values.size() == 0) {
            return;
        }
        // String.valueOf turns each element into text, so a null entry is written as the text
        // "null".
        values.forEach(element -> xmlBuffer.addRequired(tagName, String.valueOf(element)));
    }

    private void addCustomElementsForCustomFields(XMLStringBuffer xmlBuffer, String tagName, Map<String, String> customFields) {
        if (customFields == null || customFields.size() == 0) {
            return;
        }
        xmlBuffer.push(tagName);
        // Each map entry becomes a field element with the key in a name attribute and the value as
        // its text. For example, {env=qa} gives a field named env containing qa. Output order
        // follows the map's iteration order.
        customFields.forEach((key, value) -> xmlBuffer.addRequired("field", value, "name", key));
        xmlBuffer.pop();
    }

    private void addCustomElementForString(XMLStringBuffer xmlBuffer, String tagName, String value) {
        // Null, empty or whitespace-only values are dropped rather than written as empty elements.
        if (Utils.isStringNotBlank(value)) {
            xmlBuffer.addRequired(tagName, value);
        }
    }
}
