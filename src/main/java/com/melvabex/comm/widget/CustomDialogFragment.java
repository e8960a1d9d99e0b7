/*
 * A confirm/ignore dialog whose texts, colors, background, icon and listeners may be set before or
 * after its view exists. Each setter stores the value in a field and, when the matching view has
 * been found, applies it at once. onCreateView inflates the default layout or one chosen through
 * applyLayout, finds the views and replays the stored values. Buttons without a listener dismiss
 * the dialog. show and dismiss swallow IllegalStateException, and the created Dialog routes back
 * presses and unhandled touches to cancel or dismiss logic.
 */
package com.melvabex.comm.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.melvabex.comm.R;
import com.melvabex.comm.util.TextUtil;
import com.melvabex.comm.util.UtilBase;

public class CustomDialogFragment extends BaseCustomDialog {

    /**
     * Zero means unset for these four fields. onCreateView applies only non-zero values, so a
     * color or resource id of 0 has no effect.
     */
    private int backgroundDrawableID;
    private int ignoreBtColor;
    private int confirmBtColor;
    private int msgColor;

    private OnCancelListener onCancelListener;
    private String title;
    private CharSequence content;
    private OnBtnClickListener ignoreBtnOnBtnClickListener;
    private OnBtnClickListener confirmBtnOnBtnClickListener;
    private OnCheckBtnClickListener onCheckBtnClickListener;
    private OnBtnClickListener onCloseBtnClickListener;

    public TextView titleTextView;

    public TextView contentTextView;

    public RippleTextView ignoreBtn;
    public RippleTextView confirmBtn;

    private LinearLayout background;

    private String confirmText;
    private String ignoreText;
    CheckBox checkBtn;

    /**
     * When false, the ignore button is disabled and the close button does nothing unless it has
     * its own listener. Back press is not affected.
     */
    private boolean canCancel = true;

    /**
     * Read by the dialog's onTouchEvent: when true, a touch that no view in the window handles
     * dismisses the dialog.
     */
    private boolean ifCloseWhenTouchBlank = true;
    /**
     * Non-empty text makes onCreateView show the check box with that text.
     */
    private String strCheckBtText = null;
    private int tipDrawableId;

    public void setIfCloseWhenTouchBlank(boolean ifCloseWhenTouchBlank) {
        this.ifCloseWhenTouchBlank = ifCloseWhenTouchBlank;
    }

    public void setCanCancel(boolean canCancel) {
        this.canCancel = canCancel;

        if (ignoreBtn != null) {
            ignoreBtn.setEnabled(canCancel);
        }
    }

