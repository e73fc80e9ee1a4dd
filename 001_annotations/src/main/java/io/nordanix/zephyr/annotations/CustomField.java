package io.nordanix.zephyr.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Can only be used inside another annotation, such as the field arrays of Nordanix.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface CustomField {
    /**
     * Unique key of the custom field
     */
    String name();

    /**
     * Field value (supports dynamic values from properties or Environment variables in the format ${...})
     */
    String value();
}
