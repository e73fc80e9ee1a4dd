package com.example;

import org.testng.annotations.Test;

/**
 * No Nordanix values on class or method, so its results carry no nordanix_zephyr element.
 */
public class UntaggedTest {

    @Test
    public void runsWithoutValues() {
    }
}
