/*
 * Runs small sample classes through NordanixJUnit4Listener under JUnitCore and through
 * NordanixJUnit5Listener under the JUnit Platform launcher. It then parses the
 * nordanix_zephyr_report.xml that each listener writes and checks it with XPath. The run helper
 * points the io.nordanix.report_dir property at a per-test temporary folder and clears it
 * afterwards. Each sample class encodes one expectation: class versus method values, failure
 * versus error versus skipped, failing class hooks, unknown placeholders, and CurrentTest
 * overrides.
 */
package io.nordanix.zephyr.annotations.junit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.platform.engine.discovery.DiscoverySelectors.selectClass;

import io.nordanix.zephyr.annotations.CustomField;
import io.nordanix.zephyr.annotations.Nordanix;
import io.nordanix.zephyr.annotations.junit.util.ReportDirectoryFactoryImpl;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.junit.FixMethodOrder;
import org.junit.Ignore;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Disabled;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;
import org.junit.runner.Description;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runners.MethodSorters;
import org.w3c.dom.Document;

class NordanixJUnitListenersTest {

    /**
     * Read by ReportDirectoryFactoryImpl; when it is unset, the directory falls back to ./target,
     * as the last test checks.
     */
    private static final String REPORT_DIR_PROPERTY = "io.nordanix.report_dir";

    @TempDir
    Path tempDir;

    /**
     * Class-level values land on the testsuite element and method-level ones on the testcase, so
     * the distinct keys CLS-4 and M-4 show which level each came from.
     */
    @Nordanix(zephyrKeys = "CLS-4", labels = "junit4")
    public static class JUnit4Sample {
        @org.junit.Test
        @Nordanix(zephyrKeys = "M-4", name = "Passes", caseFields = @CustomField(name = "component", value = "auth"))
        public void passes() {
            // Printed output is expected in this testcase's system-out, compared after trimming.
            System.out.println("hello junit4");
        }

        @org.junit.Test
        public void failsAnAssertion() {
            // An assertion failure becomes a failure element, whereas the exception in
            // throwsAnException becomes an error element.
            org.junit.Assert.fail("wrong sum");
        }

        @org.junit.Test
        public void throwsAnException() {
            throw new IllegalStateException("boom");
        }

        @org.junit.Test
        @Ignore("not ready")
        public void ignored() {
        }
    }

    /**
     * Its BeforeClass hook fails before any test starts; the report must then hold no testsuite
     * for this class, and the listener must add no failure of its own.
     */
    public static class FailingBeforeClassJUnit4Sample {
        @org.junit.BeforeClass
        public static void connect() {
            throw new IllegalStateException("no database");
        }

        @org.junit.Test
        public void needsDatabase() {
        }
    }

    /**
     * Name-ascending order runs addsItem before removesItem, which is what makes the check
     * meaningful that the warning is not carried into the next test's output.
     */
    @FixMethodOrder(MethodSorters.NAME_ASCENDING)
    public static class UnknownPropertyJUnit4Sample {
        /**
         * No property or environment variable supplies this placeholder, so the warning about it
         * must appear in this test's system-out only.
         */
        @org.junit.Test
        @Nordanix(name = "Add ${unknown.thing} to cart")
        public void addsItem() {
        }

        @org.junit.Test
        public void removesItem() {
        }
    }

    /**
     * Same shape as JUnit4Sample so that one helper checks both listeners; only the failure type
     * differs, because Jupiter's fail throws AssertionFailedError.
     */
    @Nordanix(zephyrKeys = "CLS-5", labels = "platform")
    static class PlatformSample {
        @Test
        @Nordanix(zephyrKeys = "M-5", name = "Passes", caseFields = @CustomField(name = "component", value = "auth"))
        void passes() {
            System.out.println("hello platform");
        }

        @Test
        void failsAnAssertion() {
            org.junit.jupiter.api.Assertions.fail("wrong sum");
        }

        @Test
        void throwsAnException() {
            throw new IllegalStateException("boom");
        }

        @Test
        @Disabled("not ready")
        void ignored() {
        }
    }

    /**
     * Under the platform listener, a failing BeforeAll should turn each test of the class into a
     * skipped testcase whose message carries the hook's error.
     */
    static class FailingHookSample {
        @BeforeAll
        static void connect() {
            throw new IllegalStateException("no database");
        }

        @Test
        void needsDatabase() {
        }
    }

