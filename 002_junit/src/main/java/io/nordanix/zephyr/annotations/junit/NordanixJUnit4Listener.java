/*
 * Forwards JUnit 4 run notifications to a NordanixJUnitHandler and writes a report when the run
 * ends. testRunStarted must come first, because it creates the report directory and the handler
 * that every later callback uses, and before it the handler field is null. Per-test callbacks pass
 * on the class and method names. testFinished and testIgnored also pass the Nordanix annotations
 * from the test class and from the method. testFinished and testRunFinished clear the thread-local
 * CurrentTest context in finally blocks, so data set by one test never reaches the next, even when
 * handling throws.
 */
package io.nordanix.zephyr.annotations.junit;

import io.nordanix.zephyr.annotations.Nordanix;
import io.nordanix.zephyr.annotations.junit.util.JUnitReporter;
import io.nordanix.zephyr.annotations.junit.util.JUnitReporterImpl;
import io.nordanix.zephyr.annotations.junit.util.NordanixJUnitHandler;
import io.nordanix.zephyr.annotations.junit.util.NordanixJUnitHandlerFactory;
import io.nordanix.zephyr.annotations.junit.util.NordanixJUnitHandlerFactoryImpl;
import io.nordanix.zephyr.annotations.junit.util.ReportDirectoryFactory;
import io.nordanix.zephyr.annotations.junit.util.ReportDirectoryFactoryImpl;

import java.nio.file.Path;

import org.junit.Ignore;
import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;

public class NordanixJUnit4Listener extends RunListener {

  private final JUnitReporter jUnitReporter;
  private final NordanixJUnitHandlerFactory nordanixJUnitHandlerFactory;
  private final ReportDirectoryFactory reportDirectoryFactory;

  private Path reportsDir;
  private NordanixJUnitHandler nordanixJunitHandler;

  /**
   * No-argument constructor for JUnit to call. It uses the shared reporter and directory
   * singletons and a new handler factory.
   */
  public NordanixJUnit4Listener() {
    this(JUnitReporterImpl.THE_INSTANCE, new NordanixJUnitHandlerFactoryImpl(),
        ReportDirectoryFactoryImpl.THE_INSTANCE);
  }

  /**
   * Package-private so that tests can inject their own reporter, handler factory and directory
   * factory.
   */
  NordanixJUnit4Listener(final JUnitReporter jUnitReporter,
      final NordanixJUnitHandlerFactory nordanixJUnitHandlerFactory,
      final ReportDirectoryFactory reportDirectoryFactory) {
    this.jUnitReporter = jUnitReporter;
    this.nordanixJUnitHandlerFactory = nordanixJUnitHandlerFactory;
    this.reportDirectoryFactory = reportDirectoryFactory;
  }

  @Override
  public void testRunStarted(final Description description) {
    reportsDir = reportDirectoryFactory.create();
    nordanixJunitHandler = nordanixJUnitHandlerFactory.create();
    nordanixJunitHandler.testRunStarted();
  }

  @Override
  public void testRunFinished(final Result result) {
    try {
      // The handler is finished before the reporter reads it, so the report sees the final state
      // of the run.
      nordanixJunitHandler.testRunFinished();
      jUnitReporter.create(nordanixJunitHandler, reportsDir);
    } finally {
      // Cleared even when writing the report fails. Any later callback needs a fresh
      // testRunStarted, or it fails on the null handler.
      nordanixJunitHandler = null;
      CurrentTest.removeContext();
    }
  }

  @Override
  public void testStarted(final Description description) {
    nordanixJunitHandler
        .testStarted(description.getClassName(), description.getMethodName());
  }

  @Override
  public void testFinished(final Description description) {
    try {
      nordanixJunitHandler.testFinished(description.getClassName(), description.getMethodName(),
          description.getTestClass().getAnnotation(Nordanix.class),
          description.getAnnotation(Nordanix.class));
    } finally {
      CurrentTest.removeContext();
    }
  }

  @Override
  public void testFailure(final Failure failure) {
    // The context is left in place here, because JUnit 4 calls testFinished after testFailure and
    // that method clears it.
    final Description description = failure.getDescription();
    nordanixJunitHandler.handleFailure(description.getClassName(), description.getMethodName(),
        failure.getException());
  }

  @Override
  public void testIgnored(final Description description) {
    // The reason is passed as null when the description carries no @Ignore annotation.
    Ignore ignore = description.getAnnotation(Ignore.class);
    nordanixJunitHandler
        .testSkipped(description.getClassName(), description.getMethodName(),
            ignore != null ? ignore.value() : null,
            description.getTestClass().getAnnotation(Nordanix.class),
            description.getAnnotation(Nordanix.class));
  }

}
