package io.nordanix.zephyr.annotations.junit.util;

import java.nio.file.Path;

/**
 * Factory responsible for creating the report directory
 */
public interface ReportDirectoryFactory {
    /**
     * Returns the directory the report is written into.
     */
    Path create();
}
