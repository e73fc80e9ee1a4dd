/*
 * Checks how ValueProvider resolves Nordanix values for a test class or method. The annotation
 * supplies defaults, a TestContext can override them, and a system property named after the class
 * or method can override the keys. Two annotated dummy methods serve as fixtures and are read back
 * through NordanixUtils.getAnnotation. The tests set JVM system properties, and the AfterEach hook
 * clears them so one test's key overrides or placeholder values cannot leak into the next.
 */
package io.nordanix.zephyr.annotations.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.nordanix.zephyr.annotations.CustomField;
import io.nordanix.zephyr.annotations.Nordanix;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ValueProviderTest {

    /**
     * The class-level key lookup uses this fully qualified name as a system property name, and the
     * method-level lookup appends "." plus the method name.
     */
    private static final String CLASS_NAME = ValueProviderTest.class.getName();

    @AfterEach
    void clearProperties() {
        // Runs after every test, even when an assertion failed, because system properties are
        // JVM-wide and a leftover override would change later results.
        System.clearProperty("nordanix.test.user");
        System.clearProperty(CLASS_NAME);
        System.clearProperty(CLASS_NAME + ".annotated");
    }

    /**
     * Fixture only, never run as a test: the blank priority and the blank second label exercise
     * the rule that blank values count as absent, and the two case fields check that declaration
     * order is kept.
     */
    @Nordanix(zephyrKeys = {"CLS-1", "CLS-2"}, name = "Login", priority = "  ", labels = {"smoke", " "},
            smartFailureAssignment = "qa@example.com",
            caseFields = {@CustomField(name = "component", value = "auth"), @CustomField(name = "area", value = "web")},
            executionFields = @CustomField(name = "env", value = "staging"),
            stepFields = @CustomField(name = "step", value = "1"))
    void annotated() {
    }

    /**
     * Mixes a placeholder that a test sets with one nobody sets, and points a case field at the
     * PATH environment variable.
     */
    @Nordanix(name = "Run by ${nordanix.test.user} on ${nordanix.test.unknown}",
            caseFields = @CustomField(name = "path", value = "${PATH}"))
    void dynamic() {
    }

    @Test
    void annotationValuesComeThroughAndBlankOnesFallThrough() throws Exception {
        Nordanix nordanix = annotation("annotated");

        ValueProvider provider = ValueProvider.createForClass(nordanix, CLASS_NAME);

        assertTrue(provider.isAvailable());
        assertEquals(Arrays.asList("CLS-1", "CLS-2"), provider.getZephyrKeys());
        assertEquals("Login", provider.getName());
        assertNull(provider.getCasePriority(), "a blank priority is no value");
        assertEquals(Collections.singletonList("smoke"), provider.getLabels(), "blank labels are dropped");
        assertEquals(Collections.singletonList("qa@example.com"), provider.getSmartFailureAssignment());
        Map<String, String> caseFields = new LinkedHashMap<>();
        caseFields.put("component", "auth");
        caseFields.put("area", "web");
        assertEquals(caseFields, provider.getCaseFields());
        // Map equality ignores order, so the key order is compared on its own; component must stay
        // ahead of area, as declared.
        assertEquals(Arrays.asList("component", "area"), Arrays.asList(provider.getCaseFields().keySet().toArray()));
        assertEquals(Collections.singletonMap("env", "staging"), provider.getExecutionFields());
        assertEquals(Collections.singletonMap("step", "1"), provider.getStepFields());

        // An empty name or list in the runtime context falls through to the method annotation.
        TestContext context = new TestContext();
        // Empty strings and empty lists are treated like unset values, so the method annotation
        // still supplies the name and labels.
        context.setName("");
        context.setLabels(Collections.emptyList());
        ValueProvider methodProvider = ValueProvider.createForMethod(nordanix, context, CLASS_NAME + ".annotated");
        assertEquals("Login", methodProvider.getName());
        assertEquals(Collections.singletonList("smoke"), methodProvider.getLabels());

        // With neither an annotation nor a key property, the provider reports that it has nothing.
        assertFalse(ValueProvider.createForClass(null, CLASS_NAME).isAvailable(), "no annotation, no keys: no values");
    }

    @Test
    void placeholdersAreReplacedFromPropertiesOrEnvironmentAndUnknownOnesStay() throws Exception {
        System.setProperty("nordanix.test.user", "alice");

        // A null context is accepted; every value then comes from the annotation and the property
        // lookup.
        ValueProvider provider = ValueProvider.createForMethod(annotation("dynamic"), null, CLASS_NAME + ".dynamic");

        assertEquals("Run by alice on ${nordanix.test.unknown}", provider.getName());
        // PATH is not a system property, so this placeholder can only be filled through the
        // environment fallback of NordanixUtils.getValueFromPropertyOrEnvironment.
        assertEquals(System.getenv("PATH"), provider.getCaseFields().get("path"));
    }

    @Test
    void keysFromPropertyWinOverTestContextWhichWinsOverMethodAnnotation() throws Exception {
        Nordanix nordanix = annotation("annotated");
        TestContext context = new TestContext();
        context.setName("From context");
        context.setZephyrKeys(Collections.singletonList("CTX-1"));
        // Key precedence is method property, then context, then annotation; the class property
        // applies only to createForClass.
        System.setProperty(CLASS_NAME, "C-1");
        // Comma-separated; the empty item between the two commas is dropped, which leaves A-1 and
        // B-2.
        System.setProperty(CLASS_NAME + ".annotated", "A-1,,B-2");

        ValueProvider provider = ValueProvider.createForMethod(nordanix, context, CLASS_NAME + ".annotated");

        assertEquals(Arrays.asList("A-1", "B-2"), provider.getZephyrKeys());
        // The context name still wins over the annotation even though the keys came from a
        // property, because each value is resolved separately.
        assertEquals("From context", provider.getName());
        assertEquals(Collections.singletonList("smoke"), provider.getLabels(), "unset context values come from the annotation");
        assertEquals(Collections.singletonList("C-1"), ValueProvider.createForClass(nordanix, CLASS_NAME).getZephyrKeys());

        // Removing only the method property lets the context keys through, which shows that the
        // class property C-1 is not consulted for a method.
        System.clearProperty(CLASS_NAME + ".annotated");
        assertEquals(Collections.singletonList("CTX-1"),
                ValueProvider.createForMethod(nordanix, context, CLASS_NAME + ".annotated").getZephyrKeys());
    }

    private static Nordanix annotation(String methodName) throws NoSuchMethodException {
        return NordanixUtils.getAnnotation(ValueProviderTest.class.getDeclaredMethod(methodName));
    }
}
