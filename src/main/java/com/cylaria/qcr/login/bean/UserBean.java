/*
 * Maps the top-level body of the code-login response. The account details arrive twice: as flat
 * keys on this object and as the nested "user" object, which is parsed into a LoginBean and
 * exposed as getUserX. LoginByCodeRequest reads only userId and userX. Most fields are typed
 * Object, so Gson's default handling keeps whatever JSON shape arrives. An object becomes a map,
 * an array a list, and a number a Double. As a result, callers must check and cast each value
 * before using it. Only currClientRole, doReal, userId and userX have concrete types, and a parse
 * can fail only on a mismatch in one of these four.
 */
package com.cylaria.qcr.login.bean;

import com.google.gson.annotations.SerializedName;

public class UserBean {


    @SerializedName("authCode")
    private Object authCode;
    @SerializedName("city")
    private Object city;
    @SerializedName("currClientRole")
    private String currClientRole;
    @SerializedName("currEnt")
    private Object currEnt;
    /**
     * This is read through isDoReal instead of a getDoReal method.
     */
    @SerializedName("doReal")
    private Boolean doReal;
    @SerializedName("entList")
    private Object entList;
    /**
     * A numeric id such as 42 is parsed into this Object field as the Double 42.0, so callers that
     * expect an integer must convert it.
     */
    @SerializedName("id")
    private Object id;
    @SerializedName("locked")
    private Object locked;
    @SerializedName("loginName")
    private Object loginName;
    @SerializedName("mobile")
    private Object mobile;
    @SerializedName("platformTag")
    private Object platformTag;
    @SerializedName("platformUsers")
    private Object platformUsers;
    @SerializedName("qqAvatarUrl")
    private Object qqAvatarUrl;
    @SerializedName("qqNickname")
    private Object qqNickname;
    @SerializedName("realName")
    private Object realName;
    /**
     * Unlike id, this is typed Integer, so 42 stays 42. A fractional or non-numeric value makes
     * Gson fail the whole parse.
     */
    @SerializedName("userId")
    private Integer userId;
    @SerializedName("userName")
    private Object userName;
    @SerializedName("userPic")
    private Object userPic;
    @SerializedName("userToken")
    private Object userToken;
    /**
     * The field name differs from the JSON key "user", so this mapping depends on the annotation
     * and not on the field name.
     */
    @SerializedName("user")
    private LoginBean userX;
    @SerializedName("wxAvatarUrl")
    private Object wxAvatarUrl;
    @SerializedName("wxNickname")
    private Object wxNickname;
    @SerializedName("zxkjClientRole")
    private Object zxkjClientRole;

    public Object getAuthCode() {
        return authCode;
    }

    public Object getCity() {
        return city;
    }

    public String getCurrClientRole() {
        return currClientRole;
    }

    public Object getCurrEnt() {
        return currEnt;
    }


    /**
     * A JSON array arrives here as a java.util.List of Gson-parsed elements, not as typed beans.
     */
    public Object getEntList() {
        return entList;
    }

    public Object getId() {
        return id;
    }

    public Object getLocked() {
        return locked;
    }

    public Object getLoginName() {
        return loginName;
    }

    public Object getMobile() {
        return mobile;
    }

    public Object getPlatformTag() {
        return platformTag;
    }

    public Object getPlatformUsers() {
        return platformUsers;
    }

    public Object getQqAvatarUrl() {
        return qqAvatarUrl;
    }

    public Object getQqNickname() {
        return qqNickname;
    }

    public Object getRealName() {
        return realName;
    }

    public Integer getUserId() {
        return userId;
    }

    public Object getUserName() {
        return userName;
    }

    public Object getUserPic() {
        return userPic;
    }

    public Object getUserToken() {
        return userToken;
    }

    /**
     * LoginByCodeRequest saves this nested record; it is null if the response had no "user"
     * object.
     */
    public LoginBean getUserX() {
        return userX;
    }

    public Object getWxAvatarUrl() {
        return wxAvatarUrl;
    }

    public Object getWxNickname() {
        return wxNickname;
    }

    public Object getZxkjClientRole() {
        return zxkjClientRole;
    }

    public void setAuthCode(Object authCode) {
        this.authCode = authCode;
    }

    public void setCity(Object city) {
        this.city = city;
    }

    public void setCurrClientRole(String currClientRole) {
        this.currClientRole = currClientRole;
    }

    public void setCurrEnt(Object currEnt) {
        this.currEnt = currEnt;
    }

    /**
     * This returns the boxed value, so it is null when "doReal" is absent.
     */
    public Boolean isDoReal() {
        return doReal;
    }

    public void setDoReal(Boolean doReal) {
        this.doReal = doReal;
    }

    public void setEntList(Object entList) {
        this.entList = entList;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public void setLocked(Object locked) {
        this.locked = locked;
    }

    public void setLoginName(Object loginName) {
        this.loginName = loginName;
    }

    public void setMobile(Object mobile) {
        this.mobile = mobile;
    }

    public void setPlatformTag(Object platformTag) {
        this.platformTag = platformTag;
    }

    public void setPlatformUsers(Object platformUsers) {
        this.platformUsers = platformUsers;
    }

    public void setQqAvatarUrl(Object qqAvatarUrl) {
        this.qqAvatarUrl = qqAvatarUrl;
    }

    public void setQqNickname(Object qqNickname) {
        this.qqNickname = qqNickname;
    }

    public void setRealName(Object realName) {
        this.realName = realName;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setUserName(Object userName) {
        this.userName = userName;
    }

    public void setUserPic(Object userPic) {
        this.userPic = userPic;
    }

    public void setUserToken(Object userToken) {
        this.userToken = userToken;
    }

    public void setUserX(LoginBean userX) {
        this.userX = userX;
    }

    public void setWxAvatarUrl(Object wxAvatarUrl) {
        this.wxAvatarUrl = wxAvatarUrl;
    }

    public void setWxNickname(Object wxNickname) {
        this.wxNickname = wxNickname;
    }

    public void setZxkjClientRole(Object zxkjClientRole) {
        this.zxkjClientRole = zxkjClientRole;
    }
}
