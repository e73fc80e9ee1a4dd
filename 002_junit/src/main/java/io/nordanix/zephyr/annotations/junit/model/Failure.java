package io.nordanix.zephyr.annotations.junit.model;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

/**
 * JAXB model of a failure or error element; TestCase gives the element name.
 */
public class Failure {

    private String message;
    private String type;
    private String text;

    // message="expected [2] but found [3]"
    public String getMessage() {
        return message;
    }

    @XmlAttribute(name = "message")
    public void setMessage(String message) {
        this.message = message;
    }

    // type="org.junit.ComparisonFailure"
    public String getType() {
        return type;
    }

    @XmlAttribute(name = "type")
    public void setType(String type) {
        this.type = type;
    }

    // the stack trace, as the element's text
    public String getText() {
        return text;
    }

    @XmlValue
    public void setText(String text) {
        this.text = text;
    }
}
