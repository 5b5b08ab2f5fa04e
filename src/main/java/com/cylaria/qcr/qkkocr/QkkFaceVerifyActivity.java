/*
 * An activity that reports layout id 0 and adds nothing else.
 */
package com.cylaria.qcr.qkkocr;

import com.cylaria.qcr.base.AbsBaseActivity;

public class QkkFaceVerifyActivity extends AbsBaseActivity {

    @Override
    public int getLayoutId() {
        return 0;
    }
}
