/*
 * Keeps one TestContext per thread, which test code fills in while a test runs to attach a name,
 * labels, keys, priority and case, execution and step field maps to that test. Every setter
 * creates the context for the calling thread on first use. The whole-value setters ignore null
 * arguments, and the add*Field methods build their map on demand before adding one entry. The
 * listeners in this document call removeContext after each test and at the end of the run, so
 * values set by one test do not carry over to the next test on the same thread.
 */
package io.nordanix.zephyr.annotations.junit;

import io.nordanix.zephyr.annotations.common.TestContext;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

public final class CurrentTest {

  /**
   * Empty for a thread until one of the setters runs, and empty again after removeContext.
   */
  private static final ThreadLocal<TestContext> TEST_CONTEXT = new ThreadLocal<>();


  private CurrentTest() {
  }

  public static void setName(final String name) {
    setEntity(name, TestContext::setName);
  }

  public static void addCaseField(final String id, final String value) {
    addSingleField(id, value, TestContext::getCaseFields, TestContext::setCaseFields);
  }

  public static void setCaseFields(final Map<String, String> fields) {
    setEntity(fields, TestContext::setCaseFields);
  }

  public static void addExecutionField(final String id, final String value) {
    addSingleField(id, value, TestContext::getExecutionFields, TestContext::setExecutionFields);
  }

  public static void setExecutionFields(final Map<String, String> fields) {
    setEntity(fields, TestContext::setExecutionFields);
  }

  public static void addStepField(final String id, final String value) {
    addSingleField(id, value, TestContext::getStepFields, TestContext::setStepFields);
  }

  public static void setStepFields(final Map<String, String> fields) {
    setEntity(fields, TestContext::setStepFields);
  }

  public static void setCasePriority(final String casePriority) {
    setEntity(casePriority, TestContext::setCasePriority);
  }


  public static void setLabels(final List<String> labels) {
    setEntity(labels, TestContext::setLabels);
  }

  public static void setSmartFailureAssignment(final List<String> userEmailIds) {
    setEntity(userEmailIds, TestContext::setSmartFailureAssignment);
  }

  /**
   * Arrays.asList gives a fixed-size list backed by the caller's array, which is stored as is.
   */
  public static void setZephyrKeys(final String... zephyrKeys) {
    setZephyrKeys(Arrays.asList(zephyrKeys));
  }

  public static void setZephyrKeys(final List<String> zephyrKeys) {
    setEntity(zephyrKeys, TestContext::setZephyrKeys);
  }

  /**
   * Does not create a context: it returns null if nothing was set on this thread since the last
   * removeContext.
   */
  public static TestContext getContext() {
    return TEST_CONTEXT.get();
  }

  public static void removeContext() {
    TEST_CONTEXT.remove();
  }

  private static TestContext getCurrentTestContext() {
    TestContext testContext = TEST_CONTEXT.get();
    if (testContext == null) {
      testContext = new TestContext();
      TEST_CONTEXT.set(testContext);
    }
    return testContext;
  }

  /**
   * A null argument returns before the context is created, so any earlier value stays in place.
   */
  private static <T> void setEntity(final T entity, final BiConsumer<TestContext, T> setter) {
    if (entity == null) {
      return;
    }
    final TestContext testContext = getCurrentTestContext();
    setter.accept(testContext, entity);
  }

  /**
   * The map is a LinkedHashMap, so fields keep the order in which they were first added. A
   * repeated id replaces the value in place: adding ("a","1") and then ("a","2") leaves {a=2}.
   */
  private static void addSingleField(final String id, final String value,
      final Function<TestContext, Map<String, String>> getter,
      final BiConsumer<TestContext, Map<String, String>> setter) {
    final TestContext testContext = getCurrentTestContext();
    // The getter is applied a second time below so that it picks up the map the setter has just
    // stored.
    if (getter.apply(testContext) == null) {
      setter.accept(testContext, new LinkedHashMap<>());
    }
    getter.apply(testContext).put(id, value);
  }
}
