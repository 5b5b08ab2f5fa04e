package com.webank.facelight.ui;

/**
 * Stand-in for the face SDK's verification status holder (com.webank.facelight.ui
 * .FaceVerifyStatus); only its liveness modes are used.
 */
public class FaceVerifyStatus {

    /** Liveness mode: action (ACT), light reflection (REFLECTION) or reading numbers (NUM). */
    public enum Mode {
        ACT, REFLECTION, NUM
    }
}
