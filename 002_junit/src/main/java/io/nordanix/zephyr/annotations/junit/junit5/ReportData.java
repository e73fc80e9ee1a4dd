/*
 * Records, for each TestIdentifier of one test plan, its timing, result, published report entries
 * and a ValueProvider built from its Nordanix annotation. started stamps a start instant. finished
 * stamps the end instant, maps the execution status to a result and attaches the provider. skipped
 * creates an entry holding only a skipped result, with no times. The map is synchronized and keeps
 * first-insertion order. addReportEntry also locks it explicitly, because it reads an entry and
 * then changes it. The TestData and result types are what JUnit5TestSuitesFactory reads back when
 * building suites.
 */
package io.nordanix.zephyr.annotations.junit.junit5;

import io.nordanix.zephyr.annotations.Nordanix;
import io.nordanix.zephyr.annotations.common.ValueProvider;
import io.nordanix.zephyr.annotations.junit.util.ValueProviderFactory;

import java.time.Clock;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.junit.platform.engine.TestExecutionResult;
import org.junit.platform.engine.TestSource;
import org.junit.platform.engine.reporting.ReportEntry;
import org.junit.platform.engine.support.descriptor.ClassSource;
import org.junit.platform.engine.support.descriptor.MethodSource;
import org.junit.platform.launcher.TestIdentifier;
import org.junit.platform.launcher.TestPlan;

public class ReportData {

  /**
   * LinkedHashMap keeps the order of first insertion, and putting an existing key again keeps its
   * position. Entries are keyed by TestIdentifier equality.
   */
  private final Map<TestIdentifier, TestData> testIdentifiers = Collections
      .synchronizedMap(new LinkedHashMap<>());
  private final Clock clock;
  private final ValueProviderFactory providerFactory;
  private final TestPlan testPlan;

  public ReportData(final TestPlan testPlan,
      final Clock clock, final ValueProviderFactory providerFactory) {
    this.testPlan = testPlan;
    this.providerFactory = providerFactory;
    this.clock = clock;
  }

  public void started(final TestIdentifier identifier) {
    // Replaces any entry already stored for the same identifier.
    testIdentifiers.put(identifier, TestData.testStarted(clock));
  }

  public void finished(final TestIdentifier identifier,
      final TestExecutionResult testExecutionResult) {
    final TestData testData = testIdentifiers.get(identifier);
    // A finish with no prior start or skip is logged to stderr and dropped, so no entry is created
    // for it.
    if (testData == null) {
      System.err.println("Could not find test data for finished identifier: " + identifier);
      return;
    }
    testData.endInstant = clock.instant();
    // ABORTED and FAILED both become a FailedResult. The throwable is null when the result carries
    // none.
    switch (testExecutionResult.getStatus()) {
      case ABORTED:
      case FAILED:
        testData.testResult = new FailedResult(
            testExecutionResult.getThrowable().orElse(null));
        break;
      case SUCCESSFUL:
        testData.testResult = PassedResult.THE_INSTANCE;
        break;
    }

    populateTestDataWithValueProvider(identifier.getSource(), testData);
  }

  public TestData getTestData(final TestIdentifier identifier) {
    return testIdentifiers.get(identifier);
  }

  public void populateTestDataFromMethodSource(final MethodSource methodSource,
      final TestData testData) {
    // The provider key joins class and method name: "pkg.FooTest" and "testBar" give
    // "pkg.FooTest.testBar". The annotation is null when the method has none, and it is passed on
    // as is.
    testData.valueProvider = providerFactory
        .createMethodValueProvider(methodSource.getJavaMethod().getAnnotation(Nordanix.class),
            methodSource.getClassName() + "." + methodSource.getMethodName());
  }

  public void skipped(final TestIdentifier testIdentifier,
      final String reason) {
    // Skipped entries have no start or end instant. This replaces any entry already stored for the
    // identifier.
    final TestData testData = TestData.testSkipped(reason);
    testIdentifiers.put(testIdentifier, testData);
    populateTestDataWithValueProvider(testIdentifier.getSource(), testData);
  }

  public void addReportEntry(final TestIdentifier identifier, final ReportEntry reportEntry) {
    // Locks the same monitor that Collections.synchronizedMap uses, so the lookup and the lazy
    // list creation cannot interleave with other map calls made through this wrapper.
    synchronized (testIdentifiers) {
      final TestData testData = testIdentifiers.get(identifier);
      // Entries for identifiers that were never started or skipped are discarded silently.
      if (testData != null) {
        if (testData.reportEntries == null) {
          testData.reportEntries = new ArrayList<>();
        }
        testData.reportEntries.add(reportEntry);
      }
    }
  }

