package io.nordanix.zephyr.annotations.junit.model;

import io.nordanix.zephyr.annotations.model.Nordanix;

/**
 * Lets ReportUtils.setNordanix fill either a case or a suite.
 */
public interface WithNordanix {

    Nordanix getNordanix();

    void setNordanix(Nordanix nordanix);

}
