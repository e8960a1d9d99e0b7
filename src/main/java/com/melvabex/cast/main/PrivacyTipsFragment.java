/*
 * Shows a privacy consent dialog whose text embeds links to the privacy policy and the licence,
 * taken from the fragment arguments. Agreeing stores KEY_FIRSTRUN as false in "OKCAST_SETTINGS",
 * closes the dialog and notifies the listener with ACTION_OK. Declining ends the whole process.
 * The dialog cannot be closed by the back key or by touching outside it, so one of the two buttons
 * must be used.
 */
package com.melvabex.cast.main;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melvabex.cast.R;
import com.melvabex.comm.SharedPreferencesUtil;
import com.melvabex.comm.dialogs.BaseDialogFragment;
import com.melvabex.comm.util.TextUtil;

public class PrivacyTipsFragment extends BaseDialogFragment {
    /**
     * Argument keys for the two link targets. Both must be non-empty for any link to be inserted.
     */
    public static final String ARG_PRIVACYURL = "ARG_PRIVACYURL";
    public static final String ARG_LICENCEURL = "ARG_LICENCEURL";

    private TextView txt_agree = null;
    private TextView txt_notuse = null;
    private TextView txt_privacypolicy_content = null;

    public static final int ACTION_OK = 1;
    public static final int ACTION_CANCEL = 2;

    private OnClickActionListener mActionListener = null;

    public interface OnClickActionListener{
        void onClickAction(View view,int nWhich);
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_privacy_tips, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        txt_agree = view.findViewById(R.id.txt_agree);
        txt_notuse = view.findViewById(R.id.txt_notuse);
        txt_privacypolicy_content = (TextView) view.findViewById(R.id.txt_privacypolicy_content);

        // The tips text holds placeholders that are replaced by links to the privacy policy and the licence
        String strPrivacyTips = TextUtil.getString(R.string.privacypolicy_tips);
        String strURLPrivacyPolicy = "";
        String strURLLicence = "";
        Bundle bundle = getArguments();
        if(null != bundle) {
            strURLPrivacyPolicy = bundle.getString(ARG_PRIVACYURL);
            strURLLicence = bundle.getString(ARG_LICENCEURL);
        }
        String strTitlePrivacy = TextUtil.getString(R.string.about_privacypolicy);
        String strTitleLicence = TextUtil.getString(R.string.disclaimer_caption);

        // Both placeholders are replaced only when both URLs are present. If the licence URL is
        // empty, for example, the text keeps the raw ###Privacypolicy### and ###Licence###
        // markers.
        if(!strURLPrivacyPolicy.isEmpty() && !strURLLicence.isEmpty()){
            // Each link shows its localized title inside 《》 brackets, with the URL in a
            // single-quoted href.
            strPrivacyTips = strPrivacyTips.replace("###Privacypolicy###","<a href='"+ strURLPrivacyPolicy + "'>《" + strTitlePrivacy +"》</a>")
                    .replace("###Licence###","<a href='"+ strURLLicence + "'>《" + strTitleLicence +"》</a>");
        }

        // FROM_HTML_MODE_LEGACY needs API 24; older devices use the single-argument fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txt_privacypolicy_content.setText(Html.fromHtml(strPrivacyTips,Html.FROM_HTML_MODE_LEGACY));
        } else {
            txt_privacypolicy_content.setText(Html.fromHtml(strPrivacyTips));
        }


        // Without a LinkMovementMethod the anchors would be drawn as links but would not respond
        // to taps.
        txt_privacypolicy_content.setMovementMethod(LinkMovementMethod.getInstance());


        txt_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This flag is saved before the listener runs, so the dialog is not shown again
                // even if the listener does nothing.
                SharedPreferencesUtil.instance("OKCAST_SETTINGS")
                        .saveData(getContext(),"KEY_FIRSTRUN",false);
                dismiss();
                // With no listener set, agreeing still saves the flag and closes the dialog.
                if(null != mActionListener){
                    mActionListener.onClickAction(v,ACTION_OK);
                }
            }
        });

        txt_notuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the process without dismissing the dialog or calling the listener, so no
                // decline is recorded.
                System.exit(0);
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.myDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);		//没有标题的style
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.CENTER;
        // The dialog wraps its content and is centred, unlike the full-screen countdown dialog.
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;;
        window.setAttributes(windowParams);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Together with setCanceledOnTouchOutside(false), this blocks the back key, so the only
        // ways out are the two buttons.
        setCancelable(false);
        return dialog;
    }

    public void setOnClickActionListener(OnClickActionListener listener){
        mActionListener = listener;
    }
}
