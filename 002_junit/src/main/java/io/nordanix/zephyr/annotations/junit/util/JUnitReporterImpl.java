/*
 * Writes the junit XML report by building a JAXB context for TestSuites and marshalling the
 * factory's result, with formatted output, to a fixed file name inside the given directory. A
 * JAXBException is rethrown as a RuntimeException that includes the file's absolute path.
 */
package io.nordanix.zephyr.annotations.junit.util;

import io.nordanix.zephyr.annotations.junit.model.TestSuites;
import io.nordanix.zephyr.annotations.junit.model.TestSuitesFactory;

import java.io.File;
import java.nio.file.Path;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * Single shared instance of the enum.
 */
public enum JUnitReporterImpl implements JUnitReporter {
    THE_INSTANCE;

    /**
     * Fixed name, so every call writes to the same file within the given directory.
     */
    private static final String REPORT_FILE_NAME = "nordanix_zephyr_report.xml";

    @Override
    public void create(TestSuitesFactory testSuitesFactory, Path directory) {
        File file = directory.resolve(REPORT_FILE_NAME).toFile();
        try {
            // The context is built on each call. createTestSuites runs inside the try, but only
            // JAXBException is wrapped, so its other exceptions propagate unchanged.
            JAXBContext jaxbContext = JAXBContext.newInstance(TestSuites.class);
            Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
            jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            jaxbMarshaller.marshal(testSuitesFactory.createTestSuites(), file);
        }
        catch (JAXBException ex) {
            throw new RuntimeException(
                    "Could not generate Nordanix JUnit XML report: " + file.getAbsolutePath() + ", error: "
                            + ex.getMessage(),
                    ex);
        }
    }
}
