package com.melvabex.comm.base;

import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * The tabs' common base: the main view kept below a see-through status bar, and the header title.
 */
public class BaseFragment extends Fragment {

    public void setMainViewMargin(View root, int viewId) {
        if (root == null || getActivity() == null) {
            return;
        }
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        BaseActivity.setTopMargin(root.findViewById(viewId), BaseActivity.getStatusHeight(getActivity()));
    }

    public void initHeader(View root, int titleViewId, String title) {
        TextView titleView = root == null ? null : root.findViewById(titleViewId);
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
