/*
 * Carries the user record returned by the user auth request, made of identity strings and three
 * boolean flags. UserAuthCallback reads videoAuth first and then signAuth to pick the next screen,
 * so these flags steer the verification flow.
 */
package com.cylaria.qcr.qkkocr.bean;

import java.io.Serializable;

/**
 * Implementing Serializable lets an instance be put into a Bundle or Intent extra as it stands.
 */
public class QCRUserInfoBean implements Serializable {

    private String dzfUserId;

    private String idCard;

    private String name;

    private String phone;

    private String pkEntrepreneur;

    private boolean qkkUser;

    private boolean signAuth;

    /**
     * False, the default, sends UserAuthCallback to video recording before signAuth is even
     * checked.
     */
    private boolean videoAuth;

    public String getDzfUserId() {
        return dzfUserId;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPkEntrepreneur() {
        return pkEntrepreneur;
    }

    public boolean isQkkUser() {
        return qkkUser;
    }

    public boolean isSignAuth() {
        return signAuth;
    }

    public boolean isVideoAuth() {
        return videoAuth;
    }

    public void setDzfUserId(String dzfUserId) {
        this.dzfUserId = dzfUserId;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPkEntrepreneur(String pkEntrepreneur) {
        this.pkEntrepreneur = pkEntrepreneur;
    }

    public void setQkkUser(boolean qkkUser) {
        this.qkkUser = qkkUser;
    }

    public void setSignAuth(boolean signAuth) {
        this.signAuth = signAuth;
    }

    public void setVideoAuth(boolean videoAuth) {
        this.videoAuth = videoAuth;
    }
}
