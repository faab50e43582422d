/*
 * Empty public class with only a no-argument constructor.
 */
package com.quanetia.pubgroombook;

public class DataBindingInfo {
    public DataBindingInfo() {
    }
}
