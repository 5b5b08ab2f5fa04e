package com.cylaria.qcr.qkkocr.bean;

import java.io.Serializable;

/**
 * ID card fields read by the OCR request. Serializable, because IdCardOcrCallback hands it to the
 * result screen as the "IdcardInfo" extra.
 */
public class QkkOcrBean implements Serializable {

    private String name;
    private String cardNum;
    private String nation;
    /**
     * Validity period as printed on the back of the card.
     */
    private String expiryDate;

    public String getName() {
        return name;
    }

    public String getCardNum() {
        return cardNum;
    }

    public String getNation() {
        return nation;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }
}
