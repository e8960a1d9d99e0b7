/*
 * Lets the user pick among the system, English and Chinese language modes, keyed by the codes
 * system, en and zh. Each of the three rows reacts the same way to taps on its layout, label and
 * check mark. A tap saves and applies the code at once, records it in mNewLang and moves the
 * visual check. mCurLang holds the code read at start, and onFinish, reached from the header back
 * button or system back, compares the two codes to decide between closing and asking for a
 * restart. Confirming the restart posts MSG_APP_REBOOT on the event bus after a short delay.
 */
package com.melvabex.cast.mine;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvabex.cast.R;
import com.melvabex.comm.AppMessage;
import com.melvabex.comm.HermesEventBusUtils;
import com.melvabex.comm.LangugeUtil;
import com.melvabex.comm.base.BaseActivity;
import com.melvabex.comm.event.AppEvent;
import com.melvabex.comm.util.ColorUtils;
import com.melvabex.comm.util.TextUtil;
import com.melvabex.comm.widget.CustomDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class LangugeSwitchActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_back;
    private TextView txt_header_title;
    private RelativeLayout layout_system;
    private TextView txt_lang_system;
    private ImageView img_lang_system_point;
    private RelativeLayout layout_en;
    private TextView txt_lang_en;
    private ImageView img_lang_en_point;
    private RelativeLayout layout_zh;
    private TextView txt_lang_zh;
    private ImageView img_lang_zh_point;
    /**
     * Code read from LangugeUtil when the screen opens; onFinish compares it with mNewLang on
     * exit.
     */
    private String mCurLang = "";
    /**
     * Last code tapped on this screen; it stays empty until a row is tapped, which lets onFinish
     * close without a dialog.
     */
    private String mNewLang = "";
    /**
     * Check marks and labels are kept in matching order (system, en, zh) so uncheckAllLanguge can
     * pair them by index.
     */
    private List<ImageView> mImagePoints = new ArrayList<>();
    private List<TextView> mTextViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_languge_switch);

        initViews();
        initData();
        setMainViewMargin(R.id.layout_languge);
    }

    @Override
    public void onClick(View view) {
        // The layout, label and check mark of a row share one case, so a tap anywhere on the row
        // has the same effect.
        switch (view.getId()) {
            case R.id.layout_system:
            case R.id.txt_lang_system:
            case R.id.img_lang_system_point:
                // Saving and applying happen on tap, before any confirmation; cancelling the later
                // dialog does not revert them.
                LangugeUtil.saveLanguge(this, "system");
                LangugeUtil.applyLanguge(this, "system");
                mNewLang = "system";
                setCheckLanguage(img_lang_system_point, txt_lang_system);
                break;
            case R.id.layout_en:
            case R.id.txt_lang_en:
            case R.id.img_lang_en_point:
                LangugeUtil.saveLanguge(this, "en");
                LangugeUtil.applyLanguge(this, "en");
                mNewLang = "en";
                setCheckLanguage(img_lang_en_point, txt_lang_en);
                break;
            case R.id.layout_zh:
            case R.id.txt_lang_zh:
            case R.id.img_lang_zh_point:
                LangugeUtil.saveLanguge(this, "zh");
                LangugeUtil.applyLanguge(this, "zh");
                mNewLang = "zh";
                setCheckLanguage(img_lang_zh_point, txt_lang_zh);
                break;
            case R.id.img_back:
                onFinish();
                break;
        }
    }

    /**
     * System back goes through the same exit check as the header back button.
     */
    @Override
    public void onBackPressed() {
        onFinish();
    }

    private void initViews() {
        layout_system = findViewById(R.id.layout_system);
        txt_lang_system = findViewById(R.id.txt_lang_system);
        img_lang_system_point = findViewById(R.id.img_lang_system_point);
        mImagePoints.add(img_lang_system_point);
        mTextViews.add(txt_lang_system);
        layout_system.setOnClickListener(this);
        txt_lang_system.setOnClickListener(this);
        img_lang_system_point.setOnClickListener(this);

        layout_en = findViewById(R.id.layout_en);
        txt_lang_en = findViewById(R.id.txt_lang_en);
        img_lang_en_point = findViewById(R.id.img_lang_en_point);
        mImagePoints.add(img_lang_en_point);
        mTextViews.add(txt_lang_en);
        layout_en.setOnClickListener(this);
        txt_lang_en.setOnClickListener(this);
        img_lang_en_point.setOnClickListener(this);

        layout_zh = findViewById(R.id.layout_zh);
        txt_lang_zh = findViewById(R.id.txt_lang_zh);
        img_lang_zh_point = findViewById(R.id.img_lang_zh_point);
        mTextViews.add(txt_lang_zh);
        mImagePoints.add(img_lang_zh_point);
        layout_zh.setOnClickListener(this);
        txt_lang_zh.setOnClickListener(this);
        img_lang_zh_point.setOnClickListener(this);

        img_back = findViewById(R.id.img_back);
        txt_header_title = findViewById(R.id.txt_header_title);
        img_back.setOnClickListener(this);
        txt_header_title.setText(R.string.lang_apply_caption);
    }

    private void initData() {
        mCurLang = LangugeUtil.getCurLanguge(this);
        // A stored code other than these three leaves no row checked.
        if (mCurLang.equals("system")) {
            setCheckLanguage(img_lang_system_point, txt_lang_system);
        } else if (mCurLang.equals("en")) {
            setCheckLanguage(img_lang_en_point, txt_lang_en);
        } else if (mCurLang.equals("zh")) {
            setCheckLanguage(img_lang_zh_point, txt_lang_zh);
        }
    }

    private void uncheckAllLanguge() {
        // The loop runs only when both lists have the same length, which initViews gives them with
        // three entries each.
        if (mImagePoints.size() == mTextViews.size()) {
            for (int i = 0; i < mImagePoints.size(); ++i) {
                ImageView img = mImagePoints.get(i);
                if (img != null)
                    img.setVisibility(View.GONE);
                TextView textView = mTextViews.get(i);
                if (textView != null)
                    textView.setTextColor(ColorUtils.Companion.getColor(R.color.colorBlack));
            }
        }
    }

    /**
     * Clears every row to a hidden check mark and a black label, then shows the given row's mark
     * and colours its label blue.
     */
    private void setCheckLanguage(ImageView img, TextView textView) {
        uncheckAllLanguge();
        // The pair is highlighted only for a non-null check mark; otherwise all rows stay
        // unchecked.
        if (img != null) {
            img.setVisibility(View.VISIBLE);
            textView.setTextColor(ColorUtils.Companion.getColor(R.color.colorBlue));
        }
    }

    private void onFinish() {
        // Worked example: opening with en, tapping zh and then en leaves mNewLang equal to
        // mCurLang, so the screen closes without the dialog; tapping zh alone shows the dialog.
        if (mNewLang.isEmpty() || mCurLang.equals(mNewLang)) {
            finish();
        } else {
            CustomDialogFragment dlg = new CustomDialogFragment();
            dlg.setTitle(TextUtil.getString(R.string.lang_apply_caption));
            // Touches outside the dialog do not close it, so the user has to pick a button.
            dlg.setIfCloseWhenTouchBlank(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                dlg.setContent(Html.fromHtml(TextUtil.getString(R.string.lang_apply_content), Html.FROM_HTML_MODE_LEGACY));
            } else {
                dlg.setContent(Html.fromHtml(TextUtil.getString(R.string.lang_apply_content)));
            }
            dlg.setConfirmText(TextUtil.getString(R.string.lang_apply_ok));
            dlg.setConfirmBtColor(getResources().getColor(R.color.colorBlue));
            dlg.setCancelText(TextUtil.getString(R.string.lang_apply_cancel));
            // Cancel only dismisses the dialog; the activity stays open and the already-saved
            // language remains in effect.
            dlg.setIgnoreBtnOnBtnClickListener(new CustomDialogFragment.OnBtnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }
            });
            dlg.setConfirmBtnOnBtnClickListener(new CustomDialogFragment.OnBtnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishes first, then after 100 ms posts AppEvent MSG_APP_REBOOT on the event
                    // bus. The finish() in the runnable acts on this same activity.
                    dlg.dismiss();
                    LangugeSwitchActivity.this.finish();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            HermesEventBusUtils.post(new AppEvent(AppMessage.MSG_APP_REBOOT, null));
                            finish();
                        }
                    }, 100);
                }
            });
            dlg.showAllowingStateLoss(getSupportFragmentManager(), "Switch_languge");
        }
    }
}
