/*
 * Drives screen capture and casting on behalf of the bound activity. requestMediaProject launches
 * the capture-permission intent under request code 1, and onActivityResult, given that code, hands
 * the grant to DisplayService, starts the service with a start command, starts a RecordTimerThread
 * whose callback posts the elapsed time over EventBus, and marks recording as on. stopRecord
 * undoes this: it stops the timer, resets the start time and flag, stops any ScreenCastControl
 * that castRTSP2TV created, and stops the service. Mute and unmute send further commands to the
 * same service, and the speaker methods share one cached AudioManager and a saved voice-call
 * volume.
 */
package com.melvabex.cast.displayservices;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import ccom.melvabex.cast.displayservices.DisplayService;

import com.melvabex.cast.app_clink.comm.ControlInputData;
import com.melvabex.cast.app_clink.dlna.ScreenCastControl;
import com.melvabex.cast.main.RecordTimerThread;
import com.melvabex.comm.AppMessage;
import com.melvabex.comm.TimeStringUtil;
import com.melvabex.comm.base.BaseActivity;
import com.melvabex.comm.event.CastEvent;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class DisplayRecordManager {

    private static final int DEFAULT_ORIENTATION_0 = 0;
    private static final int DEFAULT_ORIENTATION_90 = 90;

    private BaseActivity mBindActivity;


    private ScreenCastControl mCastControl;
    private AudioManager mAudioManager;
    /**
     * Voice-call volume saved by openSpeaker and written back by closeSpeaker; 10 is what
     * closeSpeaker restores if openSpeaker has not run yet.
     */
    private int mCurrVolume = 10;

    private RecordTimerThread mTimerThread = null;

    private boolean mIsRecording = false;
    /**
     * Start of recording in milliseconds; 0 before the first start and after stopRecord.
     */
    private long mStartTime = 0;


    public DisplayRecordManager(BaseActivity bind) {
        mBindActivity = bind;
    }

    private BaseActivity getActivity() {
        return mBindActivity;
    }

    /**
     * Request code 1 must match the check in onActivityResult. DisplayService is given the
     * activity before its intent is built.
     */
    public void requestMediaProject() {
        DisplayService.Companion.init(getActivity());
        Intent intent = DisplayService.Companion.sendIntent();
        getActivity().startActivityForResult(intent, 1);
    }

    /**
     * Returns true only for request code 1 so the caller can pass other codes on; resultCode and
     * data go to DisplayService.setData before the start command is sent.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean bHandled = true;
        //rtsp
        if (requestCode == 1) {
            DisplayService.Companion.setData(resultCode, data);
            Intent intent = new Intent(getActivity().getBaseContext(), DisplayService.class);
            intent.putExtra("RTSP_SERVER_COMMAND", "RTSP_SERVER_COMMAND_START");
            getActivity().startService(intent);

            mStartTime = System.currentTimeMillis();
            mTimerThread = new RecordTimerThread(new RecordTimerThread.TimeCallback() {
                @Override
                public void onTimeUp() {
                    // Each timer callback posts MSG_SCREEN_RECORD_TIMER with the elapsed time since
                    // mStartTime.
                    String strTime = getRecordTime();
                    EventBus.getDefault().post(new CastEvent(AppMessage.MSG_SCREEN_RECORD_TIMER, strTime));
                }
            });
            // The timer is stopped in stopRecord; a second result with code 1 replaces
            // mTimerThread and resets mStartTime.
            mTimerThread.start(1000);
            // MSG_SCREEN_RECORDING is posted once, when recording begins.
            EventBus.getDefault().post(new CastEvent(AppMessage.MSG_SCREEN_RECORDING, null));
            mIsRecording = true;
        } else {
            bHandled = false;
        }
        return bHandled;
    }

    /**
     * Elapsed whole seconds go to secToTime: started 95,400 ms ago gives 95400 / 1000 = 95 through
     * long division. With mStartTime at 0 the result is the whole current epoch time in seconds.
     */
    public String getRecordTime() {
        return TimeStringUtil.secToTime((System.currentTimeMillis() - mStartTime) / 1000);
    }

    /**
     * Can be called before any recording: the timer and cast control are null-checked, and the
     * service stop uses the same command extra key as the start.
     */
    public void stopRecord() {
        if (null != mTimerThread) mTimerThread.stop();
        mStartTime = 0;
        mIsRecording = false;
        if (null != mCastControl) mCastControl.stop();
        Intent intent = new Intent(getActivity().getBaseContext(), DisplayService.class);
        intent.putExtra("RTSP_SERVER_COMMAND", "RTSP_SERVER_COMMAND_STOP");
        getActivity().stopService(intent);
    }

    /**
     * The command travels as the RTSP_SERVER_COMMAND extra of a startService call, like the start
     * command.
     */
    public void muteMicroPhone() {
        Intent intent = new Intent(getActivity().getBaseContext(), DisplayService.class);
        intent.putExtra("RTSP_SERVER_COMMAND", "RTSP_SERVER_COMMAND_MUTE");
        getActivity().startService(intent);
    }

    public void unMuteMicroPhone() {
        Intent intent = new Intent(getActivity().getBaseContext(), DisplayService.class);
        intent.putExtra("RTSP_SERVER_COMMAND", "RTSP_SERVER_COMMAND_UNMUTE");
        getActivity().startService(intent);
    }

    /**
     * Saves the current voice-call volume on every call, even when the speaker is already on, but
     * changes the mode, speaker and volume only when it is off, raising the stream to its maximum
     * with no flags. Any exception is printed and swallowed.
     */
    public void openSpeaker() {
        try {
            if (mAudioManager == null) {
                mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            }
            mCurrVolume =  mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            if (!mAudioManager.isSpeakerphoneOn()) {
                mAudioManager.setMode(AudioManager.MODE_IN_CALL);
                mAudioManager.setSpeakerphoneOn(true);
                mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                        0);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Acts only when the speakerphone is on: switches to communication mode, turns the speaker off
     * and restores the volume saved by openSpeaker.
     */
    public void closeSpeaker() {
        try {
            if (mAudioManager == null) {
                mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            }
            if (mAudioManager != null) {
                if (mAudioManager.isSpeakerphoneOn()) {
                    mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    mAudioManager.setSpeakerphoneOn(false);
                    mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, mCurrVolume,
                            0);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads a fresh AudioManager rather than the cached one; returns false if it is unavailable or
     * the call throws.
     */
    public boolean isSpeakerOpen() {
        boolean bOpen = false;
        try {
            AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                bOpen = audioManager.isSpeakerphoneOn();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return bOpen;
    }

    public boolean isRecording() {
        return mIsRecording;
    }
    /**
     * The RTSP address serves both as the play URL and as the answer to onReqUrl; the remaining
     * callbacks do nothing.
     */
    public void castRTSP2TV(String strRtspServer, String strFileName) {
        ControlInputData inputData = new ControlInputData();
        inputData.mPlayUrl = strRtspServer;
        inputData.mFilmName = strFileName;
        inputData.mResourceMode = 0;

        inputData.mUPnPClass = "object.item.videoItem.movie";

        // Kept in a field so stopRecord can stop the cast; a new call replaces the previous
        // reference without stopping it.
        mCastControl = new ScreenCastControl(getActivity(), inputData);
        mCastControl.start(new ScreenCastControl.ScreenCastCallback() {
            @Override
            public void onNextStage(String url) {

            }


            @Override
            public String onReqUrl() {
                return strRtspServer;
            }

            @Override
            public void onStartPlay() {

            }

            @Override
            public void onPlaying() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onPlayDone() {

            }

            @Override
            public void onError(String msg) {

            }

            @Override
            public void onInitMedia(int result) {

            }
        });
    }

    /**
     * Creates the hls folder in the external cache when it is missing; otherwise deletes each
     * entry directly inside it, without recursing into subfolders.
     */
    public void clearHlsCacheDir(String strRtspServer) {
        File tmpDir = new File(getActivity().getExternalCacheDir(), "hls");
        if (!tmpDir.exists()) {
            tmpDir.mkdir();
        }
        else {
            File[] fileList = tmpDir.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                File f = fileList[i];
                if(f != null){
                    f.delete();
                }
            }
        }
    }

}
