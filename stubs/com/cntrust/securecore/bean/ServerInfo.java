package com.cntrust.securecore.bean;

/**
 * Stand-in for the SKF crypto device's address of its co-signing server.
 */
public class ServerInfo {

    private String ip;
    private Integer port;

    public ServerInfo() {
    }

    public ServerInfo(String ip, Integer port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIP() {
        return ip;
    }

    public void setIP(String ip) {
        this.ip = ip;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }
}
