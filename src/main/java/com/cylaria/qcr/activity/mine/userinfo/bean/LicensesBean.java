/*
 * Carries a user's personal and company profile (identity, contact details, office location, card
 * images and verification statuses) as plain private fields behind getters and setters. No method
 * checks or converts a value: each setter stores its argument as given and the matching getter
 * returns it. The String fields read null and the int status fields read 0 until they are set.
 */
package com.cylaria.qcr.activity.mine.userinfo.bean;

public class LicensesBean {

    /**
     * Like realAuth and regstus, these status codes are not interpreted anywhere in this class. A
     * bean that was never filled reads 0, which cannot be told apart from a status that really is
     * 0.
     */
    private int appstus;//企业认证状态
    private String cid;//工商id
    private String code;//企业名称
    /**
     * Stored independently of cid, so either one may be null while the other is set.
     */
    private String dzfUserId;//注册电子发票ID
    private String email;//邮箱
    /**
     * The card's back side as Base64 image data (UserInfoActivity decodes it); may be null.
     */
    private String fmimg;//反面id
    private String name;//姓名
    private String phone;//手机号
    /**
     * pkProvince, pkCity and pkDistrict are kept as separate strings. Nothing here checks that
     * they form one province-city-district chain, or that workCityName matches pkCity.
     */
    private String pkCity;//办公城市id
    private String pkDistrict;//办公区县id
    private String pkProvince;//办公省id
    private int realAuth;//个人认证状态
    private int regstus;//平台认证标识
    private String signimg;//头像
    private String workAddr;//办公详细地址
    private String workCityName;//办公城市名
    /**
     * The card's front side as Base64 image data (UserInfoActivity decodes it); may be null.
     */
    private String zmimg;//正面id

    public int getAppstus() {
        return appstus;
    }

    public String getCid() {
        return cid;
    }

    public String getCode() {
        return code;
    }

    public String getDzfUserId() {
        return dzfUserId;
    }

    public String getEmail() {
        return email;
    }

    public String getFmimg() {
        return fmimg;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPkCity() {
        return pkCity;
    }

    public String getPkDistrict() {
        return pkDistrict;
    }

    public String getPkProvince() {
        return pkProvince;
    }

    public int getRealAuth() {
        return realAuth;
    }

    public int getRegstus() {
        return regstus;
    }

    public String getSignimg() {
        return signimg;
    }

    public String getWorkAddr() {
        return workAddr;
    }

    public String getWorkCityName() {
        return workCityName;
    }

    public String getZmimg() {
        return zmimg;
    }

    public void setAppstus(int appstus) {
        this.appstus = appstus;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDzfUserId(String dzfUserId) {
        this.dzfUserId = dzfUserId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFmimg(String fmimg) {
        this.fmimg = fmimg;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPkCity(String pkCity) {
        this.pkCity = pkCity;
    }

    public void setPkDistrict(String pkDistrict) {
        this.pkDistrict = pkDistrict;
    }

    public void setPkProvince(String pkProvince) {
        this.pkProvince = pkProvince;
    }

    public void setRealAuth(int realAuth) {
        this.realAuth = realAuth;
    }

    public void setRegstus(int regstus) {
        this.regstus = regstus;
    }

    public void setSignimg(String signimg) {
        this.signimg = signimg;
    }

    public void setWorkAddr(String workAddr) {
        this.workAddr = workAddr;
    }

    public void setWorkCityName(String workCityName) {
        this.workCityName = workCityName;
    }

    public void setZmimg(String zmimg) {
        this.zmimg = zmimg;
    }
}
