/*
 * Holds one test's Zephyr metadata and binds it to XML through JAXB. It is built empty so JAXB can
 * fill it while reading, or from a ValueProvider, whose map-valued field groups become lists of
 * name/value Field entries. The constants name the XML elements each field is written as. equals,
 * hashCode and toString all cover the same eight fields.
 */
package io.nordanix.zephyr.annotations.model;

import io.nordanix.zephyr.annotations.common.ValueProvider;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * FIELD access makes JAXB read and write the private fields directly, so the annotations on the
 * fields, not the getters and setters, decide the element names.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Nordanix {

    /**
     * Element names shared by the annotations below; changing a value changes the XML this class
     * reads and writes.
     */
    public static final String NORDANIX_ELEMENT_NAME = "nordanix_zephyr";
    public static final String FIELD_ELEMENT_NAME = "field";
    public static final String NAME_ELEMENT_NAME = "name";
    public static final String CASE_FIELDS_ELEMENT_NAME = "case_fields";
    public static final String ZEPHYR_KEY_ELEMENT_NAME = "zephyr_key";
    public static final String EXECUTION_FIELDS_ELEMENT_NAME = "execution_fields";
    public static final String STEP_FIELDS_ELEMENT_NAME = "step_fields";
    public static final String LABEL_ELEMENT_NAME = "label";
    public static final String CASE_PRIORITY_ELEMENT_NAME = "case_priority";
    public static final String SMART_FAILURE_ASSIGNMENT = "smart_failure_assignment";
    public static final String USER = "user";
    public static final String CLASS_ELEMENT_NAME = "class";
    public static final String METHOD_ELEMENT_NAME = "method";

    @XmlElement(name = ZEPHYR_KEY_ELEMENT_NAME)
    private List<String> zephyrKeys;

    @XmlElement(name = LABEL_ELEMENT_NAME)
    private List<String> labels;

    /**
     * The wrapper nests the entries, as in a step_fields element holding repeated field elements;
     * case_fields and execution_fields reuse the same child name, and only their wrappers tell the
     * groups apart.
     */
    @XmlElementWrapper(name = STEP_FIELDS_ELEMENT_NAME)
    @XmlElement(name = FIELD_ELEMENT_NAME)
    private List<Field> stepFields;

    @XmlElement(name = NAME_ELEMENT_NAME)
    private String name;

    @XmlElement(name = CASE_PRIORITY_ELEMENT_NAME)
    private String casePriority;

    @XmlElementWrapper(name = CASE_FIELDS_ELEMENT_NAME)
    @XmlElement(name = FIELD_ELEMENT_NAME)
    private List<Field> caseFields;

    @XmlElementWrapper(name = EXECUTION_FIELDS_ELEMENT_NAME)
    @XmlElement(name = FIELD_ELEMENT_NAME)
    private List<Field> executionFields;

    /**
     * Each user id is written as its own user element inside one smart_failure_assignment element.
     */
    @XmlElementWrapper(name = SMART_FAILURE_ASSIGNMENT)
    @XmlElement(name = USER)
    private List<String> smartFailureAssignmentUserIds;

    /**
     * JAXB needs this no-argument constructor to create the object before filling its fields;
     * every field starts as null.
     */
    public Nordanix() {}

    /**
     * Copies each value from the provider through the setters, which keep the references they are
     * given. The three map groups pass through convertToList, so a null map leaves that group
     * null.
     */
    public Nordanix(ValueProvider valueProvider) {
        setName(valueProvider.getName());
        setCasePriority(valueProvider.getCasePriority());
        setZephyrKeys(valueProvider.getZephyrKeys());
        setCaseFields(convertToList(valueProvider.getCaseFields()));
        setExecutionFields(convertToList(valueProvider.getExecutionFields()));
        setStepFields(convertToList(valueProvider.getStepFields()));
        setLabels(valueProvider.getLabels());
        setSmartFailureAssignmentUserIds(valueProvider.getSmartFailureAssignment());
    }

    public List<String> getZephyrKeys() {
        return zephyrKeys;
    }

    public void setZephyrKeys(List<String> zephyrKeys) {
        this.zephyrKeys = zephyrKeys;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public List<Field> getStepFields() {
        return stepFields;
    }

    public void setStepFields(List<Field> stepFields) {
        this.stepFields = stepFields;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCasePriority() {
        return casePriority;
    }

    public void setCasePriority(String casePriority) {
        this.casePriority = casePriority;
    }

    public List<Field> getCaseFields() {
        return caseFields;
    }

    public void setCaseFields(List<Field> caseFields) {
        this.caseFields = caseFields;
    }

    public List<Field> getExecutionFields() {
        return executionFields;
    }

    public void setExecutionFields(List<Field> executionFields) {
        this.executionFields = executionFields;
    }

    public List<String> getSmartFailureAssignmentUserIds() {
        return smartFailureAssignmentUserIds;
    }

    public void setSmartFailureAssignmentUserIds(List<String> smartFailureAssignmentUserIds) {
        this.smartFailureAssignmentUserIds = smartFailureAssignmentUserIds;
    }

    /**
     * Each map entry becomes one Field, with the key as its name and the value as its value, in
     * the map's iteration order; for example {"env":"qa"} gives a list with the single
     * Field("env","qa"). A null map returns null rather than an empty list.
     */
    private List<Field> convertToList(Map<String, String> fields) {
        return fields != null ? fields.entrySet().stream()
                .map(entry -> new Field(entry.getKey(), entry.getValue()))
                .collect(Collectors.toList()) : null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass() rather than using instanceof means a subclass instance never equals
        // a plain Nordanix.
        if (o == null || getClass() != o.getClass()) return false;

        Nordanix nordanix = (Nordanix) o;

        // List equality depends on order, so two objects whose fields hold the same entries in a
        // different order compare unequal.
        if (!Objects.equals(zephyrKeys, nordanix.zephyrKeys)) return false;
        if (!Objects.equals(labels, nordanix.labels)) return false;
        if (!Objects.equals(stepFields, nordanix.stepFields)) return false;
        if (!Objects.equals(name, nordanix.name)) return false;
        if (!Objects.equals(casePriority, nordanix.casePriority)) return false;
        if (!Objects.equals(caseFields, nordanix.caseFields)) return false;
        if (!Objects.equals(executionFields, nordanix.executionFields)) return false;
        return Objects.equals(smartFailureAssignmentUserIds, nordanix.smartFailureAssignmentUserIds);
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier hash over the same fields as equals, with a null field
        // counting as 0, so objects that are equal always get equal hashes.
        int result = zephyrKeys != null ? zephyrKeys.hashCode() : 0;
        result = 31 * result + (labels != null ? labels.hashCode() : 0);
        result = 31 * result + (stepFields != null ? stepFields.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (casePriority != null ? casePriority.hashCode() : 0);
        result = 31 * result + (caseFields != null ? caseFields.hashCode() : 0);
        result = 31 * result + (executionFields != null ? executionFields.hashCode() : 0);
        result = 31 * result + (smartFailureAssignmentUserIds != null ? smartFailureAssignmentUserIds.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // String fields are shown in single quotes so that empty or blank values stay visible;
        // lists print through their own toString.
        return "Nordanix{" +
                "zephyrKeys=" + zephyrKeys +
                ", labels=" + labels +
                ", stepFields=" + stepFields +
                ", name='" + name + '\'' +
                ", casePriority='" + casePriority + '\'' +
                ", caseFields=" + caseFields +
                ", executionFields=" + executionFields +
                ", smartFailureAssignmentUserIds=" + smartFailureAssignmentUserIds +
                '}';
    }
}
