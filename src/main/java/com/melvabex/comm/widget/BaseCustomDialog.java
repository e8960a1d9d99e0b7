/*
 * A DialogFragment base that adds three things: a way to show while the host's state may already
 * be saved, an optional callback fired on dismissal, and repeat-safe registration with
 * HermesEventBus.
 */
package com.melvabex.comm.widget;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melvabex.comm.util.LogUtil;

import java.lang.reflect.Field;

import xiaofei.library.hermeseventbus.HermesEventBus;

public class BaseCustomDialog extends DialogFragment{

    /**
     * Null means no callback. When set, it runs before the framework's own dismissal handling.
     */
    protected DismissListener disListener = null;

    /**
     * 显示前通过反射将mDismissed设置为false, mShownByMe设置为true,
     * 再调用FragmentTransaction的add方法并以commitAllowingStateLoss提交
     * @param manager
     * @param tag
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        // mDismissed and mShownByMe are the flags DialogFragment.show would set. Setting them here
        // keeps its later dismiss bookkeeping consistent when the fragment is added by a
        // hand-built transaction. If reflection throws, the exception is ignored, and the
        // transaction below still runs with the flags unchanged.
        try {
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
            if(dismissed != null && shown != null) {
                dismissed.setAccessible(true);
                dismissed.set(this,false);
                shown.setAccessible(true);
                shown.set(this,true);
            } else {
                show(manager, tag);
                return;
            }
        } catch (Exception e) {
        }

        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (disListener != null)
            disListener.action();
        super.onDismiss(dialog);
    }

    public void registerEventBus() {
        // Unregistering first means repeated calls leave a single registration. Bus errors are
        // logged, not thrown.
        unregisterEventBus();
        try {
            if (!HermesEventBus.getDefault().isRegistered(this)) {
                HermesEventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    public void unregisterEventBus() {
        try {
            if (HermesEventBus.getDefault().isRegistered(this)){
                HermesEventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
           LogUtil.e(e);
        }
    }

    public void setDisListener(BaseCustomDialog.DismissListener disListener) {
        this.disListener = disListener;
    }

    /**
     * Package-private, so only code in this package can implement it.
     */
    interface DismissListener {
        void action();
    }
}
