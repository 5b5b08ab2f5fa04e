package com.webank.mbank.ocr.net;

/**
 * Stand-in for the ID-card OCR SDK's result (com.webank.mbank.ocr.net.EXIDCardResult): the card
 * fields the OCR service read for one order, the two warning codes (one character per check, "1"
 * marking a failed check, "00000000" when all passed) and the paths of the full card images the
 * scan saved.
 */
public class EXIDCardResult {
    public String orderNo;
    public String name;
    public String sex;
    public String nation;
    public String birth;
    public String address;
    public String cardNum;
    public String office;
    public String validDate;
    public String frontWarning;
    public String backWarning;
    public String frontFullImageSrc;
    public String backFullImageSrc;
}
