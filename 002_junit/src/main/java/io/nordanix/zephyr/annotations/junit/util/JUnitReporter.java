package io.nordanix.zephyr.annotations.junit.util;

import io.nordanix.zephyr.annotations.junit.model.TestSuitesFactory;

import java.nio.file.Path;

/**
 * Interface responsible for creating the junit report
 */
public interface JUnitReporter {
    /**
     * Serialize the test suite factory to xml junit report
     * @param testSuitesFactory factory providing the test suites to serialize
     * @param directory directory the report is written to
     */
    void create(TestSuitesFactory testSuitesFactory, Path directory);
}
