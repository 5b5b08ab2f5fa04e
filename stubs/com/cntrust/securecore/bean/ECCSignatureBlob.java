package com.cntrust.securecore.bean;

import com.cntrust.securecore.utils.hexStringtoByte;

/**
 * Stand-in for the SKF crypto device's SM2 signature, r and s of 32 bytes each. Its text is
 * "R:" + hex(r) + ",S:" + hex(s); setSignature takes hex(r) + hex(s).
 */
public class ECCSignatureBlob {

    private byte[] r;
    private byte[] s;

    public byte[] getR() {
        return r;
    }

    public byte[] getS() {
        return s;
    }

    /**
     * Sets r and s from 64 bytes, r first.
     */
    public void setRS(byte[] rs) {
        if (rs.length != 64) {
            throw new IllegalArgumentException("signature must be 64 bytes, not " + rs.length);
        }
        r = new byte[32];
        s = new byte[32];
        System.arraycopy(rs, 0, r, 0, 32);
        System.arraycopy(rs, 32, s, 0, 32);
    }

    /**
     * Sets r and s from the hex text of r followed by s (128 digits).
     */
    public void setSignature(String hex) {
        setRS(hexStringtoByte.hexStringtoBytes(hex));
    }

    @Override
    public String toString() {
        if (r == null || s == null) {
            return "";
        }
        return "R:" + hexStringtoByte.bytesToHexString(r) + ",S:" + hexStringtoByte.bytesToHexString(s);
    }
}
