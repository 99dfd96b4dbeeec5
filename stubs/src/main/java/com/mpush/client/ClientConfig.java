package com.mpush.client;

import com.mpush.api.ClientListener;

/**
 * Stand-in for the MPush client API (com.mpush.client.ClientConfig): the settings of a Client.
 * allotServer is "http://host:port" of the push channel; the stand-in connects there directly.
 * publicKey and enableHttpProxy are kept but the stand-in channel uses neither (plain text on
 * 127.0.0.1, no HTTP over the push connection).
 */
public class ClientConfig {

    private String publicKey;
    private String allotServer;
    private String deviceId;
    private String clientVersion;
    private boolean enableHttpProxy;
    private ClientListener clientListener;
    private String userId;
    private String tags;

    public static ClientConfig build() {
        return new ClientConfig();
    }

    public ClientConfig setPublicKey(String publicKey) {
        this.publicKey = publicKey;
        return this;
    }

    public ClientConfig setAllotServer(String allotServer) {
        this.allotServer = allotServer;
        return this;
    }

    public ClientConfig setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public ClientConfig setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
        return this;
    }

    public ClientConfig setEnableHttpProxy(boolean enableHttpProxy) {
        this.enableHttpProxy = enableHttpProxy;
        return this;
    }

    public ClientConfig setClientListener(ClientListener clientListener) {
        this.clientListener = clientListener;
        return this;
    }

    public ClientConfig setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public ClientConfig setTags(String tags) {
        this.tags = tags;
        return this;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getAllotServer() {
        return allotServer;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public boolean isEnableHttpProxy() {
        return enableHttpProxy;
    }

    public ClientListener getClientListener() {
        return clientListener;
    }

    public String getUserId() {
        return userId;
    }

    public String getTags() {
        return tags;
    }

    /**
     * New Client over this config.
     */
    public SocketClient create() {
        return new SocketClient(this);
    }
}
