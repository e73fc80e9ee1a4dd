package io.nordanix.zephyr.annotations.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

/**
 * One custom field, written as &lt;field name="KEY"&gt;VALUE&lt;/field&gt;.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Field {

    @XmlAttribute(name = "name")
    private String name;

    @XmlValue
    private String value;

    /**
     * JAXB needs a no-argument constructor when it unmarshals.
     */
    public Field() {}

    public Field(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
