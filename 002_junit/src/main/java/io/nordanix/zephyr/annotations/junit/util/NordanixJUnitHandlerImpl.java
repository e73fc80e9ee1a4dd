/*
 * Collects one run's results from callbacks. testRunStarted installs capturing streams.
 * testStarted creates the suite and case and records the start time. handleFailure attaches a
 * failure or error. testFinished or testSkipped adds the time, annotation values and captured
 * output. testRunFinished restores the streams, and createTestSuites assembles the model. Cases
 * are keyed by "class.method" and suites by class name, in synchronized insertion-ordered maps, so
 * parallel tests can report at the same time and the report keeps first-seen order. Suite counts
 * and times are accumulated only in createTestSuites.
 */
package io.nordanix.zephyr.annotations.junit.util;

import io.nordanix.zephyr.annotations.Nordanix;
import io.nordanix.zephyr.annotations.common.ValueProvider;
import io.nordanix.zephyr.annotations.junit.model.Failure;
import io.nordanix.zephyr.annotations.junit.model.Skipped;
import io.nordanix.zephyr.annotations.junit.model.TestCase;
import io.nordanix.zephyr.annotations.junit.model.TestSuite;
import io.nordanix.zephyr.annotations.junit.model.TestSuites;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

public class NordanixJUnitHandlerImpl implements NordanixJUnitHandler {
    // preserve insertion order
    private final Map<String, TestSuite> testSuites = Collections.synchronizedMap(new LinkedHashMap<>());
    /**
     * Keyed by QualifiedNameUtils.getQualifiedName. A later testStarted or testSkipped for the
     * same class and method replaces the earlier case.
     */
    private final Map<String, TestCase> testCases = Collections.synchronizedMap(new LinkedHashMap<>());

    /**
     * Start time in epoch milliseconds per qualified name; entries are never removed.
     */
    private final Map<String, Long> startTimes = Collections.synchronizedMap(new HashMap<>());

    private final ValueProviderFactory valueProviderFactory;

    public NordanixJUnitHandlerImpl(ValueProviderFactory valueProviderFactory) {
        this.valueProviderFactory = valueProviderFactory;
    }

    @Override
    public void testRunStarted() {
        // Must run before any test; otherwise captureAndResetPrintStream finds plain streams and
        // records no output.
        System.setOut(new MultiplexPrintStream(System.out));
        System.setErr(new MultiplexPrintStream(System.err));
    }

    @Override
    public void testRunFinished() {
        // The casts require System.out and System.err to still be the streams installed by
        // testRunStarted. If either was replaced, or the run never started, a ClassCastException
        // follows.
        System.setOut(((MultiplexPrintStream) System.out).getOriginalPrintStream());
        System.setErr(((MultiplexPrintStream) System.err).getOriginalPrintStream());
    }

    @Override
    public void testStarted(String className, String methodName) {
        String qualifiedName = QualifiedNameUtils.getQualifiedName(className, methodName);
        createTestSuite(className);
        createTestCase(className, methodName);
        // Recorded last, after the suite and case exist.
        startTimes.put(qualifiedName, System.currentTimeMillis());
    }

    @Override
    public void testFinished(String className, String methodName, Nordanix classNordanix, Nordanix methodNordanix) {
        long endTime = System.currentTimeMillis();
        String qualifiedName = QualifiedNameUtils.getQualifiedName(className, methodName);
        TestCase testCase = testCases.get(qualifiedName);
        // Example: a start at 1000 and an end at 1250 give 0.25f seconds. Without a prior
        // testStarted, the case and the start time are both null and this line throws
        // NullPointerException.
        testCase.setTime((endTime - startTimes.get(qualifiedName)) / 1000f);

        handleAnnotations(className, methodName, classNordanix, methodNordanix);
        // Reads the calling thread's buffer, so output is attributed correctly only when this runs
        // on the thread that ran the test.
        captureAndResetPrintStream(System.out, testCase::setSystemOut);
        captureAndResetPrintStream(System.err, testCase::setSystemErr);
    }

    private void handleAnnotations(String className, String methodName, Nordanix classNordanix, Nordanix methodNordanix) {
        String qualifiedName = QualifiedNameUtils.getQualifiedName(className, methodName);
        TestCase testCase = testCases.get(qualifiedName);
        TestSuite testSuite = testSuites.get(className);
        // A class provider is built for every test, but the first available one sets the suite's
        // Nordanix and later ones are ignored.
        final ValueProvider classValueProvider = valueProviderFactory.createClassValueProvider(classNordanix, className);

        // The unsynchronized check skips locking in the common case. The recheck under the suite's
        // lock stops two concurrent finishes of the same class from both setting the value. The
        // suite can be null when only testSkipped saw the class.
        if (classValueProvider.isAvailable() && testSuite != null && testSuite.getNordanix() == null) {
            // double-check locking
            synchronized (testSuite) {
                if (testSuite.getNordanix() == null) {
                    testSuite.setNordanix(new io.nordanix.zephyr.annotations.model.Nordanix(classValueProvider));
                }
            }
        }
        final ValueProvider methodValueProvider = valueProviderFactory.createMethodValueProvider(methodNordanix, qualifiedName);
        // Each call can overwrite the case's Nordanix with a new object.
        if (methodValueProvider.isAvailable()) {
            testCase.setNordanix(new io.nordanix.zephyr.annotations.model.Nordanix(methodValueProvider));
        }

    }

