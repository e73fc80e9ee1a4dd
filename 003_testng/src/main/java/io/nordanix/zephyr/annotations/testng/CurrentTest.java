package io.nordanix.zephyr.annotations.testng;

import io.nordanix.zephyr.annotations.common.TestContext;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import org.testng.ITestResult;
import org.testng.Reporter;

/**
 * The utility class contains static methods that can be used to set properties of the current test
 */
public final class CurrentTest {
    /**
     * ValueProviderFactoryImpl reads the context back under this same attribute name, so both
     * sides must keep the same key or values set through this class never reach the report.
     */
    public static final String CONTEXT_ATTRIBUTE_NAME = "io.nordanix.zephyr.annotations.testng.TestContext";

    /**
     * Only static methods are used, so no instances are created.
     */
    private CurrentTest() {
    }

    /**
     * Sets the name of the test.
     *
     * @param name The name of the test
     */
    public static void setName(String name) {
        // Reporter.getCurrentTestResult() gives the result of the test running on the calling
        // thread, so the overloads without a test result must be called from within that running
        // test.
        setName(name, Reporter.getCurrentTestResult());
    }

    /**
     * Sets the name of a given test.
     *
     * @param name       The name of the test
     * @param testResult The given test
     */
    public static void setName(String name, ITestResult testResult) {
        setEntity(name, testResult, TestContext::setName);
    }

    /**
     * Adds a case field to the current test.
     *
     * @param name  The name of the case field
     * @param value The value of the case field
     */
    public static void addCaseField(String name, String value) {
        addCaseField(name, value, Reporter.getCurrentTestResult());
    }

    /**
     * Adds a case field to a given test.
     *
     * @param name       The name of the case field
     * @param value      The value of the case field
     * @param testResult The given test
     */
    public static void addCaseField(String name, String value, ITestResult testResult) {
        TestContext testContext = getTestContext(testResult);
        // The map is created on first use. LinkedHashMap keeps insertion order, so fields reach
        // the report in the order they were added.
        if (testContext.getCaseFields() == null) {
            testContext.setCaseFields(new LinkedHashMap<>());
        }
        // Adding an existing name replaces its value but keeps its original position.
        testContext.getCaseFields().put(name, value);
    }

    /**
     * Sets the case fields of the current test.
     * Previous case fields will get overwritten.
     *
     * @param caseFields The case fields
     */
    public static void setCaseFields(Map<String, String> caseFields) {
        setCaseFields(caseFields, Reporter.getCurrentTestResult());
    }

    /**
     * Sets the case fields of a given test.
     * Previous case fields will get overwritten.
     *
     * @param caseFields The case fields
     */
    public static void setCaseFields(Map<String, String> caseFields, ITestResult testResult) {
        setEntity(caseFields, testResult, TestContext::setCaseFields);
    }

    /**
     * Adds an execution field to the current test.
     *
     * @param name  The name of the execution field
     * @param value The value of the execution field
     */
    public static void addExecutionField(String name, String value) {
        addExecutionField(name, value, Reporter.getCurrentTestResult());
    }

    /**
     * Adds an execution field to a given test.
     *
     * @param name       The name of the execution field
     * @param value      The value of the execution field
     * @param testResult The given test
     */
    public static void addExecutionField(String name, String value, ITestResult testResult) {
        TestContext testContext = getTestContext(testResult);
        // Created on first use, in insertion order, as with case fields.
        if (testContext.getExecutionFields() == null) {
            testContext.setExecutionFields(new LinkedHashMap<>());
        }
        testContext.getExecutionFields().put(name, value);
    }

    /**
     * Sets the execution fields of the current test.
     * Previous execution fields will get overwritten.
     *
     * @param executionFields The execution fields
     */
    public static void setExecutionFields(Map<String, String> executionFields) {
        setExecutionFields(executionFields, Reporter.getCurrentTestResult());
    }

    /**
     * Sets the execution fields of a given test.
     * Old execution fields will get overwritten.
     *
     * @param executionFields The execution fields
     */
    public static void setExecutionFields(Map<String, String> executionFields, ITestResult testResult) {
        setEntity(executionFields, testResult, TestContext::setExecutionFields);
    }

    /**
     * Adds a step field to the step details of the current test.
     *
     * @param name  The name of the step field
     * @param value The value of the step field
     */
    public static void addStepField(String name, String value) {
        addStepField(name, value, Reporter.getCurrentTestResult());
    }

