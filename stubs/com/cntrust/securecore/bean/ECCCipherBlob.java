package com.cntrust.securecore.bean;

/**
 * Stand-in for the SKF crypto device's SM2 cipher text: the whole C1C3C2 text of GM/T 0003.
 */
public class ECCCipherBlob {

    private byte[] cipher;

    public byte[] getCipher() {
        return cipher;
    }

    public void setCipher(byte[] cipher) {
        this.cipher = cipher;
    }
}
