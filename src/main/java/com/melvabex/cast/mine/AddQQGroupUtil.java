/*
 * Acts on a contact code according to its prefix: mailto codes open a send-to intent, and
 * mqqopensdkapi codes are launched as an intent carrying the parsed code as its data. In both
 * paths a failed startActivity copies the display text to the clipboard and shows a long toast.
 */
package com.melvabex.cast.mine;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.melvabex.cast.R;
import com.solletec.so.util.ClipboardUtils;

public class AddQQGroupUtil {
    /**
     * strStartupCode must be non-null. Codes with any other prefix are ignored with no feedback.
     */
    public static void executeContact(Context context, String strStartupCode, String strShowTxt) {
        if (strStartupCode.startsWith("mailto:")) {
            sendMailTo(context, strStartupCode, strShowTxt);
        } else if (strStartupCode.startsWith("mqqopensdkapi:")) {
            joinQQGroupByServer(context, strStartupCode, strShowTxt);
        }
    }

    private static void joinQQGroupByServer(Context context, String strStartupCode, String strQQGroup) {
        // No action is set, so resolution relies on the URI alone; if no activity handles it,
        // startActivity throws and the catch block runs.
        Intent intent = new Intent();
        intent.setData(Uri.parse(strStartupCode));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ClipboardUtils.Companion.copyText(strQQGroup);
            Toast.makeText(context, R.string.no_install_qq, Toast.LENGTH_LONG).show();
        }

    }

    private static void sendMailTo(Context context, String startupCode, String strMailTo) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(startupCode));
        try {
            context.startActivity(intent);
            // This toast shows only after a successful launch.
            Toast.makeText(context, R.string.copy_mail_toclip, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            ClipboardUtils.Companion.copyText(strMailTo);
            Toast.makeText(context, R.string.no_install_mail, Toast.LENGTH_LONG).show();
        }
    }
}
