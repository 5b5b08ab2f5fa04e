/*
 * Groups the data of the office list response: the signer's identity strings, the fields needSign
 * and signType kept as text, and a list of DocumentsBean entries. OfficeListCallback hands one
 * instance of it to the list screen through bindOffice.
 */
package com.cylaria.qcr.qkkocr.bean;

import java.util.List;

public class OfficeBean {


    private String cardId;
    /**
     * Stays null until setDocuments is called, and the getter returns this same list object, so
     * changes made through it reach the bean.
     */
    private List<DocumentsBean> documents;
    private String haxtex;
    private String name;
    /**
     * needSign is a String rather than a boolean, so callers compare its text instead of testing a
     * flag.
     */
    private String needSign;
    private String nsrmc;
    private String phone;
    private String signIdCard;
    private String signName;
    private String signType;

    public String getCardId() {
        return cardId;
    }

    public List<DocumentsBean> getDocuments() {
        return documents;
    }

    public String getHaxtex() {
        return haxtex;
    }

    public String getName() {
        return name;
    }

    public String getNeedSign() {
        return needSign;
    }

    public String getNsrmc() {
        return nsrmc;
    }

    public String getPhone() {
        return phone;
    }

    public String getSignIdCard() {
        return signIdCard;
    }

    public String getSignName() {
        return signName;
    }

    public String getSignType() {
        return signType;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setDocuments(List<DocumentsBean> documents) {
        this.documents = documents;
    }

    public void setHaxtex(String haxtex) {
        this.haxtex = haxtex;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNeedSign(String needSign) {
        this.needSign = needSign;
    }

    public void setNsrmc(String nsrmc) {
        this.nsrmc = nsrmc;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSignIdCard(String signIdCard) {
        this.signIdCard = signIdCard;
    }

    public void setSignName(String signName) {
        this.signName = signName;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }
}
