package com.mpush.api;

/**
 * Stand-in for the MPush client API (com.mpush.api.Client): one connection to the push channel.
 * The implementation is com.mpush.client.SocketClient (wire format described there).
 */
public interface Client {

    /**
     * Connects (and keeps reconnecting) in the background; does nothing while already running.
     */
    void start();

    /**
     * Closes the connection for good; start() opens a new one.
     */
    void stop();

    boolean isRunning();

    /**
     * Sends a heartbeat over the open connection; starts the client again when it is not running.
     */
    void healthCheck();

    /**
     * Binds the user (sent now when the handshake is done, otherwise right after it).
     */
    void bindUser(String userId, String tags);

    void unbindUser();
}
