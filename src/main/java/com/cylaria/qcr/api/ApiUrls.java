package com.cylaria.qcr.api;

import app.util.ServerConfig;

/**
 * Addresses of the app's backend, all under the one server setting.
 */
public class ApiUrls {

    public static final String BASE_URL = ServerConfig.serverUrl;
    public static final String WEB_BASE_URL = BASE_URL;

    public static final String CHECK_UPDATE_URL = BASE_URL + "/api/app/checkUpdate";
    public static final String SEND_CODE_URL = BASE_URL + "/api/sms/send";
    public static final String SEND_CHANGE_PHONE_CODE = BASE_URL + "/api/user/sendChangePhoneCode";
    public static final String LOGIN_URL = BASE_URL + "/api/user/loginByCode";
    public static final String LOGOUT_URL = BASE_URL + "/api/user/logout";
    public static final String USER_INFO = BASE_URL + "/api/user/info";
    public static final String CHANGE_PHONE = BASE_URL + "/api/user/changePhone";
    public static final String QKK_OCR_CHECK = BASE_URL + "/api/auth/check";
    public static final String OCR_SIGN = BASE_URL + "/api/ocr/sign";
    public static final String ID_CARD_UPLOAD = BASE_URL + "/api/ocr/idCardUpload";
    public static final String FACE_ID_SIGN = BASE_URL + "/api/face/sign";
    public static final String REAL_NAME_AUTH = BASE_URL + "/api/auth/realName";
    public static final String FACE_VERIFY_TYPE = BASE_URL + "/api/face/verifyType";
    public static final String ID_CARD_OCR = BASE_URL + "/api/ocr/idCard";
    public static final String USER_AUTH = BASE_URL + "/api/auth/state";
    public static final String FACE_CODE = BASE_URL + "/api/face/code";
    public static final String FACE_VIDEO_UPLOAD = BASE_URL + "/api/video/face";
    public static final String VERIFY_VIDEO_UPLOAD = BASE_URL + "/api/video/willing";
    public static final String OFFICE_LIST = BASE_URL + "/api/office/list";
    public static final String OFFICE_DETAIL = BASE_URL + "/api/office/detail";
    public static final String SIGN_SUBMIT = BASE_URL + "/api/office/signSubmit";
}