  private void populateTestDataWithValueProvider(final Optional<TestSource> sourceOptional,
      final TestData testData) {
    // Without a source no provider is set, so valueProvider stays null.
    if (!sourceOptional.isPresent()) {
      return;
    }
    final TestSource source = sourceOptional.get();
    // Sources other than a method or a class leave valueProvider unset.
    if (source instanceof MethodSource) {
      populateTestDataFromMethodSource((MethodSource) source, testData);
    } else if (source instanceof ClassSource) {
      ClassSource classSource = (ClassSource) source;
      testData.valueProvider = providerFactory
          .createClassValueProvider(classSource.getJavaClass().getAnnotation(Nordanix.class),
              classSource.getClassName());
    }
  }

  public TestPlan getTestPlan() {
    return testPlan;
  }

  /**
   * Mutable per-identifier record. ReportData writes its fields directly, and the suite builder
   * reads them through the getters.
   */
  public static class TestData {

    private Instant startInstant;
    private Instant endInstant;
    private TestResult testResult;
    private ValueProvider valueProvider;
    private List<ReportEntry> reportEntries;

    // hidden constructor
    TestData() {
    }

    /**
     * Starts a record with only the start instant. The result and end instant are filled in by
     * finished.
     */
    public static TestData testStarted(final Clock clock) {
      final TestData data = new TestData();
      data.startInstant = clock.instant();
      return data;
    }

    public static TestData testSkipped(final String reason) {
      final TestData data = new TestData();
      data.testResult = new SkippedResult(reason);
      return data;
    }

    public Instant getStartInstant() {
      return startInstant;
    }

    public void setStartInstant(final Instant startInstant) {
      this.startInstant = startInstant;
    }

    public Instant getEndInstant() {
      return endInstant;
    }

    public void setEndInstant(final Instant endInstant) {
      this.endInstant = endInstant;
    }

    public TestResult getTestResult() {
      return testResult;
    }

    void setTestResult(final TestResult testResult) {
      this.testResult = testResult;
    }

    public ValueProvider getValueProvider() {
      return valueProvider;
    }

    public void setValueProvider(
        final ValueProvider valueProvider) {
      this.valueProvider = valueProvider;
    }

    public List<ReportEntry> getReportEntries() {
      return reportEntries;
    }

    void setReportEntries(List<ReportEntry> reportEntries) {
      this.reportEntries = reportEntries;
    }
  }

  /**
   * Marker type for the outcome of a test. SkippedResult, PassedResult and FailedResult implement
   * it here.
   */
  public interface TestResult {
  }

  public static class SkippedResult implements TestResult {

    private final String reason;

    protected SkippedResult(final String reason) {
      this.reason = reason;
    }

    public String getReason() {
      return reason;
    }

    /**
     * Compares reasons by value, and two null reasons are equal. hashCode uses 0 for null to stay
     * consistent with this.
     */
    @SuppressWarnings("checkstyle:NeedBraces")
    @Override
    public boolean equals(final Object o) {
      if (this == o)
        return true;
      if (o == null || getClass() != o.getClass())
        return false;
      SkippedResult that = (SkippedResult) o;
      return Objects.equals(reason, that.reason);
    }

    @Override
    public int hashCode() {
      return reason != null ? reason.hashCode() : 0;
    }
  }

  /**
   * A single shared constant, because a pass carries no data.
   */
  public enum PassedResult implements TestResult {
    THE_INSTANCE
  }

  public static class FailedResult implements TestResult {

    private final Throwable throwable;

    protected FailedResult(final Throwable throwable) {
      this.throwable = throwable;
    }

    public Throwable getThrowable() {
      return throwable;
    }

    /**
     * Throwable does not override equals, so unless a subclass does, two results are equal only
     * when they hold the same throwable object or both hold null.
     */
    @SuppressWarnings("checkstyle:NeedBraces")
    @Override
    public boolean equals(final Object o) {
      if (this == o)
        return true;
      if (o == null || getClass() != o.getClass())
        return false;
      FailedResult that = (FailedResult) o;
      return Objects.equals(throwable, that.throwable);
    }

    @Override
    public int hashCode() {
      return throwable != null ? throwable.hashCode() : 0;
    }

  }
}