    /**
     * Method-name order runs first before second, so second can show that values set through
     * CurrentTest are gone once first ends.
     */
    @TestMethodOrder(MethodOrderer.MethodName.class)
    static class CurrentTestSample {
        @Test
        @Nordanix(zephyrKeys = "ANN-1", name = "From annotation", priority = "Low")
        void first() {
            // Each runtime value replaces the annotation's counterpart for this test only; for
            // example, priority Low becomes High.
            CurrentTest.setName("From test");
            CurrentTest.setZephyrKeys("RT-1", "RT-2");
            CurrentTest.setCasePriority("High");
            CurrentTest.setLabels(Arrays.asList("runtime"));
            CurrentTest.addCaseField("component", "auth");
            CurrentTest.addExecutionField("env", "ci");
            CurrentTest.addStepField("step", "1");
            CurrentTest.setSmartFailureAssignment(Arrays.asList("qa@example.com"));
        }

        @Test
        @Nordanix(name = "Second")
        void second() {
        }
    }

    /**
     * Keeps the last JUnit 4 outcome so a test can inspect failure counts next to the report.
     */
    private Result junit4Result;

    @Test
    void junit4ListenerWritesTheReport() throws Exception {
        Document report = runJUnit4(JUnit4Sample.class);

        assertSampleReport(report, "hello junit4", "java.lang.AssertionError", "CLS-4", "M-4");
    }

    @Test
    void junit4FailureWithoutAStartedTestAddsNothing() throws Exception {
        Document report = runJUnit4(FailingBeforeClassJUnit4Sample.class, JUnit4Sample.class);

        // The three failures are wrong sum, boom and the BeforeClass error. JUnit 4 reports a
        // listener that throws as a failure of Description.TEST_MECHANISM, so none may appear.
        assertEquals(3, junit4Result.getFailureCount(), "only the user's own failures");
        assertTrue(junit4Result.getFailures().stream().noneMatch(f -> f.getDescription().equals(Description.TEST_MECHANISM)));
        // tests counts all four methods, the ignored one included.
        assertEquals("4", text(report, "//testsuite[@name='" + JUnit4Sample.class.getName() + "']/@tests"));
        // count() yields a number, which the string conversion renders as "0".
        assertEquals("0", text(report, "count(//testsuite[@name='" + FailingBeforeClassJUnit4Sample.class.getName() + "'])"));
    }

    @Test
    void junit4WarningOfAnUnknownPropertyStaysWithItsTest() throws Exception {
        Document report = runJUnit4(UnknownPropertyJUnit4Sample.class);

        assertTrue(text(report, "//testcase[@name='addsItem']/system-out")
                .contains("No value is provided for the dynamic property: unknown.thing"));
        assertEquals("0", text(report, "count(//testcase[@name='removesItem']/system-out)"));
    }

    @Test
    void junitPlatformListenerWritesTheReport() throws Exception {
        Document report = runPlatform(PlatformSample.class, FailingHookSample.class);

        assertSampleReport(report, "hello platform", "org.opentest4j.AssertionFailedError", "CLS-5", "M-5");
        assertEquals("Skipped because of the error in test hooks: no database",
                text(report, "//testsuite[@name='" + FailingHookSample.class.getName() + "']/testcase[@name='needsDatabase']/skipped/@message"));
        assertEquals("1", text(report, "//testsuite[@name='" + FailingHookSample.class.getName() + "']/@skipped"));
    }

    @Test
    void currentTestValuesWinOverTheMethodAnnotationAndAreClearedAfterTheTest() throws Exception {
        Document report = runPlatform(CurrentTestSample.class);

        String first = "//testcase[@name='first']/nordanix_zephyr/";
        assertEquals("From test", text(report, first + "name"));
        assertEquals("RT-1", text(report, first + "zephyr_key[1]"));
        assertEquals("RT-2", text(report, first + "zephyr_key[2]"));
        assertEquals("High", text(report, first + "case_priority"));
        assertEquals("runtime", text(report, first + "label"));
        assertEquals("auth", text(report, first + "case_fields/field[@name='component']"));
        assertEquals("ci", text(report, first + "execution_fields/field[@name='env']"));
        assertEquals("1", text(report, first + "step_fields/field[@name='step']"));
        assertEquals("qa@example.com", text(report, first + "smart_failure_assignment/user"));

        String second = "//testcase[@name='second']/nordanix_zephyr/";
        assertEquals("Second", text(report, second + "name"));
        // Only the name element is expected under second's nordanix_zephyr, so nothing set in
        // first may survive.
        assertEquals("1", text(report, "count(" + second + "*)"), "nothing from the first test's context");
    }

