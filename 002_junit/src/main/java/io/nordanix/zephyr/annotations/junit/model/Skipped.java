package io.nordanix.zephyr.annotations.junit.model;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * JAXB model of a skipped element.
 */
public class Skipped {

    private String message;

    // <skipped message="In developement"/>
    public String getMessage() {
        return message;
    }

    @XmlAttribute(name = "message")
    public void setMessage(String message) {
        this.message = message;
    }
}
