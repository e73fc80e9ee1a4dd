/*
 * JAXB root of the report: a testsuites element wrapping one testsuite element per list entry,
 * bound through the setter's annotation.
 */
package io.nordanix.zephyr.annotations.junit.model;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Root element of the report.
 */
@XmlRootElement(name = "testsuites")
public class TestSuites {

    private List<TestSuite> testSuites;

    public List<TestSuite> getTestSuites() {
        return testSuites;
    }

    @XmlElement(name = "testsuite")
    public void setTestSuites(List<TestSuite> testSuites) {
        this.testSuites = testSuites;
    }
}
