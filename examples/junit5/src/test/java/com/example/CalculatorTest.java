/*
 * Demonstrates the JUnit Platform listener on the same four cases as the JUnit 4 calculator
 * example: pass, assertion failure, thrown exception and disabled. It uses class and method
 * Nordanix values plus a CurrentTest execution field.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.nordanix.zephyr.annotations.CustomField;
import io.nordanix.zephyr.annotations.Nordanix;
import io.nordanix.zephyr.annotations.junit.CurrentTest;

import org.junit.jupiter.api.Disabled;
import org.junit.jupiter.api.Test;

@Nordanix(zephyrKeys = "DEMO-T10", labels = "junit5-example")
class CalculatorTest {

    @Test
    @Nordanix(zephyrKeys = {"DEMO-T11", "DEMO-T12"}, name = "Addition run by ${user.name}", priority = "High",
            caseFields = @CustomField(name = "component", value = "calculator"))
    void addsNumbers() {
        // Added during the run, so it joins the annotation's values for this test only.
        CurrentTest.addExecutionField("environment", "example");
        System.out.println("1 + 1 = " + (1 + 1));
        assertEquals(2, 1 + 1);
    }

    @Test
    @Nordanix(zephyrKeys = "DEMO-T13")
    void failsAnAssertion() {
        assertEquals(3, 1 + 1);
    }

    @Test
    void throwsAnException() {
        // A thrown exception rather than a failed assertion, so it is reported as an error, not a
        // failure.
        throw new IllegalStateException("the calculator is not ready");
    }

    @Test
    @Disabled("division is not written yet")
    void divides() {
    }
}
