/*
 * Collects integer codes as interface constants. Interface fields are implicitly public, static
 * and final, so any implementing class can use them without qualification. Each constant's value
 * equals the number in its name, so no two constants share a value. The constants are not declared
 * in numeric order; CODE_416, for example, appears far below CODE_415. Some values also appear in
 * other code classes of this package: 1 matches ResultCodes.RESULT_CODE_1 and
 * StatusCodes.STATUS_1, and 203 matches StatusCodes.STATUS_203.
 */
package com.cylaria.qcr.api.params;

/**
 * 错误码
 */
public interface ErrorCodes {

    int CODE_301 = 301;
    int CODE_1203 = 1203;
    int CODE_302 = 302;
    int CODE_1204 = 1204;
    int CODE_305 = 305;
    int CODE_1205 = 1205;
    int CODE_401 = 401;
    int CODE_1206 = 1206;
    int CODE_403 = 403;
    int CODE_1301 = 1301;
    int CODE_404 = 404;
    int CODE_1302 = 1302;
    int CODE_409 = 409;
    int CODE_1303 = 1303;
    int CODE_410 = 410;
    int CODE_1401 = 1401;
    int CODE_412 = 412;
    int CODE_1402 = 1402;
    int CODE_413 = 413;
    int CODE_1403 = 1403;
    int CODE_414 = 414;
    int CODE_1404 = 1404;
    int CODE_415 = 415;
    int CODE_1405 = 1405;
    int CODE_417 = 417;
    int CODE_1406 = 1406;
    int CODE_418 = 418;
    int CODE_1407 = 1407;
    int CODE_419 = 419;
    int CODE_1408 = 1408;
    int CODE_420 = 420;
    int CODE_1409 = 1409;
    int CODE_421 = 421;
    int CODE_1410 = 1410;
    int CODE_422 = 422;
    int CODE_1411 = 1411;
    int CODE_423 = 423;
    int CODE_1412 = 1412;
    int CODE_424 = 424;
    int CODE_1413 = 1413;
    int CODE_425 = 425;
    int CODE_1501 = 1501;
    int CODE_426 = 426;
    int CODE_1502 = 1502;
    int CODE_427 = 427;
    int CODE_1503 = 1503;
    int CODE_428 = 428;
    int CODE_1504 = 1504;
    int CODE_429 = 429;
    int CODE_1505 = 1505;
    int CODE_430 = 430;
    int CODE_1601 = 1601;
    int CODE_1 = 1;
    int CODE_431 = 431;
    int CODE_1602 = 1602;
    int CODE_2 = 2;
    int CODE_432 = 432;
    int CODE_1603 = 1603;
    int CODE_11 = 11;
    int CODE_602 = 602;
    int CODE_1701 = 1701;
    int CODE_12 = 12;
    int CODE_604 = 604;
    int CODE_1702 = 1702;
    int CODE_13 = 13;
    int CODE_605 = 605;
    int CODE_1703 = 1703;
    int CODE_14 = 14;
    int CODE_607 = 607;
    int CODE_1704 = 1704;
    int CODE_15 = 15;
    int CODE_608 = 608;
    int CODE_1801 = 1801;
    int CODE_16 = 16;
    int CODE_702 = 702;
    int CODE_1802 = 1802;
    int CODE_21 = 21;
    int CODE_703 = 703;
    int CODE_1803 = 1803;
    int CODE_22 = 22;
    int CODE_704 = 704;
    int CODE_1804 = 1804;
    int CODE_23 = 23;
    int CODE_801 = 801;
    int CODE_1805 = 1805;
    int CODE_24 = 24;
    int CODE_802 = 802;
    int CODE_1806 = 1806;
    int CODE_10 = 10;
    int CODE_803 = 803;
    int CODE_1807 = 1807;
    int CODE_101 = 101;
    int CODE_804 = 804;
    int CODE_416 = 416;
    int CODE_806 = 806;
    int CODE_9 = 9;
    int CODE_808 = 808;
    int CODE_104 = 104;
    int CODE_809 = 809;
    int CODE_105 = 105;
    int CODE_810 = 810;
    int CODE_106 = 106;
    int CODE_811 = 811;
    int CODE_107 = 107;
    int CODE_812 = 812;
    int CODE_108 = 108;
    int CODE_1101 = 1101;
    int CODE_109 = 109;
    int CODE_1102 = 1102;
    int CODE_8 = 8;
    int CODE_1103 = 1103;
    int CODE_201 = 201;
    int CODE_1105 = 1105;
    int CODE_203 = 203;
    int CODE_1106 = 1106;
    int CODE_204 = 204;
    int CODE_1201 = 1201;

}
