// Stand-in for the screen-capture RTSP server (MediaProjection, the H.264/AAC encoders and the RTSP
// server come from a library served by no registry, and need a device). It keeps only the state
// DisplayService drives: the screen-capture consent, the prepared video and audio, the running
// stream, audio on or off, and the rtsp://address:port/ endpoint. It captures and sends nothing.
package com.melvabex.cast.rtspserver;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;

import com.pedro.rtsp.utils.ConnectCheckerRtsp;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class RtspServerDisplay {
    private final Context context;
    private final ConnectCheckerRtsp connectChecker;
    private final int port;

    private int resultCode = Activity.RESULT_CANCELED;
    private Intent resultData;
    private boolean videoPrepared = false;
    private boolean audioPrepared = false;
    private boolean streaming = false;
    private boolean audioEnabled = true;
    private boolean recording = false;

    public RtspServerDisplay(Context context, boolean useOpengl, ConnectCheckerRtsp connectChecker, int port) {
        this.context = context;
        this.connectChecker = connectChecker;
        this.port = port;
    }

    /** The system's screen-capture consent intent. */
    public Intent sendIntent() {
        MediaProjectionManager manager =
                (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        return manager.createScreenCaptureIntent();
    }

    public void setIntentResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.resultData = data;
    }

    /** Video can be prepared once the user has consented to the screen capture. */
    public boolean prepareVideo(int width, int height, int fps, int bitrate, int rotation, int dpi) {
        videoPrepared = resultCode == Activity.RESULT_OK && resultData != null
                && width > 0 && height > 0 && fps > 0 && bitrate > 0 && dpi > 0;
        return videoPrepared;
    }

    /** Audio is taken from the microphone, so it needs the RECORD_AUDIO permission. */
    public boolean prepareAudio(int bitrate, int sampleRate, boolean isStereo, boolean echoCanceler,
                                boolean noiseSuppressor) {
        audioPrepared = bitrate > 0 && sampleRate > 0
                && context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
        return audioPrepared;
    }

    public void startStream() {
        streaming = videoPrepared && audioPrepared;
    }

    public void stopStream() {
        streaming = false;
        videoPrepared = false;
        audioPrepared = false;
    }

    /** Recording to a local file; this stand-in never records. */
    public boolean isRecording() {
        return recording;
    }

    public void disableAudio() {
        audioEnabled = false;
    }

    public void enableAudio() {
        audioEnabled = true;
    }

    /** The address a player on the network opens: this device's IPv4 address and the server port. */
    public String getEndPointConnection() {
        return "rtsp://" + localIpv4Address() + ":" + port + "/";
    }

    private static String localIpv4Address() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) continue;
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address) return address.getHostAddress();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "127.0.0.1";
    }
}
