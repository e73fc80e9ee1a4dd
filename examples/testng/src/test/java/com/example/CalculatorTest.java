/*
 * Demonstrates the TestNG reporter with class and method Nordanix values, a placeholder, a runtime
 * execution field, a dependent method and an AfterMethod hook. The hook labels failed results
 * after they finish.
 */
package com.example;

import static org.testng.Assert.assertEquals;

import io.nordanix.zephyr.annotations.CustomField;
import io.nordanix.zephyr.annotations.Nordanix;
import io.nordanix.zephyr.annotations.testng.CurrentTest;

import java.util.Collections;

import org.testng.ITestResult;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.Test;

@Nordanix(zephyrKeys = "DEMO-T20", labels = "testng-example")
public class CalculatorTest {

    @Test
    @Nordanix(zephyrKeys = {"DEMO-T21", "DEMO-T22"}, name = "Addition run by ${user.name}", priority = "High",
            labels = "smoke", caseFields = @CustomField(name = "component", value = "calculator"),
            smartFailureAssignment = "qa-lead@example.com")
    public void addsNumbers() {
        // Set while the test runs, so no ITestResult argument is needed here.
        CurrentTest.addExecutionField("environment", "example");
        assertEquals(1 + 1, 2);
    }

    @Test
    @Nordanix(zephyrKeys = "DEMO-T23")
    public void failsAnAssertion() {
        assertEquals(1 + 1, 3);
    }

    /**
     * Depends on the failing method, so TestNG skips it rather than running it.
     */
    @Test(dependsOnMethods = "failsAnAssertion")
    public void divides() {
    }

    @AfterMethod
    public void markFailures(ITestResult result) {
        if (result.getStatus() == ITestResult.FAILURE) {
            // Runs after each method, and only failed results get the label; the result is passed
            // because the test has already ended.
            CurrentTest.setLabels(Collections.singletonList("needs-triage"), result);
        }
    }
}
