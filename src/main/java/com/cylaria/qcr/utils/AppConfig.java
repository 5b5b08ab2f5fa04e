package com.cylaria.qcr.utils;

/**
 * Ids the app is registered under at its outside services.
 */
public class AppConfig {
    /** The customer-service chat's access id. */
    public static final String CLIENT_ID = "qcr-kf-access";
    /** The face-verification and OCR service's app id and its licence. */
    public static final String APP_ID = "qcrXlg";
    public static final String PUBLIC_KEY = "";
}
