/*
 * Groups integer result codes as public constants. Each name spells its value, with NEG standing
 * for the minus sign, so RESULT_CODE_NEG_1 is -1.
 */
package com.cylaria.qcr.api.net;

/**
 * 错误码
 */
public class ResultCodes {

    public static final int RESULT_CODE_NEG_1=-1;

    public static final int RESULT_CODE_1=1;

    public static final int RESULT_CODE_200=200;

    public static final int RESULT_CODE_200000=200000;

    public static final int RESULT_CODE_30102=30102;

    public static final int RESULT_CODE_100000=100000;

    public static final int RESULT_CODE_100006=100006;

    public static final int RESULT_CODE_40001=40001;



}
