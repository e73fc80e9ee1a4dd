package io.nordanix.zephyr.annotations.junit.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public enum ReportDirectoryFactoryImpl implements ReportDirectoryFactory {
    THE_INSTANCE;

    /** Property key for report path. */
    private static final String PATH_PROPERTY_KEY = "io.nordanix.report_dir";

    @Override
    public Path create() {
        Path reportDir = getPath();

        if (!Files.exists(reportDir)) {
            try {
                Files.createDirectories(reportDir);

            } catch (IOException e) {
                throw new RuntimeException("Could not create directory: " + reportDir.toAbsolutePath(), e);
            }
        }
        return reportDir;
    }

    /**
     * Determine the path.
     *
     * @return the report directory.
     */
    private Path getPath() {
        // First check if property is set.
        String pathString = System.getProperty(PATH_PROPERTY_KEY);
        // An empty property value counts as unset, so lookup falls through to the build
        // directories.
        if ((pathString != null) && !pathString.isEmpty()) {
            return Paths.get(pathString);
        }

        // Next check for Maven target directory.
        Path reportDir = Paths.get("./target");
        // Paths are relative to the working directory; when both target and build exist, target
        // wins.
        if (Files.isDirectory(reportDir)) {
            return reportDir;
        }

        // Finally check for gradle build directory.
        reportDir = Paths.get("./build");
        // The empty path means the working directory itself, so create() finds it existing and
        // makes nothing.
        return Files.isDirectory(reportDir) ? reportDir : Paths.get("");
    }

}
