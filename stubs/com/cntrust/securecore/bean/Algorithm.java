package com.cntrust.securecore.bean;

/**
 * Stand-in for the SKF crypto device's algorithm ids; the device knows SM2 signing only.
 */
public enum Algorithm {
    SGD_SM2_1(0x00020100L);

    private final long id;

    Algorithm(long id) {
        this.id = id;
    }

    public long id() {
        return id;
    }
}
