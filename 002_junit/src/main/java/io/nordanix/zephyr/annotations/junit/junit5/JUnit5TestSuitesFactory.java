/*
 * Builds the report model from a ReportData, with one TestSuite for each test-plan node whose
 * source is a class. It walks down from the plan roots and recurses through nodes without a class
 * source, such as engine roots, until it reaches class nodes. It does not search below a class
 * node for further suites. Each suite collects test cases from all of that class node's
 * descendants through TestCaseFactory, which also updates a shared counter used for the suite's
 * skipped, error and failure totals. The result is built once and cached.
 */
package io.nordanix.zephyr.annotations.junit.junit5;

import io.nordanix.zephyr.annotations.junit.model.TestCase;
import io.nordanix.zephyr.annotations.junit.model.TestSuite;
import io.nordanix.zephyr.annotations.junit.model.TestSuites;
import io.nordanix.zephyr.annotations.junit.model.TestSuitesFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.platform.engine.TestSource;
import org.junit.platform.engine.support.descriptor.ClassSource;
import org.junit.platform.launcher.TestIdentifier;

public class JUnit5TestSuitesFactory implements TestSuitesFactory {

  private final ReportData reportData;
  private final TestCaseFactory testCaseFactory;

  /**
   * Built on the first createTestSuites call and reused afterwards. Changes made to reportData
   * after that are not reflected.
   */
  private TestSuites testSuites;

  public JUnit5TestSuitesFactory(final ReportData reportData) {
    this(reportData, TestCaseFactory.THE_INSTANCE);
  }

  JUnit5TestSuitesFactory(final ReportData reportData,
      final TestCaseFactory testCaseFactory) {
    this.reportData = reportData;
    this.testCaseFactory = testCaseFactory;
  }

  @Override
  public TestSuites createTestSuites() {
    if (this.testSuites == null) {
      this.testSuites = doCreateTestSuites();
    }
    return testSuites;
  }

  private TestSuites doCreateTestSuites() {
    TestSuites suites = new TestSuites();
    suites.setTestSuites(new ArrayList<>());

    handleIdentifiers(reportData.getTestPlan().getRoots(), suites);

    return suites;
  }

  private void handleIdentifiers(final Set<TestIdentifier> identifiers,
      final TestSuites suites) {
    identifiers.forEach(identifier -> {
      TestSource source = identifier.getSource().orElse(null);
      // For example, an engine root with no class source is replaced by its children, while a
      // class node becomes one suite and its children are not visited here.
      if (source instanceof ClassSource) {
        suites.getTestSuites().add(createTestSuite(identifier));
      } else {
        handleIdentifiers(reportData.getTestPlan().getChildren(identifier), suites);
      }
    });
  }

  private TestSuite createTestSuite(final TestIdentifier classIdentifier) {
    final TestSuite suite = new TestSuite();
    suite.setName(classIdentifier.getLegacyReportingName());

    final Set<TestIdentifier> descendants = reportData.getTestPlan()
        .getDescendants(classIdentifier);
    final ReportData.TestData classTestData = reportData.getTestData(classIdentifier);

    // A class node that was never started or skipped yields a suite with only its name: no cases,
    // counts or time.
    if (classTestData == null) {
      return suite;
    }

    // getDescendants covers every level below the class, so nested containers are offered too. The
    // factory returns null for nodes it does not turn into cases, and those are dropped.
    List<TestCase> testCases = new ArrayList<>(descendants.size());
    final ReportUtils.Counter counter = new ReportUtils.Counter();
    for (final TestIdentifier descendant : descendants) {
      final TestCase testCase = testCaseFactory
          .createTestCase(reportData, classTestData, descendant, counter);
      if (testCase == null) {
        continue;
      }
      testCases.add(testCase);
    }
    suite.setSkipped(counter.skipped);
    suite.setErrors(counter.errors);
    suite.setFailures(counter.failures);
    suite.setTestCases(testCases);

    ReportUtils.setNordanix(suite, classTestData);

    // The suite time comes from the class node's own recorded data, not from a sum over its cases.
    ReportUtils.setTime(classTestData, suite::setTime);

    return suite;
  }

}