    public void setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The title is parsed as HTML, so tags such as <b> render as styling. Before onCreateView,
     * only the field is stored.
     */
    public synchronized void setTitle(String title) {
        this.title = title;

        if (titleTextView == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            titleTextView.setText(Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY));
        } else {
            titleTextView.setText(Html.fromHtml(title));
        }
    }

    public CharSequence getContent() {
        return content;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        if (confirmBtn != null) {
            confirmBtn.setText(confirmText);
        }
    }

    public void setCancelText(String ignoreText) {
        this.ignoreText = ignoreText;
        if (ignoreBtn != null) {
            ignoreBtn.setText(ignoreText);
        }

    }

    /**
     * Unlike the title, content is set as plain text.
     */
    public synchronized void setContent(String content) {
        this.content = content;

        if (contentTextView == null) {
            return;
        }

        contentTextView.setText(content);
    }

    public synchronized void setContent(CharSequence content) {
        this.content = content;

        if (contentTextView == null) {
            return;
        }

        contentTextView.setText(content);
    }

    public void setBackground(int backgroundDrawableID) {
        this.backgroundDrawableID = backgroundDrawableID;
        if (background != null) {
            background.setBackgroundResource(backgroundDrawableID);
        }
    }

    public void setIgnoreBtColor(int ignoreBtColor) {
        this.ignoreBtColor = ignoreBtColor;
        if (ignoreBtn == null) {
            return;
        }

        ignoreBtn.setTextColor(ignoreBtColor);
    }

    public void setConfirmBtColor(int confirmBtColor) {
        this.confirmBtColor = confirmBtColor;
        if (confirmBtn == null) {
            return;
        }

        confirmBtn.setTextColor(confirmBtColor);
    }

    public void setIgnoreBtnOnBtnClickListener(OnBtnClickListener ignoreBtnOnBtnClickListener) {
        this.ignoreBtnOnBtnClickListener = ignoreBtnOnBtnClickListener;
    }

    public void setConfirmBtnOnBtnClickListener(OnBtnClickListener confirmBtnOnBtnClickListener) {
        this.confirmBtnOnBtnClickListener = confirmBtnOnBtnClickListener;
    }

    public void setOnCheckBtnClickListener(OnCheckBtnClickListener onCheckBtnClickListener) {
        this.onCheckBtnClickListener = onCheckBtnClickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * A custom layout must hold every id looked up here, since the found views are used without
     * null checks. bundle.getInt returns 0 for a missing key, so arguments without LAYOUT_ID, or
     * with 0, fall back to fragment_dialog.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog().getWindow() != null) {
            // A transparent window background lets the layout's own background be the visible
            // frame.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }

        View view;
        Bundle bundle = getArguments();
        if (bundle != null) {
            int layoutId = bundle.getInt("LAYOUT_ID");
            view = layoutId > 0 ? inflater.inflate(layoutId, null) : inflater.inflate(R.layout.fragment_dialog, null);
        } else {
            view = inflater.inflate(R.layout.fragment_dialog, null);
        }

        titleTextView = view.findViewById(R.id.tv_title);

        contentTextView = view.findViewById(R.id.update_content);
        contentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());

        background = view.findViewById(R.id.back_layout);
        checkBtn = view.findViewById(R.id.check_btn);

        closeBtn = view.findViewById(R.id.img_bt_close);

        // Replays values set before the view existed, because setters only store them while their
        // view is null.
        if (backgroundDrawableID != 0) {
            setBackground(backgroundDrawableID);
        }

        if (ignoreBtColor != 0) {
            setIgnoreBtColor(ignoreBtColor);
        }

        if (confirmBtColor != 0) {
            setConfirmBtColor(confirmBtColor);
        }

        if (!TextUtil.isEmpty(strCheckBtText)) {
            showCheckBox(true, strCheckBtText);
        }

        if (title != null) {
            setTitle(title);
        }

        if (content != null) {
            setContent(content);
        }

        // The two buttons are found only here, after the color calls above, so on first creation
        // those calls returned without effect. The repeat below applies the colors.
        ignoreBtn = view.findViewById(R.id.ignore_tv);
        ignoreBtn.setEnabled(canCancel);
        confirmBtn = view.findViewById(R.id.confirm_tv);
        checkBtn = view.findViewById(R.id.check_btn);

        // Same drawable setup as setContentTipIcon, for an icon set before creation.
        if (tipDrawableId > 0) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), tipDrawableId);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            contentTextView.setCompoundDrawables(null, drawable, null, null);
        }

        if (msgColor != 0) {
            contentTextView.setTextColor(msgColor);
        }

        if (ignoreBtColor != 0) {
            setIgnoreBtColor(ignoreBtColor);
        }

        if (confirmBtColor != 0) {
            setConfirmBtColor(confirmBtColor);
        }

        // Without a listener the button dismisses. With one, dismissing is left to the listener.
        ignoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ignoreBtnOnBtnClickListener != null) {
                    ignoreBtnOnBtnClickListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmBtnOnBtnClickListener != null) {
                    confirmBtnOnBtnClickListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });

        // Unlike the other two buttons, the default close action respects canCancel.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCloseBtnClickListener != null) {
                    onCloseBtnClickListener.onClick(v);
                } else if (canCancel) {
                    dismiss();
                }
            }
        });

        checkBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (onCheckBtnClickListener != null) {
                    onCheckBtnClickListener.onClick(buttonView, isChecked);
                }
            }
        });

        // Empty texts keep the labels that the layout itself defines.
        if (!TextUtil.isEmpty(ignoreText)) {
            setCancelText(ignoreText);
        }

        if (!TextUtil.isEmpty(confirmText)) {
            setConfirmText(confirmText);
        }

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setGravity(Gravity.CENTER);

        return view;
    }

    /**
     * Stores the layout id in the arguments that onCreateView reads, and returns this for
     * chaining. Call it before showing, since setArguments throws once the fragment's state is
     * saved.
     */
    public CustomDialogFragment applyLayout(int layoutId) {
        Bundle args = new Bundle();
        args.putInt("LAYOUT_ID", layoutId);
        setArguments(args);
        return this;
    }

    /**
     * An IllegalStateException, for example when dismissing after the host's state is saved, is
     * printed and ignored instead of crashing.
     */
    public void dismiss() {
        try {
            super.dismiss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * The static States flag blocks a second clean dialog while one is marked as showing. The flag
     * is set before show, and this method does not clear it.
     */
    public synchronized void showCleanDialog(Context context, String strPrompt, FragmentManager supportFragmentManager) {
        if (States.getIsCleanDilogShowing()) {
            return;
        }
        States.setIsCleanDilogShowing(true);

        setContent(strPrompt);
        setCancelText(context.getResources().getString(R.string.clear_download));
        setConfirmText(context.getResources().getString(R.string.clear_cache));
        setConfirmBtColor(ContextCompat.getColor(UtilBase.getAppContext(), R.color.colorBlueText));

        setIfCloseWhenTouchBlank(true);
        showCheckBox(true, TextUtil.getString(R.string.no_prompt));
        show(supportFragmentManager, "clean_dialogfragment");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back press calls the cancel listener if one is set, else dismisses, regardless of
        // canCancel. onTouchEvent receives touches that no view in the window handled, such as
        // those outside the content, and always consumes them.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                if (onCancelListener != null) {
                    onCancelListener.onCancel(CustomDialogFragment.this);
                }
                else {
                    dismiss();
                }
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if (ifCloseWhenTouchBlank) {
                    dismiss();
                }
                return true;
            }
        };
    }

    /**
     * The text is kept even when the box is hidden, and onCreateView shows the box whenever this
     * text is non-empty, whatever show was.
     */
    public void showCheckBox(boolean show, String text) {
        strCheckBtText = text;
        if (checkBtn != null) {
            checkBtn.setVisibility(show ? View.VISIBLE : View.GONE);
            checkBtn.setText(text);
        }
    }

    public CheckBox getCheckBtn() {
        return checkBtn;
    }

    public void setOnCloseBtnClickListener(OnBtnClickListener onCloseBtnClickListener) {
        this.onCloseBtnClickListener = onCloseBtnClickListener;
    }

    /**
     * setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
     * intrinsic size. The icon sits above the text.
     */
    public void setContentTipIcon(int tipDrawableId) {
        this.tipDrawableId = tipDrawableId;

        if(contentTextView == null){
            return;
        }

        Drawable drawable = ContextCompat.getDrawable(getContext(), tipDrawableId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        contentTextView.setCompoundDrawables(null, drawable, null, null);
    }

    public void setMsgColor(int msgColor) {
        this.msgColor = msgColor;
        if (contentTextView != null) {
            contentTextView.setTextColor(msgColor);
        }
    }

    public interface OnBtnClickListener {
        void onClick(View view);
    }

    public interface OnCancelListener {
        void onCancel(CustomDialogFragment dialog);
    }

    public interface OnCheckBtnClickListener {
        void onClick(View view, boolean isChcked);
    }

    /**
     * Assigned in onCreateView and null until then.
     */
    public ImageButton closeBtn;
}
