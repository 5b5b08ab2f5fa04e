package com.yzq.zxinglibrary.bean;

import java.io.Serializable;

/**
 * Stand-in for the QR scanner's options, passed to the scan screen in the intent extra
 * "zxingConfig". playBeep: beep when a code is read; shake: vibrate when a code is read. Both are
 * on unless turned off.
 */
public class ZxingConfig implements Serializable {

    private boolean playBeep = true;
    private boolean shake = true;

    public boolean isPlayBeep() {
        return playBeep;
    }

    public void setPlayBeep(boolean playBeep) {
        this.playBeep = playBeep;
    }

    public boolean isShake() {
        return shake;
    }

    public void setShake(boolean shake) {
        this.shake = shake;
    }
}
