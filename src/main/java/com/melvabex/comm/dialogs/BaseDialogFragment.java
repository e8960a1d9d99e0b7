/*
 * Shows the dialog through a commit that tolerates saved state, runs an optional dismiss callback
 * before the base dismiss handling, and registers itself with HermesEventBus. registerEventBus
 * always unregisters first, and both bus calls log exceptions instead of throwing them.
 */
package com.melvabex.comm.dialogs;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melvabex.comm.util.LogUtil;

import java.lang.reflect.Field;

import xiaofei.library.hermeseventbus.HermesEventBus;

public class BaseDialogFragment extends DialogFragment {

    protected DismissListener disListener = null;

    /**
     * 屏蔽掉dialog 的exception
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        // Sets the dismissed and shown-by-me flags by reflection, as show() would, because show()
        // is skipped below; any exception from the lookup or assignment is ignored and the
        // fragment is still added.
        try {
            Field dismissed = android.app.DialogFragment.class.getDeclaredField("mDismissed");
            Field shownByMe = android.app.DialogFragment.class.getDeclaredField("mShownByMe");
            if (dismissed == null || shownByMe == null) {
                show(manager, tag);
                return;
            } else {
                dismissed.setAccessible(true);
                dismissed.set(this, false);
                shownByMe.setAccessible(true);
                shownByMe.set(this, true);
            }
        } catch (Exception e) {
        }

        // commitAllowingStateLoss lets the add proceed after the host has saved its state, where a
        // plain commit would throw IllegalStateException.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener runs before the base class handles the dismiss; with no listener set,
        // dismissal behaves as in DialogFragment.
        if (disListener!= null) {
            disListener.action();
        }
        super.onDismiss(dialog);
    }

    /**
     * 注册EventBus
     */
    public void registerEventBus() {
        // Unregistering first means two calls in a row still end with a single registration.
        unregisterEventBus();
        try {
            if (!HermesEventBus.getDefault().isRegistered(this)) {
                HermesEventBus.getDefault().register(this);
            }
        } catch (Exception ex) {
            LogUtil.e(ex);
        }
    }

    /**
     * 注销EventBus
     */
    public void unregisterEventBus() {
        try {
            if (HermesEventBus.getDefault().isRegistered(this)) {
                HermesEventBus.getDefault().unregister(this);
            }
        } catch (Exception ex) {
            LogUtil.e(ex);
        }
    }

    public void setDisListener(DismissListener listener) {
        this.disListener = listener;
    }

    interface DismissListener {
        void action();
    }
}
