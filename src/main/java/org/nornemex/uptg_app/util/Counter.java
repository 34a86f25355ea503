/*
 * Returns a static counter's value and then increments it, so the first id is zero.
 */
package org.nornemex.uptg_app.util;

public class Counter {
    private static volatile  long genId = 0;

    public static long generateId(){
        return genId++;
    }
}
