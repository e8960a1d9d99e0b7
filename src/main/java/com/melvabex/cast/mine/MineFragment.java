/*
 * Builds the profile tab: entries that open cast history, settings, about, disclaimer, help and
 * language choice, plus a share button with a red-dot badge. onViewCreated binds the views and
 * listeners, then shows the caption of the current language. onResume re-reads the MineResponse
 * cached under MINE_FILE/MINE_SAVE to decide whether the badge shows. One handler dispatches
 * clicks by view id; most open a screen through GoActivityUtil, while the share button only posts
 * an event.
 */
package com.melvabex.cast.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvabex.cast.R;
import com.melvabex.cast.utils.GoActivityUtil;
import com.melvabex.comm.AppMessage;
import com.melvabex.comm.AppUtil;
import com.melvabex.comm.HermesEventBusUtils;
import com.melvabex.comm.LangugeUtil;
import com.melvabex.comm.ResponseDataUtil;
import com.melvabex.comm.base.BaseFragment;
import com.melvabex.comm.event.CastEvent;
import com.melvabex.comm.util.LogUtil;
import com.solletec.so.common.model.MineResponse;
import com.solletec.so.common.model.MineResponseShareinfo;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    private TextView txt_casthistory;

    private TextView rl_settings;
    private ImageView imgbt_setting_my;

    private TextView rl_my_about;

    private TextView rl_my_disclaimer;

    private TextView rl_my_help;

    private TextView bt_share_app;
    private ImageView img_red_point;

    private TextView rl_my_languge;
    private TextView txt_cur_languge_caption;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setMainViewMargin(view, R.id.layout_fragment_mine);
        initViews(view);
        initDatas();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on the main thread, so runOnUiThread executes the runnable right away
        // rather than queuing it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("MineFragment->onResume start time=" + System.currentTimeMillis());
                MineResponse mineInfo = ResponseDataUtil.readListFromLocal(getContext(), "MINE_FILE", "MINE_SAVE", MineResponse.class);
                // The badge is updated only when both the cache and its shareinfo exist; otherwise
                // it keeps its previous visibility.
                if (mineInfo != null) {
                    if (mineInfo.getShareinfo() != null) {
                        MineResponseShareinfo shareInfo = mineInfo.getShareinfo();
                        // isSuccessedShareExpire takes play_rec_successed_interval from the cached
                        // shareinfo; a true result shows the red point, and false hides it.
                        boolean bShow = AppUtil.Companion.isSuccessedShareExpire(getContext(), shareInfo.getPlay_rec_successed_interval());
                        showRedPoint(bShow);
                    }
                }
                LogUtil.d("MineFragment->onResume end time=" + System.currentTimeMillis());
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_casthistory:
                GoActivityUtil.goCastHistoryActivity(getContext());
                break;
            case R.id.rl_settings:
            // The settings row and its icon share one action.
            case R.id.imgbt_setting_my:
                GoActivityUtil.goMoreSettingsActivity(getContext());
                break;
            case R.id.rl_my_about:
                GoActivityUtil.goAboutActivity(getContext());
                break;
            case R.id.rl_my_disclaimer:
                GoActivityUtil.goDisclaimerActivity(getContext());
                break;
            case R.id.rl_my_help:
                // The cache is read on each tap, so help follows whatever MineResponse was last
                // saved; if the cache, others or help_url is missing, the tap does nothing.
                MineResponse mineRes = ResponseDataUtil.readListFromLocal(getContext(), "MINE_FILE", "MINE_SAVE", MineResponse.class);
                if (mineRes != null && mineRes.getOthers() != null && mineRes.getOthers().getHelp_url() != null) {
                    GoActivityUtil.goBrowserActivity(getContext(), mineRes.getOthers().getHelp_url());
                }
                break;
            case R.id.bt_share_app:
                // No share UI is started here; the only action is posting CastEvent MSG_SHARE_APP.
                HermesEventBusUtils.post(new CastEvent(AppMessage.MSG_SHARE_APP, null));
                break;
            case R.id.rl_my_languge:
            // The language row and its caption both open the language screen.
            case R.id.txt_cur_languge_caption:
                GoActivityUtil.goLangugeActivity(getContext());
                break;
        }
    }

    /**
     * Binds the nine clickable views and the badge from the inflated layout; this must run before
     * initDatas and before onResume updates the badge.
     */
    private void initViews(View view) {
        txt_casthistory = view.findViewById(R.id.txt_casthistory);

        rl_settings = view.findViewById(R.id.rl_settings);
        imgbt_setting_my = view.findViewById(R.id.imgbt_setting_my);

        rl_my_about = view.findViewById(R.id.rl_my_about);

        rl_my_disclaimer = view.findViewById(R.id.rl_my_disclaimer);

        rl_my_help = view.findViewById(R.id.rl_my_help);

        bt_share_app = view.findViewById(R.id.bt_share_app);
        img_red_point = view.findViewById(R.id.img_red_point);
        rl_my_languge = view.findViewById(R.id.rl_my_languge);
        txt_cur_languge_caption = view.findViewById(R.id.txt_cur_languge_caption);

        // Every view registered here routes to onClick; img_red_point gets no listener.
        rl_settings.setOnClickListener(this);
        txt_casthistory.setOnClickListener(this);
        imgbt_setting_my.setOnClickListener(this);
        rl_my_about.setOnClickListener(this);
        rl_my_disclaimer.setOnClickListener(this);
        rl_my_help.setOnClickListener(this);
        bt_share_app.setOnClickListener(this);
        rl_my_languge.setOnClickListener(this);
        txt_cur_languge_caption.setOnClickListener(this);
    }

    /**
     * Runs once per view creation, so the caption shows the language that was current when the
     * view was built.
     */
    private void initDatas() {
        String lang = LangugeUtil.getCurLanguge(getContext());
        // getLangugeCaption maps the code to a string resource id; a non-positive result leaves
        // the layout's caption unchanged.
        if (lang != null) {
            int captionID = LangugeUtil.getLangugeCaption(lang);
            if (captionID > 0) {
                txt_cur_languge_caption.setText(captionID);
            }
        }
    }

    private void showRedPoint(boolean bShow) {
        // Does nothing if the badge view was not found in the layout.
        if (img_red_point != null) {
            img_red_point.setVisibility(bShow ? View.VISIBLE : View.GONE);
        }
    }

}
