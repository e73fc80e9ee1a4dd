/*
 * Runs sample classes through TestNG with NordanixReporter attached and checks the XML it writes
 * into a fresh temporary output directory. Each test-method gets a nordanix_zephyr element split
 * into class and method parts, and a method with no values gets none. The tests also check
 * precedence: a system property named after the class plus the method replaces the annotation's
 * keys, placeholders are filled from properties, and CurrentTest values set during or after the
 * method replace the annotation's values.
 */
package io.nordanix.zephyr.annotations.testng;

import static org.testng.Assert.assertEquals;

import io.nordanix.zephyr.annotations.CustomField;
import io.nordanix.zephyr.annotations.Nordanix;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.testng.ITestResult;
import org.testng.TestNG;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.Test;
import org.w3c.dom.Document;

public class NordanixReporterTest {

    @Nordanix(zephyrKeys = "CLS-1", labels = "testng")
    public static class Sample {
        @Test
        @Nordanix(zephyrKeys = "ANN-1", name = "Run by ${nordanix.test.user}", priority = "High",
                smartFailureAssignment = "qa@example.com", caseFields = @CustomField(name = "component", value = "auth"))
        public void annotated() {
        }

        /**
         * The name and the case field are set while the test runs, and the keys are set later in
         * afterMethod, so both paths must reach the report.
         */
        @Test
        @Nordanix(zephyrKeys = "ANN-2", name = "From annotation", priority = "Low")
        public void usesCurrentTest() {
            CurrentTest.setName("From test");
            CurrentTest.addCaseField("component", "billing");
        }

        @AfterMethod
        public void afterMethod(ITestResult result) {
            if (result.getName().equals("usesCurrentTest")) {
                // The result is passed explicitly because this runs after the test method has
                // finished.
                CurrentTest.setZephyrKeys(Collections.singletonList("RT-1"), result);
            }
        }
    }

    /**
     * Carries no Nordanix annotation at all, so its test-method must have no nordanix_zephyr
     * element.
     */
    public static class Untagged {
        @Test
        public void plain() {
        }
    }

    @Test
    public void reporterWritesClassAndMethodValues() throws Exception {
        // getName of the nested class includes the "$" separator; the property's value A-1,B-2
        // replaces ANN-1.
        String keysProperty = Sample.class.getName() + ".annotated";
        System.setProperty("nordanix.test.user", "alice");
        System.setProperty(keysProperty, "A-1,B-2");
        Document report;
        try {
            report = run(Sample.class, Untagged.class);
        } finally {
            System.clearProperty("nordanix.test.user");
            System.clearProperty(keysProperty);
        }

        String annotated = "//test-method[@name='annotated']/nordanix_zephyr/";
        assertEquals(text(report, annotated + "class/zephyr_key"), "CLS-1");
        assertEquals(text(report, annotated + "class/label"), "testng");
        assertEquals(text(report, annotated + "method/name"), "Run by alice");
        assertEquals(text(report, annotated + "method/case_priority"), "High");
        assertEquals(text(report, "count(" + annotated + "method/zephyr_key)"), "2");
        assertEquals(text(report, annotated + "method/zephyr_key[1]"), "A-1");
        assertEquals(text(report, annotated + "method/zephyr_key[2]"), "B-2");
        assertEquals(text(report, annotated + "method/case_fields/field[@name='component']"), "auth");
        assertEquals(text(report, annotated + "method/smart_failure_assignment/user"), "qa@example.com");
        assertEquals(text(report, "count(//test-method[@name='plain']/nordanix_zephyr)"), "0");
    }

    @Test
    public void currentTestValuesWinOverTheMethodAnnotation() throws Exception {
        Document report = run(Sample.class);

        String method = "//test-method[@name='usesCurrentTest']/nordanix_zephyr/method/";
        assertEquals(text(report, method + "name"), "From test");
        assertEquals(text(report, method + "zephyr_key"), "RT-1");
        assertEquals(text(report, method + "case_fields/field[@name='component']"), "billing");
        // Priority was never set at runtime, so Low from the annotation remains.
        assertEquals(text(report, method + "case_priority"), "Low", "unset values come from the annotation");
    }

    /**
     * Each call makes a new temporary directory, so reports from separate runs stay apart.
     */
    private static Document run(Class<?>... testClasses) throws Exception {
        File outputDirectory = Files.createTempDirectory("testng").toFile();
        TestNG testng = new TestNG();
        // TestNG's default reporters are switched off; the output directory is where the Nordanix
        // report is read from.
        testng.setUseDefaultListeners(false);
        testng.setOutputDirectory(outputDirectory.getPath());
        testng.setTestClasses(testClasses);
        testng.addListener(new NordanixReporter());
        testng.run();
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(outputDirectory, "nordanix_zephyr_report.xml"));
    }

    private static String text(Document document, String xpath) throws Exception {
        return (String) XPathFactory.newInstance().newXPath().evaluate(xpath, document, XPathConstants.STRING);
    }
}
