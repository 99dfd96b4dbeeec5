package com.mpush.api;

/**
 * Stand-in for the MPush client API (com.mpush.api.ClientListener): the callbacks of a Client.
 */
public interface ClientListener {

    void onConnected(Client client);

    void onDisConnected(Client client);

    /**
     * @param heartbeat heartbeat interval in ms the server asks for
     */
    void onHandshakeOk(Client client, int heartbeat);

    void onReceivePush(Client client, byte[] content, int messageId);

    void onKickUser(String deviceId, String userId);

    void onBind(boolean success, String userId);

    void onUnbind(boolean success, String userId);
}
