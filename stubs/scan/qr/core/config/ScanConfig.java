package scan.qr.core.config;

import java.io.Serializable;

/**
 * Stand-in for the QR scanner's options, passed to the scan screen in the intent extra
 * "zxingConfig". mainOption: beep when a code is read; extraOption: keep the screen on while the
 * scan screen shows. Both are on unless turned off.
 */
public class ScanConfig implements Serializable {

    private boolean mainOption = true;
    private boolean extraOption = true;

    public boolean isMainOption() {
        return mainOption;
    }

    public void setMainOption(boolean mainOption) {
        this.mainOption = mainOption;
    }

    public boolean isExtraOption() {
        return extraOption;
    }

    public void setExtraOption(boolean extraOption) {
        this.extraOption = extraOption;
    }
}
