/*
 * Two instrumentation tests that each compare the constant 5 with itself, so both pass without
 * exercising any app code.
 */
package com.dalvevan.watchcore;

import android.test.InstrumentationTestCase;

public class TestFirst extends InstrumentationTestCase {

    public void test() throws Exception {
        final int expected = 5;
        final int reality = 5;
        assertEquals("TestFirst test", expected, reality);
    }

    public void test_2() throws Exception {
        final int expected = 5;
        final int reality = 5;
        assertEquals("TestFirst test_2", expected, reality);
    }
}
