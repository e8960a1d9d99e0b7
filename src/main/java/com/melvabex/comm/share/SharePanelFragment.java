/*
 * Shows a dialog of share buttons. onCreateView wires every button to this fragment's onClick,
 * which maps the view id to a target name, dismisses the dialog, and then passes the name to the
 * listener set through setOnShareListener.
 */
package com.melvabex.comm.share;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvabex.comm.R;

/**
 * Panel of share targets. A tap hands the target's name to the listener and closes the panel:
 * "share_weixin", "share_qq", "SHARE_WEIXIN_MOMENTS" or "share_weibo".
 */
public class SharePanelFragment extends DialogFragment implements View.OnClickListener {

    public interface OnBtnClickListener {
        void onClick(View view, String name);
    }

    private OnBtnClickListener mListener;

    public void setOnShareListener(OnBtnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is built, so the panel shows no title
        // bar.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_panel, container, false);
        view.findViewById(R.id.share_weixin).setOnClickListener(this);
        view.findViewById(R.id.share_qq).setOnClickListener(this);
        view.findViewById(R.id.share_weixin_moments).setOnClickListener(this);
        view.findViewById(R.id.share_weibo).setOnClickListener(this);
        view.findViewById(R.id.share_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // The cancel button and any id not listed keep name null, so they only close the panel.
        String name = null;
        int id = view.getId();
        if (id == R.id.share_weixin) {
            name = "share_weixin";
        } else if (id == R.id.share_qq) {
            name = "share_qq";
        } else if (id == R.id.share_weixin_moments) {
            name = "SHARE_WEIXIN_MOMENTS";
        } else if (id == R.id.share_weibo) {
            name = "share_weibo";
        }
        // Dismissed before the listener runs, so the listener sees the panel already closing.
        dismiss();
        // Without a listener, a tap just closes the panel.
        if (name != null && mListener != null) {
            mListener.onClick(view, name);
        }
    }
}
