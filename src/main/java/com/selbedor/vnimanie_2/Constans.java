/*
 * Holds the intent action strings for adding and controlling timeouts.
 */
package com.selbedor.vnimanie_2;

public class Constans {
    public interface ACTION {
        String TIMEOUT_ADD_ACTION = "com.selbedor.vnimanie_2.action.TIMEOUT_ADD";
        String TIMEOUT_CONTROL_ACTION = "com.selbedor.vnimanie_2.action.TIMEOUT_CONTROL";
    }
}
