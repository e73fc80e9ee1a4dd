/*
 * Creates the ReportData for a test plan and clock, letting tests supply their own factory.
 */
package io.nordanix.zephyr.annotations.junit.junit5;

import java.time.Clock;

import org.junit.platform.launcher.TestPlan;

@FunctionalInterface
public interface ReportDataFactory {

  ReportData create(TestPlan testPlan, Clock clock);

}