    @Test
    void reportDirectoryIsThePropertyElseTarget() {
        // The nested path does not exist yet, so create must make the missing directories.
        Path dir = tempDir.resolve("reports/nested");
        System.setProperty(REPORT_DIR_PROPERTY, dir.toString());
        try {
            assertEquals(dir, ReportDirectoryFactoryImpl.THE_INSTANCE.create());
            assertTrue(Files.isDirectory(dir));
        } finally {
            System.clearProperty(REPORT_DIR_PROPERTY);
        }
        // After the property is cleared, the fallback is the relative path ./target, compared
        // without normalising.
        assertEquals(Paths.get("./target"), ReportDirectoryFactoryImpl.THE_INSTANCE.create());
    }

    /**
     * Finds the suite by its passes testcase rather than by class name, so both listeners share
     * it; each sample yields 4 tests, with 1 failure, 1 error and 1 skipped.
     */
    private static void assertSampleReport(Document report, String stdout, String failureType, String classKey, String methodKey) throws Exception {
        String suite = "//testsuite[testcase/@name='passes']";
        assertEquals("4", text(report, suite + "/@tests"));
        assertEquals("1", text(report, suite + "/@failures"));
        assertEquals("1", text(report, suite + "/@errors"));
        assertEquals("1", text(report, suite + "/@skipped"));
        assertEquals(classKey, text(report, suite + "/nordanix_zephyr/zephyr_key"));
        assertEquals("0", text(report, "count(" + suite + "/testcase[@name='passes']/failure)"));

        assertEquals(failureType, text(report, suite + "/testcase[@name='failsAnAssertion']/failure/@type"));
        assertEquals("wrong sum", text(report, suite + "/testcase[@name='failsAnAssertion']/failure/@message"));
        assertEquals("java.lang.IllegalStateException", text(report, suite + "/testcase[@name='throwsAnException']/error/@type"));
        // The error element's text is the stack trace, so it must include a frame of the throwing
        // method.
        assertTrue(text(report, suite + "/testcase[@name='throwsAnException']/error").contains("throwsAnException"),
                "the stack trace names the test method");
        assertEquals("not ready", text(report, suite + "/testcase[@name='ignored']/skipped/@message"));
        assertEquals(stdout, text(report, suite + "/testcase[@name='passes']/system-out").trim());

        String method = suite + "/testcase[@name='passes']/nordanix_zephyr/";
        assertEquals(methodKey, text(report, method + "zephyr_key"));
        assertEquals("Passes", text(report, method + "name"));
        assertEquals("auth", text(report, method + "case_fields/field[@name='component']"));
    }

    private Document runJUnit4(Class<?>... testClasses) throws Exception {
        return run(() -> {
            JUnitCore core = new JUnitCore();
            // The listener is attached before the run so it receives every event; the Result is
            // kept for the count checks.
            core.addListener(new NordanixJUnit4Listener());
            junit4Result = core.run(testClasses);
        });
    }

    private Document runPlatform(Class<?>... testClasses) throws Exception {
        // Stdout capture is switched on so that printed output reaches the platform listener and
        // can end up in system-out.
        return run(() -> LauncherFactory.create().execute(LauncherDiscoveryRequestBuilder.request()
                        .selectors(Arrays.stream(testClasses).map(c -> selectClass(c)).toArray(org.junit.platform.engine.DiscoverySelector[]::new))
                        .configurationParameter("junit.platform.output.capture.stdout", "true")
                        .build(),
                new NordanixJUnit5Listener()));
    }

    /**
     * The report directory is set only for the run and is cleared even if the run throws; the file
     * is then parsed from the temporary folder.
     */
    private Document run(Runnable testRun) throws Exception {
        System.setProperty(REPORT_DIR_PROPERTY, tempDir.toString());
        try {
            testRun.run();
        } finally {
            System.clearProperty(REPORT_DIR_PROPERTY);
        }
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(tempDir.resolve("nordanix_zephyr_report.xml").toFile());
    }

    /**
     * Evaluates to a string, so attributes, element text and count() results all come back as
     * text; a path that matches nothing gives an empty string.
     */
    private static String text(Document document, String xpath) throws Exception {
        return (String) XPathFactory.newInstance().newXPath().evaluate(xpath, document, XPathConstants.STRING);
    }
}
