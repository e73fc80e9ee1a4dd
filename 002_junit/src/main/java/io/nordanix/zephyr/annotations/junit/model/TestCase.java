/*
 * JAXB model of one <testcase> element in a junit XML report. The method name, class name and time
 * become attributes. The failure, error, skipped, system-out, system-err and nordanix_zephyr
 * values become child elements. Both ReportUtils/TestCaseFactory and NordanixJUnitHandlerImpl fill
 * it. Failure and error share the Failure type and differ only in their element name.
 */
package io.nordanix.zephyr.annotations.junit.model;

import com.sun.xml.txw2.annotation.XmlCDATA;

import io.nordanix.zephyr.annotations.model.Nordanix;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

public class TestCase implements WithNordanix {

    private String className;
    private String methodName;
    private Failure failure;
    private Failure error;
    private Skipped skipped;
    /**
     * Duration in seconds; it stays 0 when no time is ever recorded.
     */
    private float time;

    //System out data
    private String systemOut;
    /**
     * Null when the test printed nothing to stderr.
     */
    private String systemErr;

    /**
     * Set only when a value provider is available.
     */
    private Nordanix nordanix;


    // <testcase name="getReport_should_return_xml">
    public String getMethodName() {
        return methodName;
    }

    @XmlAttribute(name = "name")
    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    // <failure message="expected [2] but found [3]" type="org.junit.ComparisonFailure">
    public Failure getFailure() {
        return failure;
    }

    @XmlElement(name = "failure")
    public void setFailure(Failure failure) {
        this.failure = failure;
    }

    // <error message="expected [2] but found [3]" type="org.junit.ComparisonFailure">
    public Failure getError() {
        return error;
    }

    @XmlElement(name = "error")
    public void setError(Failure error) {
        this.error = error;
    }

    // <skipped message="In developement"/>
    public Skipped getSkipped() {
        return skipped;
    }

    @XmlElement(name = "skipped")
    public void setSkipped(Skipped skipped) {
        this.skipped = skipped;
    }

    // time="0.111"
    public float getTime() {
        return time;
    }

    @XmlAttribute(name = "time")
    public void setTime(float time) {
        this.time = time;
    }

    /**
     * This property is annotated on its getter, while most others are annotated on the setter.
     * JAXB treats the getter and setter as one property, so either placement maps it.
     */
    @XmlAttribute(name = "classname")
    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getSystemOut() {
        return systemOut;
    }

    /**
     * Requests that captured output be written as a CDATA section.
     */
    @XmlCDATA
    @XmlElement(name = "system-out")
    public void setSystemOut(String systemOut) {
        this.systemOut = systemOut;
    }

    public String getSystemErr() {
        return systemErr;
    }

    @XmlCDATA
    @XmlElement(name = "system-err")
    public void setSystemErr(String systemErr) {
        this.systemErr = systemErr;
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

}
