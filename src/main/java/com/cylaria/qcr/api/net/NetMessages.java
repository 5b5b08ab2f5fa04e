/*
 * Holds fixed Chinese user notices for three cases: no network connection, a busy network and a
 * busy server.
 */
package com.cylaria.qcr.api.net;

/**
 * 定义网络请求过程中的提示消息
 */

public class NetMessages {


    /**
     * 网络请求错误基本提示
     */
    public static final String networkUnavailableMsg="您的网络未连接，请稍后重试!!";
    public static final String networkBusyMsg="网络繁忙，请稍后重试!!";
    public static final String serverBusyMsg="服务器繁忙，请稍后重试!!";

}
