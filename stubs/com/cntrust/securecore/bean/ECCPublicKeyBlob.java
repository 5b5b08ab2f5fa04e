package com.cntrust.securecore.bean;

/**
 * Stand-in for the SKF crypto device's SM2 public key: the point's X and Y, 32 bytes each.
 */
public class ECCPublicKeyBlob {

    private byte[] xCoordinate;
    private byte[] yCoordinate;

    public byte[] getXCoordinate() {
        return xCoordinate;
    }

    public void setXCoordinate(byte[] xCoordinate) {
        this.xCoordinate = xCoordinate;
    }

    public byte[] getYCoordinate() {
        return yCoordinate;
    }

    public void setYCoordinate(byte[] yCoordinate) {
        this.yCoordinate = yCoordinate;
    }
}
