/*
 * Holds one user's account and profile record as parsed by Gson, with each field bound to the JSON
 * key named in its @SerializedName annotation. Gson sets the fields directly by reflection, so the
 * setters are not needed for parsing. The boxed Integer and Boolean types let a missing or null
 * key stay null instead of becoming 0 or false. Getters return the stored value as is. About half
 * of the setters return this so calls can be chained, but setId, setLoginName, setMobile,
 * setPlatformTag, setRealName, setUserName and setUserToken return void, which ends a chain.
 */
package com.cylaria.qcr.login.bean;

import com.google.gson.annotations.SerializedName;

/**
 * UserBean holds this type as its nested "user" object, and LoginByCodeRequest passes that object
 * to LoginSaver.saveLogin after a code login.
 */
public class LoginBean {

    @SerializedName("email")
    private String email;
    /**
     * This is Integer here, but UserBean declares its own "id" as Object.
     */
    @SerializedName("id")
    private Integer id;
    @SerializedName("locked")
    private Boolean locked;
    @SerializedName("loginName")
    private String loginName;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("platformTag")
    private String platformTag;
    @SerializedName("platformUserExtra")
    private String platformUserExtra;
    @SerializedName("platformUserId")
    private String platformUserId;
    @SerializedName("qqAvatarUrl")
    private String qqAvatarUrl;
    @SerializedName("qqNickname")
    private String qqNickname;
    @SerializedName("realName")
    private String realName;
    @SerializedName("userName")
    private String userName;
    @SerializedName("userPic")
    private String userPic;
    /**
     * LoginByCodeRequest does not log this object, because it carries this token.
     */
    @SerializedName("userToken")
    private String userToken;
    @SerializedName("wxAvatarUrl")
    private String wxAvatarUrl;
    @SerializedName("wxNickname")
    private String wxNickname;

    public String getEmail() {
        return email;
    }

    public Integer getId() {
        return id;
    }

    /**
     * This can return null, so unboxing it directly in an if condition would throw a
     * NullPointerException.
     */
    public Boolean getLocked() {
        return locked;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPlatformTag() {
        return platformTag;
    }

    public String getPlatformUserExtra() {
        return platformUserExtra;
    }

    public String getPlatformUserId() {
        return platformUserId;
    }

    public String getQqAvatarUrl() {
        return qqAvatarUrl;
    }

    public String getQqNickname() {
        return qqNickname;
    }

    public String getRealName() {
        return realName;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPic() {
        return userPic;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getWxAvatarUrl() {
        return wxAvatarUrl;
    }

    public String getWxNickname() {
        return wxNickname;
    }

    /**
     * This returns this, so it can start a chain such as setEmail(e).setLocked(false).
     */
    public LoginBean setEmail(String email) {
        this.email = email;
        return this;
    }

    /**
     * This returns void, so it cannot sit in the middle of a chain of setters.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public LoginBean setLocked(Boolean locked) {
        this.locked = locked;
        return this;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPlatformTag(String platformTag) {
        this.platformTag = platformTag;
    }

    public LoginBean setPlatformUserExtra(String platformUserExtra) {
        this.platformUserExtra = platformUserExtra;
        return this;
    }

    public LoginBean setPlatformUserId(String platformUserId) {
        this.platformUserId = platformUserId;
        return this;
    }

    public LoginBean setQqAvatarUrl(String qqAvatarUrl) {
        this.qqAvatarUrl = qqAvatarUrl;
        return this;
    }

    public LoginBean setQqNickname(String qqNickname) {
        this.qqNickname = qqNickname;
        return this;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public LoginBean setUserPic(String userPic) {
        this.userPic = userPic;
        return this;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public LoginBean setWxAvatarUrl(String wxAvatarUrl) {
        this.wxAvatarUrl = wxAvatarUrl;
        return this;
    }

    public LoginBean setWxNickname(String wxNickname) {
        this.wxNickname = wxNickname;
        return this;
    }


}
