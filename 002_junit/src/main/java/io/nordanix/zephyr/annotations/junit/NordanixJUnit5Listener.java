/*
 * Collects JUnit Platform execution events into a ReportData and, when the plan finishes, turns it
 * into test suites for the reporter to write. testPlanExecutionStarted must run first: it creates
 * the ReportData bound to the plan and clock, and the report directory, and before that reportData
 * is null. Start, finish, skip and report-entry events are passed on keyed by TestIdentifier. The
 * finish and skip handlers clear the thread-local CurrentTest context in finally blocks. The suite
 * model is built only at the end, by a JUnit5TestSuitesFactory over the collected data.
 */
package io.nordanix.zephyr.annotations.junit;

import io.nordanix.zephyr.annotations.junit.junit5.JUnit5TestSuitesFactory;
import io.nordanix.zephyr.annotations.junit.junit5.ReportData;
import io.nordanix.zephyr.annotations.junit.junit5.ReportDataFactory;
import io.nordanix.zephyr.annotations.junit.junit5.ReportDataFactoryImpl;
import io.nordanix.zephyr.annotations.junit.util.JUnitReporter;
import io.nordanix.zephyr.annotations.junit.util.JUnitReporterImpl;
import io.nordanix.zephyr.annotations.junit.util.ReportDirectoryFactory;
import io.nordanix.zephyr.annotations.junit.util.ReportDirectoryFactoryImpl;

import java.nio.file.Path;
import java.time.Clock;

import org.junit.platform.engine.TestExecutionResult;
import org.junit.platform.engine.reporting.ReportEntry;
import org.junit.platform.launcher.TestExecutionListener;
import org.junit.platform.launcher.TestIdentifier;
import org.junit.platform.launcher.TestPlan;

public class NordanixJUnit5Listener implements TestExecutionListener {

  private final ReportDataFactory reportDataFactory;
  private final ReportDirectoryFactory reportDirectoryFactory;
  /**
   * Supplies the start and end instants that ReportData records. It is injectable so that tests
   * can fix the time.
   */
  private final Clock clock;
  private final JUnitReporter jUnitReporter;

  private Path reportsDir;
  private ReportData reportData;

  public NordanixJUnit5Listener() {
    this(ReportDataFactoryImpl.THE_INSTANCE, ReportDirectoryFactoryImpl.THE_INSTANCE,
        JUnitReporterImpl.THE_INSTANCE, Clock.systemDefaultZone());
  }

  /**
   * Package-private so that tests can inject the factories, the reporter and the clock.
   */
  NordanixJUnit5Listener(final ReportDataFactory reportDataFactory,
      final ReportDirectoryFactory reportsDirFactory,
      final JUnitReporter jUnitReporter,
      final Clock clock) {
    this.reportDataFactory = reportDataFactory;
    this.reportDirectoryFactory = reportsDirFactory;
    this.jUnitReporter = jUnitReporter;
    this.clock = clock;
  }

  @Override
  public void testPlanExecutionStarted(final TestPlan testPlan) {
    reportData = reportDataFactory.create(testPlan, clock);
    reportsDir = reportDirectoryFactory.create();
  }

  @Override
  public void testPlanExecutionFinished(final TestPlan testPlan) {
    try {
      jUnitReporter.create(new JUnit5TestSuitesFactory(reportData), reportsDir);
    } finally {
      // Cleared even when writing fails. Events that arrive after this need a new
      // testPlanExecutionStarted, or they fail on the null field.
      reportData = null;
      CurrentTest.removeContext();
    }

  }

  @Override
  public void executionSkipped(final TestIdentifier testIdentifier, final String reason) {
    try {
      // The JUnit Platform reports a skipped node through this callback instead of
      // executionStarted, so ReportData creates its entry here.
      reportData.skipped(testIdentifier, reason);
    } finally {
      CurrentTest.removeContext();
    }

  }

  @Override
  public void executionStarted(final TestIdentifier testIdentifier) {
    reportData.started(testIdentifier);
  }

  @Override
  public void reportingEntryPublished(final TestIdentifier testIdentifier,
      final ReportEntry entry) {
    reportData.addReportEntry(testIdentifier, entry);
  }

  @Override
  public void executionFinished(final TestIdentifier testIdentifier,
      final TestExecutionResult testExecutionResult) {
    try {
      // Also called for containers such as test classes, so class nodes get their own timing and
      // result, and the context is cleared after each of them too.
      reportData.finished(testIdentifier, testExecutionResult);
    } finally {
      CurrentTest.removeContext();
    }
  }

}
