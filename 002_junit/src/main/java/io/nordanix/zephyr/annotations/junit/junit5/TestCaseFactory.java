/*
 * Turns one JUnit Platform test identifier into a TestCase, or returns null when the identifier is
 * not a test with a MethodSource. A method with no recorded data is reported as skipped, and its
 * reason comes from the class's result through ReportUtils.getReason. The shared Counter carries
 * state between calls for one class: while total is still 0, the case being built receives the
 * class-level report entries.
 */
package io.nordanix.zephyr.annotations.junit.junit5;

import io.nordanix.zephyr.annotations.junit.model.TestCase;

import java.util.ArrayList;

import org.junit.platform.engine.TestSource;
import org.junit.platform.engine.support.descriptor.MethodSource;
import org.junit.platform.launcher.TestIdentifier;

/**
 * Responsible for converting {@link ReportData} to {@link TestCase} instances.
 */
public enum TestCaseFactory {
    /**
     * Single shared instance of the enum.
     */
    THE_INSTANCE;

    /**
     * Converts report data to the junit model representation.
     */
    public TestCase createTestCase(ReportData reportData, ReportData.TestData classTestData, TestIdentifier methodIdentifier, ReportUtils.Counter counter) {
        // A missing source becomes null, which then fails the instanceof check.
        TestSource source = methodIdentifier.getSource().orElse(null);
        if (methodIdentifier.isTest() && source instanceof MethodSource) {
            MethodSource methodSource = (MethodSource) source;
            ReportData.TestData testData = reportData.getTestData(methodIdentifier);
            if (testData == null) {
                // Example: a class FailedResult with message "boom" gives the reason "Skipped
                // because of the error in test hooks: boom".
                testData = ReportData.TestData.testSkipped(ReportUtils.getReason(classTestData.getTestResult()));
                reportData.populateTestDataFromMethodSource(methodSource, testData);
            }
            // class-level report entries are merged into the first test case of the class
            if (counter.total == 0 && classTestData.getReportEntries() != null) {
                if (testData.getReportEntries() == null) {
                    testData.setReportEntries(new ArrayList<>());
                }
                // Inserting at index 0 makes class output come before the method's own entries.
                // This changes the list held by the method's TestData.
                testData.getReportEntries().addAll(0, classTestData.getReportEntries());
            }

            // Incremented before the result is applied, so every converted case is counted,
            // whether it passed, failed, errored or was skipped.
            counter.total++;

            TestCase testCase = new TestCase();
            testCase.setClassName(methodSource.getClassName());
            testCase.setMethodName(methodSource.getMethodName());
            ReportUtils.setTime(testData, testCase::setTime);

            ReportUtils.setTestResult(testCase, testData, counter);
            ReportUtils.setSystemOutAndErr(testCase, testData);
            ReportUtils.setNordanix(testCase, testData);

            return testCase;
        }
        return null;
    }
}