    /**
     * Adds a step field to the step details of a given test.
     *
     * @param name       The name of the step field
     * @param value      The value of the step field
     * @param testResult The given test
     */
    public static void addStepField(String name, String value, ITestResult testResult) {
        TestContext testContext = getTestContext(testResult);
        // Created on first use, in insertion order, as with case fields.
        if (testContext.getStepFields() == null) {
            testContext.setStepFields(new LinkedHashMap<>());
        }
        testContext.getStepFields().put(name, value);
    }

    /**
     * Sets the step fields of the step details of the current test.
     * Previous step fields will get overwritten.
     *
     * @param stepFields The step fields
     */
    public static void setStepFields(Map<String, String> stepFields) {
        setStepFields(stepFields, Reporter.getCurrentTestResult());
    }

    /**
     * Sets the step fields of the step details of a given test.
     * Previous step fields will get overwritten.
     *
     * @param stepFields The step fields
     */
    public static void setStepFields(Map<String, String> stepFields, ITestResult testResult) {
        setEntity(stepFields, testResult, TestContext::setStepFields);
    }

    /**
     * Sets the priority of the current test.
     *
     * @param casePriority The case priority
     */
    public static void setCasePriority(String casePriority) {
        setCasePriority(casePriority, Reporter.getCurrentTestResult());
    }

    /**
     * Sets the priority of a given test.
     *
     * @param casePriority The case priority
     */
    public static void setCasePriority(String casePriority, ITestResult testResult) {
        setEntity(casePriority, testResult, TestContext::setCasePriority);
    }

    /**
     * Sets the labels of the current test.
     *
     * @param labels The labels
     */
    public static void setLabels(List<String> labels) {
        setLabels(labels, Reporter.getCurrentTestResult());
    }

    /**
     * Sets the labels of a given test.
     *
     * @param labels The labels
     */
    public static void setLabels(List<String> labels, ITestResult testResult) {
        setEntity(labels, testResult, TestContext::setLabels);
    }

    /**
     * Sets the details for smart failure assignment of the current test.
     * The list can either contain email addresses or user ids.
     *
     * @param userEmailIds The ids or email addresses of the users
     */
    public static void setSmartFailureAssignment(List<String> userEmailIds) {
        setSmartFailureAssignment(userEmailIds, Reporter.getCurrentTestResult());
    }

    /**
     * Sets the details for smart failure assignment of a given test.
     * The list can either contain email addresses or user ids.
     *
     * @param userEmailIds The ids or email addresses of the users
     */
    public static void setSmartFailureAssignment(List<String> userEmailIds, ITestResult testResult) {
        setEntity(userEmailIds, testResult, TestContext::setSmartFailureAssignment);
    }

    /**
     * Sets the Zephyr keys of the current test.
     *
     * @param keys The Zephyr keys
     */
    public static void setZephyrKeys(String... keys) {
        // An empty call gives an empty list, not null, so it still replaces any keys set before.
        // Only a null list is ignored.
        setZephyrKeys(Arrays.asList(keys));
    }

    /**
     * Sets the Zephyr keys of the current test.
     *
     * @param zephyrKeys The Zephyr keys
     */
    public static void setZephyrKeys(List<String> zephyrKeys) {
        setZephyrKeys(zephyrKeys, Reporter.getCurrentTestResult());
    }

    /**
     * Sets the Zephyr keys of a given test.
     *
     * @param zephyrKeys The Zephyr keys
     */
    public static void setZephyrKeys(List<String> zephyrKeys, ITestResult testResult) {
        setEntity(zephyrKeys, testResult, TestContext::setZephyrKeys);
    }

    /**
     * A null value is ignored rather than clearing what was set before, and no context is attached
     * for it. Any non-null value, including an empty list or map, replaces the previous one
     * entirely.
     */
    private static <T> void setEntity(T entity, ITestResult testResult, BiConsumer<TestContext, T> setter) {
        if (entity == null) {
            return;
        }
        TestContext testContext = getTestContext(testResult);
        setter.accept(testContext, entity);
    }

    /**
     * Returns the context already attached to this result, or attaches a new one, so every call
     * for the same test adds to one object. An attribute of any other type under this name is
     * replaced.
     */
    private static TestContext getTestContext(ITestResult testResult) {
        Object testContextObj = testResult.getAttribute(CONTEXT_ATTRIBUTE_NAME);
        if (testContextObj instanceof TestContext) {
            return (TestContext) testContextObj;
        }
        TestContext testContext = new TestContext();
        testResult.setAttribute(CONTEXT_ATTRIBUTE_NAME, testContext);
        return testContext;
    }
}
