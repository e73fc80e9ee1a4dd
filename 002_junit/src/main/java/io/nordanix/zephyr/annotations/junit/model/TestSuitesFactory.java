/*
 * Supplies the TestSuites root model that a JUnitReporter marshals into the XML report.
 */
package io.nordanix.zephyr.annotations.junit.model;

public interface TestSuitesFactory {
    TestSuites createTestSuites();
}
