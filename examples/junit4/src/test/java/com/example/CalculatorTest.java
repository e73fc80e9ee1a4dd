/*
 * Demonstrates the JUnit 4 listener on one passing, one failing, one throwing and one ignored
 * test. Nordanix values are set at class and method level, and an execution field is added at
 * runtime through CurrentTest.
 */
package com.example;

import static org.junit.Assert.assertEquals;

import io.nordanix.zephyr.annotations.CustomField;
import io.nordanix.zephyr.annotations.Nordanix;
import io.nordanix.zephyr.annotations.junit.CurrentTest;

import org.junit.Ignore;
import org.junit.Test;

@Nordanix(zephyrKeys = "DEMO-T1", labels = "junit4-example")
public class CalculatorTest {

    @Test
    @Nordanix(zephyrKeys = {"DEMO-T2", "DEMO-T3"}, name = "Addition run by ${user.name}", priority = "High",
            caseFields = @CustomField(name = "component", value = "calculator"))
    public void addsNumbers() {
        // Added during the run, so it joins the annotation's values for this test only.
        CurrentTest.addExecutionField("environment", "example");
        System.out.println("1 + 1 = " + (1 + 1));
        assertEquals(2, 1 + 1);
    }

    @Test
    @Nordanix(zephyrKeys = "DEMO-T4")
    public void failsAnAssertion() {
        // Expects 3 but gets 2, so the report shows a failure carrying key DEMO-T4.
        assertEquals(3, 1 + 1);
    }

    @Test
    public void throwsAnException() {
        throw new IllegalStateException("the calculator is not ready");
    }

    @Test
    @Ignore("division is not written yet")
    public void divides() {
    }
}
