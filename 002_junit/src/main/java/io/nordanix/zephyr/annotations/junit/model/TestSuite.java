/*
 * JAXB root <testsuite> model holding the suite name, result count attributes, total time, an
 * optional nordanix_zephyr element and the <testcase> list. Callers set the failure, error and
 * skipped counts explicitly, and NordanixJUnitHandlerImpl.addTestCase increments them per case.
 * The tests count has no setter: setTestCases derives it from the list size.
 */
package io.nordanix.zephyr.annotations.junit.model;

import io.nordanix.zephyr.annotations.model.Nordanix;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "testsuite")
public class TestSuite implements WithNordanix {

    private String name;
    private int failures;
    private int errors;
    private int skipped;
    private int tests;
    /**
     * Sum of the case times, in seconds.
     */
    private float time;

    private Nordanix nordanix;

    /**
     * Starts as an empty mutable list, so cases can be appended through getTestCases; appending
     * does not update tests, so setTestCases must follow.
     */
    private List<TestCase> testCases = new ArrayList<>();


    /**
     * JAXB needs a public no-argument constructor.
     */
    public TestSuite() {
    }


    // time="0.111"
    public float getTime() {
        return time;
    }

    @XmlAttribute(name = "time")
    public void setTime(float time) {
        this.time = time;
    }

    // name="com.hazelcast.examples.DCacheTest"
    public String getName() {
        return name;
    }

    @XmlAttribute(name = "name")
    public void setName(String name) {
        // Trims surrounding whitespace, e.g. " a.B " becomes "a.B". A null name throws
        // NullPointerException.
        this.name = name.trim();
    }

    public List<TestCase> getTestCases() {
        return testCases;
    }

    @XmlElement(name = "testcase")
    public void setTestCases(List<TestCase> testCases) {
        this.testCases = testCases;
        // A null list gives a tests count of 0.
        this.tests = (testCases != null) ? testCases.size() : 0;
    }

    // failures="0"
    public int getFailures() {
        return failures;
    }

    @XmlAttribute(name = "failures")
    public void setFailures(int failures) {
        this.failures = failures;
    }

    // errors="0"
    public int getErrors() {
        return errors;
    }

    @XmlAttribute(name = "errors")
    public void setErrors(int errors) {
        this.errors = errors;
    }

    // skipped="0"
    public int getSkipped() {
        return skipped;
    }

    @XmlAttribute(name = "skipped")
    public void setSkipped(int skipped) {
        this.skipped = skipped;
    }

    @Override
    public Nordanix getNordanix() {
        return this.nordanix;
    }

    @Override
    @XmlElement(name = "nordanix_zephyr")
    public void setNordanix(Nordanix nordanix) {
        this.nordanix = nordanix;
    }

    /**
     * Read-only attribute whose value is set only by setTestCases.
     */
    @XmlAttribute(name = "tests")
    public int getTests() {
        return tests;
    }

}
