/*
 * A single enum instance that creates a new ReportData on each call, passing the plan and clock
 * through unchanged and wiring in the shared ValueProviderFactoryImpl.
 */
package io.nordanix.zephyr.annotations.junit.junit5;

import io.nordanix.zephyr.annotations.junit.util.ValueProviderFactoryImpl;

import java.time.Clock;

import org.junit.platform.launcher.TestPlan;

public enum ReportDataFactoryImpl implements ReportDataFactory {

  THE_INSTANCE;

  @Override
  public ReportData create(final TestPlan testPlan, final Clock clock) {
    return new ReportData(testPlan, clock, ValueProviderFactoryImpl.THE_INSTANCE);
  }
}