    @Override
    public void testSkipped(String className, String methodName, String message, Nordanix classNordanix, Nordanix methodNordanix) {
        Skipped skipped = new Skipped();
        // A null or empty message leaves the Skipped element without a message.
        if (message != null && message.length() > 0) {
            skipped.setMessage(message);
        }
        // Always creates a fresh case, which replaces any case from testStarted together with its
        // failure or error. The suite is created later, in createTestSuites.
        TestCase testCase = createTestCase(className, methodName);
        testCase.setSkipped(skipped);

        handleAnnotations(className, methodName, classNordanix, methodNordanix);
        captureAndResetPrintStream(System.out, testCase::setSystemOut);
        captureAndResetPrintStream(System.err, testCase::setSystemErr);
    }

    @Override
    public void handleFailure(String className, String methodName, Throwable throwable) {
        // A null throwable adds nothing.
        if (throwable == null) {
            return;
        }
        // A failure with no started case, such as a failing @BeforeClass, adds nothing to the report.
        TestCase testCase = testCases.get(QualifiedNameUtils.getQualifiedName(className, methodName));
        if (testCase == null) {
            return;
        }

        // An AssertionError becomes the case's failure and anything else its error. A second call
        // for the same case overwrites the earlier value of the same kind.
        if (throwable instanceof AssertionError) {
            setFailureOrError(className, methodName, throwable, new Failure(), testCase::setFailure);
        }else {
            setFailureOrError(className, methodName, throwable, new Failure(), testCase::setError);
        }
    }

    @Override
    public TestSuites createTestSuites() {
        // Suites keep the cases and counts they have accumulated, so calling this a second time
        // adds every case again.
        testCases.values().forEach(testCase -> {
            TestSuite testSuite = testSuites.get(testCase.getClassName());
            if (testSuite == null) {
                // Covers cases created only by testSkipped, whose suite was never made.
                testSuite = createTestSuite(testCase.getClassName());
            }
            addTestCase(testCase, testSuite);
        });

        TestSuites testSuitesModel = new TestSuites();
        // Suites appear in the order they were first created.
        testSuitesModel.setTestSuites(new ArrayList<>(testSuites.values()));
        return testSuitesModel;
    }

    private TestSuite createTestSuite(String className) {
        TestSuite testSuite = testSuites.get(className);

        if (testSuite == null) {
            // lock only when necessary and make double-check
            synchronized (testSuites) {
                testSuite = testSuites.get(className);
                if (testSuite == null) {
                    testSuite = new TestSuite();
                    testSuite.setName(className);
                    testSuites.put(className, testSuite);
                }
            }
        }
        return testSuite;
    }

    private void addTestCase(TestCase testCase, TestSuite testSuite) {
        if (testCase == null) {
            return;
        }

        // Skipped takes precedence over error, and error over failure, so each case adds to at
        // most one count.
        if (testCase.getSkipped() != null) {
            testSuite.setSkipped(testSuite.getSkipped() + 1);
        } else if (testCase.getError() != null) {
            testSuite.setErrors(testSuite.getErrors() + 1);
        } else if (testCase.getFailure() != null) {
            testSuite.setFailures(testSuite.getFailures() + 1);
        }
        // Accumulates seconds, e.g. cases of 0.25f and 0.5f give 0.75f.
        testSuite.setTime(testSuite.getTime() + testCase.getTime());
        testSuite.getTestCases().add(testCase);
        // setTestCases derives the tests count from the list.
        testSuite.setTestCases(testSuite.getTestCases());
    }

    private TestCase createTestCase(String className, String methodName) {
        TestCase testCase = new TestCase();
        testCase.setClassName(className);
        testCase.setMethodName(methodName);
        testCases.put(QualifiedNameUtils.getQualifiedName(className, methodName), testCase);
        return testCase;
    }


    private void setFailureOrError(String className, String methodName, Throwable throwable, Failure failureOrError, Consumer<Failure> setter) {
        failureOrError.setType(throwable.getClass().getName());
        failureOrError.setMessage(throwable.getMessage());
        failureOrError.setText(getStackTrace(className, methodName, throwable));

        setter.accept(failureOrError);
    }

    /**
     * Produces "Type: message" plus the first stack frame whose class and method exactly match the
     * test, e.g. "java.lang.AssertionError: boom" followed by "a.FooTest.bar(FooTest.java:12)" on
     * the next line. With no matching frame, only the first line is returned.
     */
    private String getStackTrace(String className, String methodName, Throwable throwable) {
        String result = throwable.getClass().getName() + ": " + throwable.getMessage();

        for (StackTraceElement stackTraceElement : throwable.getStackTrace()) {
            if (stackTraceElement.getClassName().equals(className) && stackTraceElement.getMethodName().equals(methodName)) {
                return result + System.lineSeparator() + stackTraceElement;
            }
        }

        return result;
    }

    private void captureAndResetPrintStream(PrintStream printStream, Consumer<String> contentSetter) {
        if (!(printStream instanceof MultiplexPrintStream)) {
            return;
        }

        String outputContent = ((MultiplexPrintStream) printStream).getOutputContentAndReset();
        // Empty output leaves the case's field null instead of setting "".
        if (outputContent != null && outputContent.length() > 0) {
            contentSetter.accept(outputContent);
        }
    }
}
