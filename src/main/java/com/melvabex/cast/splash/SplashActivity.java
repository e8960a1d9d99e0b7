package com.melvabex.cast.splash;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.melvabex.cast.R;
import com.melvabex.cast.main.PrivacyTipsFragment;
import com.melvabex.cast.utils.GoActivityUtil;
import com.melvabex.comm.AppUtil;
import com.melvabex.comm.SharedPreferencesUtil;
import com.melvabex.comm.ToastUtils;
import com.melvabex.comm.base.BaseActivity;
import com.melvabex.comm.model.CommonRequest;
import com.melvabex.comm.util.TextUtil;
import com.melvabex.comm.widget.CustomDialogFragment;
import com.solletec.so.api.ApiUtil;
import com.solletec.so.common.model.MineResponse;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends BaseActivity {
    /**
     * Bit flags for launch progress: START is 1, PERMISSION 2, EXTRACTDB 4 and AD 8, and DONE (3)
     * equals START together with PERMISSION. mInitState starts at START and gains PERMISSION when
     * storage access is already granted.
     */
    public static final int INIT_STATE_START     = 1;
    public static final int INIT_STATE_PERMISSION= 1<<1;
    public static final int INIT_STATE_DONE      = 3;
    public static final int INIT_STATE_EXTRACTDB   = 1<<2;
    public static final int INIT_STATE_AD           = 1<<3;
    private int mInitState = INIT_STATE_START;

    private TextView txt_copyright;
    private FrameLayout mSplashContainer;

    /**
     * initView has to run before initDatas, which writes into txt_copyright.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        applyLanguge(getApplicationContext());

        initView();
        initDatas();
        startCheck();
    }

    private void initView(){
        txt_copyright = findViewById(R.id.txt_copyright);
        mSplashContainer = findViewById(R.id.ad_container);
    }

    private void initDatas(){
        int nYear = getCurrentYear();
        String strAppName = TextUtil.getString(R.string.app_name);
        String strCopyright = TextUtil.getString(R.string.copy_right,nYear,strAppName);
        txt_copyright.setText(strCopyright);
    }

    /**
     * On API 17 and later the year comes from a Calendar built for the China locale. Older
     * releases fall back to the deprecated Date.getYear, which counts years from 1900, so 1900 is
     * added back.
     */
    @SuppressWarnings("deprecation")
    private static int getCurrentYear() {
        int currentYear;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
            currentYear = Calendar.getInstance(Locale.CHINA).get(Calendar.YEAR);
        }else{
            final Date now = new Date(System.currentTimeMillis());
            currentYear = now.getYear()+1900;
        }

        return currentYear;
    }

    /**
     * Waits one second off the main thread so the splash stays visible, then launches the main
     * activity through the base context and finishes this one. An interrupt only prints its stack
     * trace, and the launch still happens.
     */
    private void goMainActivity(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                GoActivityUtil.goMainActivity(getBaseContext());
                SplashActivity.this.finish();
            }
        }).start();
    }

    /**
     * Only WRITE_EXTERNAL_STORAGE is tested, through the package manager. The result decides
     * whether startCheck and the privacy prompt open the main activity at once or ask for
     * permissions first.
     */
    private boolean hasPermissions() {
        PackageManager pm = getPackageManager();
        int hasPerm = pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,getPackageName());

        return hasPerm == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Request code shared by requestPermissions and onRequestPermissionsResult. Results that carry
     * any other code are ignored.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 2;

    private void requestPermissions(){
        final String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
        };
        // The rationale flags are ORed together, so a single permission that the system says needs
        // explaining is enough to show the dialog first.
        boolean bShouldShow = false;
        for(int i = 0; i < permissions.length; i++) {
            bShouldShow |= shouldShowRequestPermissionRationale(permissions[i]);
        }

        if (bShouldShow) {
            new AlertDialog.Builder(this).setMessage(getString(R.string.using_your_mic_to_record_audio))
                    .setCancelable(false).setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface,
                                                    int i) {
                                    // Inside the listener, this two-argument call resolves to the
                                    // Activity.requestPermissions overload and not this
                                    // no-argument method, so it asks the system directly.
                                    requestPermissions(permissions,
                                            REQUEST_EXTERNAL_STORAGE);
                                }
                            }).setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    // Declining the explanation closes the splash without asking
                                    // for any permission.
                                    SplashActivity.this.finish();
                                }
                            }).create().show();
        } else {
            ActivityCompat.requestPermissions(this, permissions,
                    REQUEST_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE: {
                // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the OR stays 0 only when
                // no result is a denial. One denial makes it -1, and so does a cancelled request,
                // which delivers no results.
                int grantResult = grantResults.length > 0 ? 0 : PackageManager.PERMISSION_DENIED;
                for (int i = 0; i < grantResults.length; i++) {
                    grantResult |= grantResults[i];
                }
                // Any denial shows only a toast and leaves the splash on screen.
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    goMainActivity();
                } else {
                    ToastUtils.show(TextUtil.getString(R.string.no_permission));
                }
            }
        }
    }


    /**
     * This also runs again from the retry button in onFailureShow, and it re-reads the first-run
     * flag each time.
     */
    protected void startCheck(){
        Boolean bFirstRun = SharedPreferencesUtil.instance("OKCAST_SETTINGS").getData(this,"KEY_FIRSTRUN",true);
        if(bFirstRun) {
            CommonRequest requestObj = AppUtil.Companion.buildCommonRequest(this);
            ApiUtil.INSTANCE.getMine(requestObj, new Callback<MineResponse>(){

                @Override
                public void onResponse(Call<MineResponse> call, Response<MineResponse> response) {
                    // Under Retrofit an HTTP error status still arrives here with a null body, so
                    // it takes the parse-failure branch below.
                    MineResponse mineResp = response.body();
                    if(mineResp != null && mineResp.getOthers() != null) {
                        final Bundle args = new Bundle();
                        args.putString("ARG_PRIVACYURL",mineResp.getOthers().getPrivacypolicy());
                        args.putString("ARG_LICENCEURL",mineResp.getOthers().getLicence());

                        PrivacyTipsFragment dlg = new PrivacyTipsFragment();
                        dlg.setArguments(args);

                        // Only ACTION_OK is acted on here; other action codes do nothing in this
                        // listener.
                        dlg.setOnClickActionListener(new PrivacyTipsFragment.OnClickActionListener() {
                            @Override
                            public void onClickAction(View view, int nAction) {
                                // ACTION_OK: user agreed to the privacy terms
                                if(nAction == PrivacyTipsFragment.ACTION_OK) {
                                    // This is the same permission branch a later run takes,
                                    // reached only after the user agrees.
                                    if(hasPermissions()) {
                                        mInitState |= INIT_STATE_PERMISSION;
                                        goMainActivity();
                                    }else{
                                        requestPermissions();
                                    }
                                }
                            }
                        });
                        dlg.showAllowingStateLoss(getSupportFragmentManager(),"PrivacyTipsFragment");
                    }else{
                        String strTitle = TextUtil.getString(R.string.network_failed_title);
                        String strContent = TextUtil.getString(R.string.network_failed_parse);

                        onFailureShow(strTitle,strContent);
                    }
                }

                @Override
                public void onFailure(Call<MineResponse> call, Throwable t) {
                    String strTitle = TextUtil.getString(R.string.network_failed_title);
                    String strContent = TextUtil.getString(R.string.network_failed_content,t.getMessage());

                    onFailureShow(strTitle,strContent);
                }
            });

        }else{
            if(hasPermissions()) {
                mInitState |= INIT_STATE_PERMISSION;
                goMainActivity();
            }else{
                requestPermissions();
            }
        }
    }

    /**
     * Builds a modal error dialog that ignores taps outside it. The content is parsed as HTML,
     * using FROM_HTML_MODE_LEGACY on API 24 and later and the older one-argument form before that.
     */
    private void onFailureShow(String strTitle,String strContent){
        final CustomDialogFragment dlg = new CustomDialogFragment();

        dlg.setTitle(strTitle);
        dlg.setIfCloseWhenTouchBlank(false);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            dlg.setContent(Html.fromHtml(strContent,Html.FROM_HTML_MODE_LEGACY));
        }else{
            dlg.setContent(Html.fromHtml(strContent));
        }

        dlg.setConfirmText(TextUtil.getString(R.string.network_failed_retry));
        dlg.setConfirmBtColor(getResources().getColor(R.color.colorBlue));
        dlg.setCancelText(TextUtil.getString(R.string.network_failed_exit));
        // The ignore and close buttons both end the whole process with System.exit(0), not just
        // this activity.
        dlg.setIgnoreBtnOnBtnClickListener(new CustomDialogFragment.OnBtnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                System.exit(0);
            }
        });
        dlg.setOnCloseBtnClickListener(new CustomDialogFragment.OnBtnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                System.exit(0);
            }
        });
        // Retry dismisses the dialog and starts the launch check over.
        dlg.setConfirmBtnOnBtnClickListener(new CustomDialogFragment.OnBtnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                startCheck();
            }
        });

        dlg.showAllowingStateLoss(getSupportFragmentManager(),"Switch_languge");
    }
}
