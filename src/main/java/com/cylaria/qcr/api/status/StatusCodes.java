/*
 * Integer status codes as interface constants; each name spells its value, so STATUS_999 is 999.
 */
package com.cylaria.qcr.api.status;

/**
 * 响应码
 */
public interface StatusCodes {
    int STATUS_0 = 0;
    int STATUS_200 = 200;
    int STATUS_1 = 1;
    int STATUS_30102 = 30102;
    int STATUS_203 = 203;
    int STATUS_999 = 999;
    int STATUS_10006 = 10006;
    int STATUS_100000 = 100000;
}
