package com.melvabex.comm.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melvabex.comm.LangugeUtil;

/**
 * The screens' common base: the language, the header (back and title), and the main view kept
 * below a see-through status bar.
 */
public class BaseActivity extends AppCompatActivity {

    public void applyLanguge(Context context) {
        LangugeUtil.applyLanguge(context, LangugeUtil.getCurLanguge(context));
    }

    /** The window draws under a see-through status bar; the main view keeps clear of it. */
    public void setMainViewMargin(int viewId) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setTopMargin(findViewById(viewId), getStatusHeight());
    }

    public int getStatusHeight() {
        return getStatusHeight(this);
    }

    public void initHeader(int backViewId, int titleViewId, String title) {
        View back = findViewById(backViewId);
        if (back != null) {
            back.setOnClickListener(v -> finish());
        }
        TextView titleView = findViewById(titleViewId);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    static int getStatusHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    static void setTopMargin(View view, int margin) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.topMargin = margin;
            view.setLayoutParams(params);
        }
    }
}
