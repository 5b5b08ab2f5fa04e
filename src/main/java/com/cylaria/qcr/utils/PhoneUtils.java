package com.cylaria.qcr.utils;

import android.text.TextUtils;

public class PhoneUtils {

    /** A mainland mobile number: eleven digits, 1 then 3 to 9. */
    public static boolean isMobileNumber(String phone) {
        return !TextUtils.isEmpty(phone) && phone.matches("1[3-9]\\d{9}");
    }
}
