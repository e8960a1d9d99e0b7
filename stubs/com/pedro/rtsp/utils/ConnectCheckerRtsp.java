// Stand-in for the RTSP streaming library's connection callback interface (served by no registry):
// only the callbacks DisplayService implements.
package com.pedro.rtsp.utils;

public interface ConnectCheckerRtsp {
    void onConnectionSuccessRtsp();

    void onConnectionFailedRtsp(String reason);

    void onNewBitrateRtsp(long bitrate);

    void onDisconnectRtsp();

    void onAuthErrorRtsp();

    void onAuthSuccessRtsp();
}
