/*
 * Static helpers that copy one test's recorded ReportData.TestData into a TestCase: its elapsed
 * time in seconds, its failure, error or skipped result, its captured stdout and stderr from
 * report entries, and its Nordanix value object. TestCaseFactory calls them one after another for
 * each test method. setTestResult also increments a Counter that the caller shares across the
 * cases of one class. Failures and errors use the same Failure model, which setFailureOrError
 * fills with the throwable's type, message and full stack trace.
 */
package io.nordanix.zephyr.annotations.junit.junit5;

import io.nordanix.zephyr.annotations.junit.model.Failure;
import io.nordanix.zephyr.annotations.junit.model.Skipped;
import io.nordanix.zephyr.annotations.junit.model.TestCase;
import io.nordanix.zephyr.annotations.junit.model.WithNordanix;
import io.nordanix.zephyr.annotations.model.Nordanix;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.platform.engine.reporting.ReportEntry;

/**
 * Utility class that helps to convert {@link ReportData} to {@link TestCase} instances.
 */
public final class ReportUtils {

    /**
     * Every member is static, so the class is never instantiated.
     */
    private ReportUtils() {
    }

    /**
     * Takes a primitive float, so a setter such as TestCase::setTime can be passed directly.
     */
    @FunctionalInterface
    public interface FloatConsumer {
        void accept(float value);
    }

    /**
     * Sets fields responsible for displaying time.
     */
    public static void setTime(ReportData.TestData testData, FloatConsumer consumer) {
        // If either instant is missing, the consumer is not called and the target keeps its
        // current time, which is 0 for a new TestCase.
        if (testData.getStartInstant() == null || testData.getEndInstant() == null) {
            // without both instants the time is not reported
        } else {
            // toMillis truncates to whole milliseconds before dividing, e.g. 1,234,567
            // microseconds gives 1234 ms and then 1.234f seconds.
            float time = Duration.between(testData.getStartInstant(), testData.getEndInstant()).toMillis() / 1000f;
            consumer.accept(time);
        }
    }

    /**
     * Sets the test result on the test case and updates the counter.
     */
    public static void setTestResult(TestCase testCase, ReportData.TestData testData, Counter counter) {
        if (testData.getTestResult() instanceof ReportData.FailedResult) {
            Throwable throwable = ((ReportData.FailedResult) testData.getTestResult()).getThrowable();
            // An AssertionError or any subclass counts as a failure, and any other throwable
            // counts as an error. The counter is incremented before setFailureOrError checks for
            // null, so a FailedResult without a throwable is counted but no element is set.
            if (throwable instanceof AssertionError) {
                counter.failures++;
                setFailureOrError(throwable, testCase::setFailure);
            } else {
                counter.errors++;
                setFailureOrError(throwable, testCase::setError);
            }
        } else if (testData.getTestResult() instanceof ReportData.SkippedResult) {
            Skipped skippedEl = new Skipped();
            skippedEl.setMessage(((ReportData.SkippedResult) testData.getTestResult()).getReason());
            testCase.setSkipped(skippedEl);
            counter.skipped++;
        }
    }

    /**
     * Sets the nordanix field if the ValueProvider is available.
     */
    public static void setNordanix(final WithNordanix dest, final ReportData.TestData testData) {
        // When the provider is null or unavailable, dest keeps whatever Nordanix it already had.
        if (testData.getValueProvider() != null && testData.getValueProvider().isAvailable()) {
            dest.setNordanix(new Nordanix(testData.getValueProvider()));
        }
    }

    /**
     * Sets system out and system err strings.
     */
    public static void setSystemOutAndErr(TestCase testCase, ReportData.TestData testData) {
        // A null entry list leaves both systemOut and systemErr unset.
        List<ReportEntry> entries = testData.getReportEntries();
        if (entries == null) {
            return;
        }

        List<String> sysOutEntries = new ArrayList<>();
        List<String> sysErrEntries = new ArrayList<>();
        // A single entry can add to both lists, and an entry that has neither key adds nothing.
        testData.getReportEntries().forEach(reportEntry -> {
            addEntry(sysOutEntries, "stdout", reportEntry);
            addEntry(sysErrEntries, "stderr", reportEntry);
        });

        // Values are joined in entry order with no separator, e.g. "a" and "b" give "ab". An empty
        // list gives null rather than an empty string.
        testCase.setSystemOut(sysOutEntries.stream().reduce((s, s2) -> s + s2).orElse(null));
        testCase.setSystemErr(sysErrEntries.stream().reduce((s, s2) -> s + s2).orElse(null));
    }

    /**
     * Adds the entry's value for key when present, and skips the entry when the key is absent.
     */
    public static void addEntry(List<String> entries, String key, ReportEntry entry) {
        String value = entry.getKeyValuePairs().get(key);
        if (value != null) {
            entries.add(value);
        }
    }

    /**
     * A null throwable means the setter is never called.
     */
    public static void setFailureOrError(Throwable throwable, Consumer<Failure> setter) {
        if (throwable == null) {
            return;
        }

        Failure failureOrError = new Failure();
        failureOrError.setType(throwable.getClass().getName());
        failureOrError.setMessage(throwable.getMessage());
        StringWriter writer = new StringWriter();
        // The text holds the full printStackTrace output, including any cause chain.
        throwable.printStackTrace(new PrintWriter(writer, true));
        failureOrError.setText(writer.toString());

        setter.accept(failureOrError);
    }

    /**
     * Extracts the skip reason from the given result.
     */
    public static String getReason(ReportData.TestResult result) {
        // Used for tests that recorded no data of their own, so the reason comes from the class's
        // result.
        if (result instanceof ReportData.SkippedResult) {
            return ((ReportData.SkippedResult) result).getReason();
        } else if (result instanceof ReportData.FailedResult) {
            Throwable throwable = ((ReportData.FailedResult) result).getThrowable();
            // A FailedResult with message "boom" gives "Skipped because of the error in test
            // hooks: boom", and a null message gives "...: null". A null throwable and any other
            // result type both give "".
            return throwable != null ? "Skipped because of the error in test hooks: " + throwable.getMessage() : "";
        }
        return "";
    }


    /**
     * Counter object that tracks basic junit stats.
     */
    static class Counter {
        /**
         * setTestResult updates skipped, failures and errors directly, and TestCaseFactory updates
         * total. A total of 0 marks the first case of a class.
         */
        int skipped;
        int failures;
        int errors;
        int total;

        @Override
        public String toString() {
            return "Counter{" +
                    "skipped=" + skipped +
                    ", failures=" + failures +
                    ", errors=" + errors +
                    ", total=" + total +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Counter counter = (Counter) o;

            if (skipped != counter.skipped) return false;
            if (failures != counter.failures) return false;
            if (errors != counter.errors) return false;
            return total == counter.total;
        }

        @Override
        public int hashCode() {
            // Combines the same four fields that equals compares, using the usual multiplier of
            // 31.
            int result = skipped;
            result = 31 * result + failures;
            result = 31 * result + errors;
            result = 31 * result + total;
            return result;
        }
    }
}
