/*
 * Shows a full-screen five-second countdown before an action, with a microphone checkbox whose
 * starting value comes from the stored KEY_MICROPHONE setting. A worker thread posts tick and done
 * messages to a Handler, and the Handler updates the number and reports the final checkbox state
 * to the callback. The worker thread and the checkbox listener share the mRunning flag, so
 * whichever ends the countdown first is the one that sends the done message. setCallback must be
 * called before the done message is handled, or the dialog closes without reporting.
 */
package com.melvabex.cast.home;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.melvabex.cast.R;
import com.melvabex.comm.SharedPreferencesUtil;
import com.melvabex.comm.ToastUtils;
import com.melvabex.comm.dialogs.BaseDialogFragment;

public class CountDownDialog extends BaseDialogFragment {

    private CheckBox chk_microphone = null;
    private TextView txt_countdown = null;
    /**
     * Message codes: COUNTDOWN_TIMER carries the number to show in arg1, and COUNTDOWN_DONE closes
     * the dialog.
     */
    private final static int COUNTDOWN_TIMER = 1000;
    private final static int COUNTDOWN_DONE = 1001;
    private CountDownDialog.CountDownCallback mCallback = null;

    /**
     * Written by the UI listener and read by the worker thread; volatile makes a false set by one
     * thread visible to the other's loop check.
     */
    private volatile boolean mRunning = true;

    public interface CountDownCallback {
        void onCountDownDone(boolean bMicroPhone);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_count_down_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        chk_microphone = (CheckBox) view.findViewById(R.id.chk_microphone);
        txt_countdown = (TextView) view.findViewById(R.id.txt_countdown);

        // Reads from the "OKCAST_SETTINGS" store and defaults to checked when nothing is saved.
        boolean bChecked = SharedPreferencesUtil.instance("OKCAST_SETTINGS").getData(getContext(),"KEY_MICROPHONE",true).booleanValue();
        // Set before the listener is attached, so this initial value neither shows the toast nor
        // ends the countdown.
        chk_microphone.setChecked(bChecked);

        chk_microphone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking only shows a toast, while checking ends the countdown early and
                // closes the dialog, unless the countdown has already ended.
                if(!isChecked){
                    ToastUtils.showLong(R.string.countdown_open_microphone);
                }else if(mRunning){
                    mRunning = false;
                    // arg1 is 0 here; the handler ignores it for COUNTDOWN_DONE and reports
                    // isChecked(), which is true at this point.
                    sendCountDownMsg(COUNTDOWN_DONE,0);
                    dismiss();
                }
            }
        });
        // A new thread starts each time the view is created; it stops early once mRunning is
        // cleared.
        new Thread(new Runnable() {
            int i = 5;
            @Override
            public void run() {
                // Sends 5, 4, 3, 2, 1 one second apart; after a full run i is 0, so the done
                // message carries 0 about five seconds after start. A countdown ended early by the
                // checkbox has already sent its done message.
                for (i = 5; mRunning && i > 0; i--) {
                    sendCountDownMsg(COUNTDOWN_TIMER, i);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                if (mRunning) {
                    mRunning = false;
                    sendCountDownMsg(COUNTDOWN_DONE, i);
                }
            }
        }).start();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.myDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);		//没有标题的style
        // A tap outside cannot close the dialog. The window below fills the screen with a
        // transparent background, so only the layout is visible.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.CENTER;
        windowParams.width =  WindowManager.LayoutParams.MATCH_PARENT ;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(windowParams);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        return dialog;
    }

    /**
     * Handler(Callback) binds to the Looper of the thread that constructs the fragment, so
     * messages from the worker thread are handled there. That thread must be the UI thread,
     * because the handler touches views.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == COUNTDOWN_TIMER) {
                txt_countdown.setText(String.valueOf(msg.arg1));
            } else if(msg.what == COUNTDOWN_DONE){
                if(null != mCallback){
                    // Reports the checkbox state at the moment the message is handled, so a late
                    // uncheck is still honoured.
                    mCallback.onCountDownDone(chk_microphone.isChecked());
                }
                // Also reached after the checkbox already called dismiss(); allowing state loss
                // avoids an exception if the activity has already saved its state.
                dismissAllowingStateLoss();
            }
            return false;
        }
    });

    public void setCallback(CountDownCallback callback) {
        mCallback = callback;
    }

    /**
     * Every message goes through mHandler, so view updates never run on the worker thread.
     */
    private void sendCountDownMsg(int nMsg, int nTimes) {
        Message msg = new Message();
        msg.what = nMsg;
        msg.arg1 = nTimes;
        mHandler.sendMessage(msg);
    }
}
