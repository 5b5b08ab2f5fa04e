package com.cntrust.securecore.bean;

/**
 * Stand-in for the SKF crypto device's result codes (the values of GM/T 0016); value() is the code.
 */
public enum ResultCode {
    SAR_OK(0x00000000L),
    SAR_FAIL(0x0A000001L),
    SAR_NOTSUPPORTYETERR(0x0A000003L),
    SAR_INVALIDHANDLEERR(0x0A000005L),
    SAR_INVALIDPARAMERR(0x0A000006L),
    SAR_NAMELENERR(0x0A000009L),
    SAR_NOTINITIALIZEERR(0x0A00000CL),
    SAR_INDATALENERR(0x0A000010L),
    SAR_INDATAERR(0x0A000011L),
    SAR_KEYNOTFOUNTERR(0x0A00001BL),
    SAR_CERTNOTFOUNTERR(0x0A00001CL),
    SAR_PIN_INCORRECT(0x0A000024L),
    SAR_PIN_LOCKED(0x0A000025L),
    SAR_PIN_LEN_RANGE(0x0A000027L),
    SAR_USER_TYPE_INVALID(0x0A00002AL),
    SAR_APPLICATION_EXISTS(0x0A00002CL),
    SAR_APPLICATION_NOT_EXISTS(0x0A00002EL),
    SAR_FILE_ALREADY_EXIST(0x0A00002FL),
    SAR_FILE_NOT_EXIST(0x0A000031L);

    private final long value;

    ResultCode(long value) {
        this.value = value;
    }

    public long value() {
        return value;
    }
}
