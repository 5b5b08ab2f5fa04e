package com.cntrust.securecore.bean;

/**
 * Stand-in for the SKF crypto device's out-parameter of a number (e.g. the PIN retries left).
 */
public class PLong {

    private long value;

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
