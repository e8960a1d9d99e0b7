/*
 * Hosts a ControlFragment that drives playback on a cast device and keeps the screen in landscape.
 * The fragment is fed the ControlInputData taken from the launching Intent. The back key and the
 * volume keys are not handled locally; each becomes a DeviceEvent posted on the default EventBus
 * for whatever subscriber handles that message type. getCurrentRingValue turns the notification
 * stream level into a 0 to 100 percentage, using an AudioManager it fetches on first use and then
 * caches.
 */
package com.melvabex.cast.clink;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melvabex.cast.R;
import com.melvabex.cast.app_clink.comm.ControlInputData;
import com.melvabex.cast.app_clink.comm.DeviceEvent;
import com.melvabex.cast.app_clink.fragment.ControlFragment;
import com.melvabex.comm.AppMessage;
import com.melvabex.comm.base.BaseActivity;
import com.melvabex.comm.util.LogUtil;
import com.melvabex.comm.util.UtilBase;

import org.greenrobot.eventbus.EventBus;

public class CLinkControlActivity extends BaseActivity {
    /**
     * Cached by getCurrentRingValue on first use and null until then.
     */
    public AudioManager AudioMgr = null;
    /**
     * The only fragment added to activity_clink_control; it is given the input data before the
     * transaction is committed.
     */
    ControlFragment mFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("CLinkControlActivity->onCreate:start=", System.currentTimeMillis());
        setContentView(R.layout.activity_clink_control);
        // When the extra is absent this is null, and the null is passed to the fragment unchanged.
        ControlInputData inputData = (ControlInputData) getIntent().getSerializableExtra("INTENT_CONTROL_INPUT_DATA");
        mFragment = new ControlFragment();
        // The data is set before the transaction so the fragment already holds it when its own
        // lifecycle starts.
        mFragment.setControlData(inputData);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.activity_clink_control, mFragment).commit();
        LogUtil.d("CLinkControlActivity->onCreate:end=", System.currentTimeMillis());
        Window window;
        // Newer branch: drops the translucent bar flags and lets content lay out under the status
        // bar. It asks for dark status bar icons and has the window paint the bars itself, with a
        // transparent status bar and a black navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.colorBlack));
        } else {
            // Older branch: hides the status bar with FLAG_FULLSCREEN and also marks it
            // translucent through the window attributes.
            window = getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(attributes);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not close the activity here. It posts a stop request
        // whose data is the img_back view id, and the activity ends only if something reacting to
        // that event finishes it.
        DeviceEvent event = new DeviceEvent(AppMessage.MSG_CLINK_REQ_CTRL_STOP, R.id.img_back);
        EventBus.getDefault().post(event);

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any switch to portrait is undone at once by requesting landscape, so the control screen
        // stays landscape.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Volume keys are consumed and forwarded as a +10 or -10 step in event
     * MSG_CLINK_REQ_CTRL_VOL_BYPHONE instead of changing the phone's own volume. All other keys fall
     * through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Auto-repeat events of a held key also arrive as ACTION_DOWN, so holding a volume key
        // posts one step per repeat.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            boolean isKeyCodeHandled = false;
            int volumePercent = 0;
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    volumePercent = 10;
                    isKeyCodeHandled = true;
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    volumePercent = -10;
                    isKeyCodeHandled = true;
                    break;
                default:
                    break;
            }
            if (isKeyCodeHandled && volumePercent != 0) {
                DeviceEvent deviceEvent = new DeviceEvent(AppMessage.MSG_CLINK_REQ_CTRL_VOL_BYPHONE, volumePercent);
                EventBus.getDefault().post(deviceEvent);
                LogUtil.d("ControlFragment->MSG_CLINK_REQ_CTRL_VOL_BYPHONE post ,  keycode=", keyCode, ",percent=", volumePercent);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the notification stream volume as a whole percentage of its maximum. It returns -1
     * when no AudioManager is available, when the levels are out of range or when a call throws.
     * Example: level 3 of a maximum of 7 gives 300 / 7 = 42.86, which is truncated to 42.
     */
    protected int getCurrentRingValue() {
        if (AudioMgr == null) {
            AudioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }

        int value = -1;
        try {
            if (AudioMgr != null) {
                //get system volume
                int curVolume = AudioMgr.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                int maxVolume = AudioMgr.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
                // Rejects a negative level or one above the maximum. A maximum of 0 with level 0
                // still passes and yields 0, because 0.0 / 0 is NaN and NaN casts to int 0.
                if (curVolume >= 0 && maxVolume >= curVolume) {
                    value = (int) (((double) curVolume) * 100.0D / maxVolume);
                }
                // Debug builds only: logs the current level of streams 0 to 5 for comparison. This
                // reuses curVolume after the percentage is already computed.
                if (UtilBase.isDebug()) {
                    int[] ringtypes = {0, 1, 2, 3, 4, 5};
                    for (int j = 0; j < ringtypes.length; j++) {
                        curVolume = AudioMgr.getStreamVolume(ringtypes[j]);
                        LogUtil.d("ControlFragment->ringtype=", ringtypes[j], "value = ", curVolume);
                    }
                }
            }
        } catch (java.lang.Exception ex) {
            // Failures are only printed, so value stays -1.
            ex.printStackTrace();
        }
        return value;
    }

}
