package com.melvabex.comm.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.melvabex.comm.AppConstant;
import com.melvabex.comm.R;
import com.melvabex.comm.ToastUtils;
import com.melvabex.comm.util.TextUtil;
import com.melvabex.comm.util.UtilBase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppShareUtil {
    /**
     * Must match the authority of the app's FileProvider; if it does not, getUriForFile throws,
     * and the methods that catch it return false.
     */
    public static final String PROVIDER_AUTHORITIES = "com.melvabex.cast";

    public static boolean shareWeiXinFriend(Activity fromActivity, String strContent) {
        // The install check uses the application context, so it runs even when fromActivity is
        // null; the toast fills the platform title into share_noinstall_tips.
        boolean bCheck = PlatformUtil.isInstallApp(UtilBase.getAppContext(), "com.tencent.mm");
        if (!bCheck) {
            String platForm = TextUtil.getString(R.string.share_weixin_title);
            String strTips = TextUtil.getString(R.string.share_noinstall_tips, platForm);

            ToastUtils.showLong(strTips);
            return false;
        }

        boolean bRes = false;
        if (fromActivity != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, strContent);
            intent.setType("text/plain");
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The class name sends the intent straight to WeChat's share screen, so no chooser
            // appears. No try surrounds this start, so a failure to launch reaches the caller
            // rather than becoming false.
            intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            // Request codes let onActivityResult tell shares apart: SHARE_RESULT_WEIXIN is a WeChat
            // chat, SHARE_RESULT_WEIXIN_MOMENTS Moments, SHARE_RESULT_QQ QQ and SHARE_RESULT_WEIBO
            // Weibo. A true result only means the intent was started, not that anything was sent.
            fromActivity.startActivityForResult(intent, AppConstant.SHARE_RESULT_WEIXIN);
            bRes = true;
        }

        return bRes;
    }

    /**
     * Shares one image file with a caption to a WeChat chat; any exception while building the URI
     * or starting the activity is printed and gives false.
     */
    public static boolean shareWeiXinFriend(Activity fromActivity, File localFile, String strDescription) {
        boolean bCheck = PlatformUtil.isInstallApp(UtilBase.getAppContext(), "com.tencent.mm");
        if (!bCheck) {
            String platForm = TextUtil.getString(R.string.share_weixin_title);
            String strTips = TextUtil.getString(R.string.share_noinstall_tips, platForm);

            ToastUtils.showLong(strTips);
            return false;
        }

        if (fromActivity == null) {
            return false;
        }

        boolean bRes = false;
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_TEXT, strDescription);
            // The caption goes out twice, as EXTRA_TEXT and under the extra key Kdescription; the
            // other file-sharing WeChat methods do the same.
            intent.putExtra("Kdescription", strDescription);

            // getUriForFile throws for a file outside the provider's configured paths, and a null
            // file also throws; both land in the catch and give false.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(fromActivity.getBaseContext(), PROVIDER_AUTHORITIES, localFile));
            // setFlags replaces every flag set so far, so it must come before addFlags; called
            // after, it would drop the read-URI grant.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            fromActivity.startActivityForResult(intent, AppConstant.SHARE_RESULT_WEIXIN);
            bRes = true;
        } catch (Exception e) {
            bRes = false;
            e.printStackTrace();
        }

        return bRes;
    }

    /**
     * Multi-image variant: each file becomes a content URI, and one file the provider rejects
     * makes the whole share return false. An empty list still starts WeChat with no streams, and a
     * null list throws inside the try and returns false.
     */
    public static boolean shareWeiXinFriend(Activity fromActivity, List<File> localFiles, String strDescription) {
        boolean bCheck = PlatformUtil.isInstallApp(UtilBase.getAppContext(), "com.tencent.mm");
        if (!bCheck) {
            String platForm = TextUtil.getString(R.string.share_weixin_title);
            String strTips = TextUtil.getString(R.string.share_noinstall_tips, platForm);

            ToastUtils.showLong(strTips);
            return false;
        }

        if (fromActivity == null) {
            return false;
        }

        boolean bRes = false;
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("image/*");
            ArrayList<Uri> imageUris = new ArrayList<Uri>();
            for (File f : localFiles) {
                Uri uri = FileProvider.getUriForFile(fromActivity.getBaseContext(), PROVIDER_AUTHORITIES, f);
                imageUris.add(uri);
            }

            // ACTION_SEND_MULTIPLE reads EXTRA_STREAM as an ArrayList of Uri, hence
            // putParcelableArrayListExtra rather than putExtra.
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            intent.putExtra(Intent.EXTRA_TEXT, strDescription);
            intent.putExtra("Kdescription", strDescription);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            fromActivity.startActivityForResult(intent, AppConstant.SHARE_RESULT_WEIXIN);
            bRes = true;
        } catch (Exception e) {
            bRes = false;
            e.printStackTrace();
        }

        return bRes;
    }

    /**
     * Shares one image to WeChat Moments through the timeline activity. A null, missing or
     * non-regular file is not an error here: the intent is still sent, carrying only the caption.
     */
    public static boolean shareWeiXinMoments(Activity fromActivity, File localFile, String strDescription) {
        boolean bCheck = PlatformUtil.isInstallApp(UtilBase.getAppContext(), "com.tencent.mm");
        if (!bCheck) {
            String platForm = TextUtil.getString(R.string.share_weixin_title);
            String strTips = TextUtil.getString(R.string.share_noinstall_tips, platForm);

            ToastUtils.showLong(strTips);
            return false;
        }

        if (fromActivity == null) {
            return false;
        }

        boolean bRes = false;
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            if (localFile != null && localFile.isFile() && localFile.exists()) {
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(fromActivity.getBaseContext(), PROVIDER_AUTHORITIES, localFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(localFile);
                }

                intent.putExtra(Intent.EXTRA_STREAM, uri);
            }

            intent.putExtra(Intent.EXTRA_TEXT, strDescription);
            intent.putExtra("Kdescription", strDescription);
            fromActivity.startActivityForResult(intent, AppConstant.SHARE_RESULT_WEIXIN_MOMENTS);
            bRes = true;
        } catch (Exception e) {
            bRes = false;
            e.printStackTrace();
        }

        return bRes;
    }

    /**
     * Wraps the path in a File before delegating; a null path makes the File constructor throw
     * NullPointerException before any install check runs.
     */
    public static boolean shareWeiXinMoments(Activity fromActivity, String localFile, String strDescription) {
        return shareWeiXinMoments(fromActivity, new File(localFile), strDescription);
    }

    /**
     * Unlike the single-file Moments share, this always uses FileProvider and does not check that
     * each file exists, so one file the provider rejects fails the whole share with false.
     */
    public static boolean shareWeiXinMomentsMutilFiles(Activity fromActivity, List<File> listFiles, String strDescription) {
        boolean bCheck = PlatformUtil.isInstallApp(UtilBase.getAppContext(), "com.tencent.mm");
        if (!bCheck) {
            String platForm = TextUtil.getString(R.string.share_weixin_title);
            String strTips = TextUtil.getString(R.string.share_noinstall_tips, platForm);

            ToastUtils.showLong(strTips);
            return false;
        }

        if (fromActivity == null) {
            return false;
        }

        boolean bRes = false;
        try {

            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("image/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            ArrayList<Uri> imageUris = new ArrayList<Uri>();
            for (File file : listFiles) {
                Uri uri = FileProvider.getUriForFile(fromActivity.getBaseContext(), PROVIDER_AUTHORITIES, file);
                imageUris.add(uri);
            }

            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);

            intent.putExtra(Intent.EXTRA_TEXT, strDescription);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra("Kdescription", strDescription);

            fromActivity.startActivityForResult(intent, AppConstant.SHARE_RESULT_WEIXIN_MOMENTS);
            bRes = true;
        } catch (Exception e) {
            bRes = false;
            e.printStackTrace();
        }
        return bRes;
    }

    /**
     * Shares text through QQ's JumpActivity with request code SHARE_RESULT_QQ; as in the WeChat
     * text share, the start is not inside a try.
     */
    public static boolean shareQQFriend(Activity fromActivity, String strContent) {
        boolean bCheck = PlatformUtil.isInstallApp(UtilBase.getAppContext(), "com.tencent.mobileqq");
        if (!bCheck) {
            String platForm = TextUtil.getString(R.string.share_qq_title);
            String strTips = TextUtil.getString(R.string.share_noinstall_tips, platForm);

            ToastUtils.showLong(strTips);
            return false;
        }

        if (fromActivity == null) {
            return false;
        }

        boolean bRes = false;
        if (fromActivity != null) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, strContent);
            intent.setType("text/plain");
            intent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            fromActivity.startActivityForResult(intent, AppConstant.SHARE_RESULT_QQ);
            bRes = true;
        }

        return bRes;
    }

    /**
     * Shares an image with text through QQ. The file's existence is not checked, so a missing file
     * is still sent as a URI, while a null file throws inside the try and returns false.
     */
    public static boolean shareQQFriend(Activity fromActivity, File localFile, String strContent) {
        boolean bCheck = PlatformUtil.isInstallApp(UtilBase.getAppContext(), "com.tencent.mobileqq");
        if (!bCheck) {
            String platForm = TextUtil.getString(R.string.share_qq_title);
            String strTips = TextUtil.getString(R.string.share_noinstall_tips, platForm);

            ToastUtils.showLong(strTips);
            return false;
        }

        if (fromActivity == null) {
            return false;
        }

        boolean bRes = false;
        if (fromActivity != null) {
            try {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setAction(Intent.ACTION_SEND);

                intent.setType("image/*");
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(fromActivity.getBaseContext(), PROVIDER_AUTHORITIES, localFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(localFile);
                }

                intent.putExtra(Intent.EXTRA_STREAM, uri);

                intent.putExtra(Intent.EXTRA_TEXT, strContent);
                intent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                fromActivity.startActivityForResult(intent, AppConstant.SHARE_RESULT_QQ);
                bRes = true;
            } catch (Exception e) {
                bRes = false;
                e.printStackTrace();
            }
        }

        return bRes;
    }

    /***
     * 通过QQ面对面快传发送文件
     */
    public static boolean shareQQFace2Face(Context fromActivity, String strFilePath) {
        boolean bCheck = PlatformUtil.isInstallApp(UtilBase.getAppContext(), "com.tencent.mobileqq");
        if (!bCheck) {
            String platForm = TextUtil.getString(R.string.share_qq_title);
            String strTips = TextUtil.getString(R.string.share_noinstall_tips, platForm);

            ToastUtils.showLong(strTips);
            return false;
        }

        Uri uri = null;
        // A null path makes new File throw NullPointerException, which is not caught here.
        File file = new File(strFilePath);
        if (file.exists()) {
            uri = Uri.fromFile(file);
        }
        boolean isSucess = false;
        if (uri != null) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/*");
            intent.setClassName("com.tencent.mobileqq", "cooperation.qlink.QlinkShareJumpActivity");
            fromActivity.startActivity(intent);
            isSucess = true;
        }

        return isSucess;
    }


    /**
     * 发送文件到我的电脑
     */
    public static boolean shareQQ2PC(Context context, String strFilePath) {
        // Same flow as shareQQFace2Face, aimed at QQ's qfileJumpActivity; only the target activity
        // differs.
        boolean bCheck = PlatformUtil.isInstallApp(UtilBase.getAppContext(), "com.tencent.mobileqq");
        if (!bCheck) {
            String platForm = TextUtil.getString(R.string.share_qq_title);
            String strTips = TextUtil.getString(R.string.share_noinstall_tips, platForm);

            ToastUtils.showLong(strTips);
            return false;
        }

        Uri uri = null;
        File file = new File(strFilePath);
        if (file.exists()) {
            uri = Uri.fromFile(file);
        }

        boolean bRes = false;
        if (uri != null) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/*");
            intent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.qfileJumpActivity");
            context.startActivity(intent);
            bRes = true;
        }

        return bRes;
    }

    /**
     * Unlike the other methods, this one rejects a null activity before the install check, and it
     * checks installation through the activity's context.
     */
    public static boolean shareToSinaFriends(Activity fromActivity, File localFile, String strContent) {
        if (fromActivity == null) {
            return false;
        }

        boolean isInstall = PlatformUtil.isInstallApp(fromActivity.getBaseContext(), "com.sina.weibo");
        if (!isInstall) {
            String platForm = TextUtil.getString(R.string.share_weibo_title);
            String strTips = TextUtil.getString(R.string.share_noinstall_tips, platForm);
            ToastUtils.showLong(strTips);

            return false;
        }

        // A null file shares the text only.
        if (localFile != null && !localFile.exists()) {
            return false;
        }

        boolean bRes = false;
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");

            // Asks the PackageManager which activities handle an image ACTION_SEND and takes the
            // first whose package is Weibo's, instead of naming a fixed class as the WeChat and QQ
            // methods do.
            List<ResolveInfo> resInfo = fromActivity.getBaseContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            ResolveInfo find = null;
            for (ResolveInfo ri : resInfo) {
                if ("com.sina.weibo".equals(ri.activityInfo.applicationInfo.packageName)) {
                    find = ri;
                    break;
                }
            }
            // If Weibo lists no matching activity, find stays null and this dereference throws;
            // the catch turns that into false.
            intent.setClassName("com.sina.weibo", find.activityInfo.name);

            intent.putExtra(Intent.EXTRA_TEXT, strContent);
            // A directory passes the existence check above but fails isFile, so it is shared as
            // text only, the same as a null file.
            if (localFile != null && localFile.isFile() && localFile.exists()) {
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(fromActivity.getBaseContext(), PROVIDER_AUTHORITIES, localFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(localFile);
                }
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            fromActivity.startActivityForResult(intent, AppConstant.SHARE_RESULT_WEIBO);

            bRes = true;
        } catch (Exception e) {
            bRes = false;
            e.printStackTrace();
        }
        return bRes;
    }

    /**
     * Returns the same cache-directory path, app_share_image.png, on every call; nothing is
     * created or checked here, so the file exists only if something has written it.
     */
    public static File getShareImage(Context context) {
        File file = context.getCacheDir();
        file = new File(file, "app_share_image.png");
        return file;
    }
}
