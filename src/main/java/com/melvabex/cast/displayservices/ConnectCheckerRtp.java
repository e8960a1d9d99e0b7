package com.melvabex.cast.displayservices;

/**
 * Connection callbacks of an RTP stream; DisplayService keeps one that turns them into
 * notifications.
 */
public interface ConnectCheckerRtp {
    void onConnectionSuccessRtp();

    void onConnectionFailedRtp(String reason);

    void onNewBitrateRtp(long bitrate);

    void onDisconnectRtp();

    void onAuthErrorRtp();

    void onAuthSuccessRtp();
}
