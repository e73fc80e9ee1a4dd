package io.nordanix.zephyr.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Test configuration
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Nordanix {
    /**
     * List of Zephyr Scale Test Case Keys
     */
    String[] zephyrKeys() default {};

    /**
     * Test Case name
     */
    String name() default "";

    /**
     * Test case priority
     */
    String priority() default "";

    /**
     * List of labels
     */
    String[] labels() default {};

    /**
     * List of the account IDs (the Jira Cloud account ID)
     */
    String[] smartFailureAssignment() default {};

    /**
     * List of custom fields. Only custom fields for test cases should be used
     */
    CustomField[] caseFields() default {};

    /**
     * List of custom fields. Only custom fields for test executions should be used
     */
    CustomField[] executionFields() default {};

    /**
     * List of custom fields. Only custom fields for test steps should be used
     */
    CustomField[] stepFields() default {};
}
