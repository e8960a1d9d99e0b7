/*
 * Home screen for casting. It shows the connected Wi-Fi name, refreshed on each resume, and turns
 * taps on search, stop and the speaker and microphone checkboxes into CastEvents posted on the
 * Hermes event bus. The owner drives the display through public setters: showState switches
 * between the ready and casting layouts, and the others fill in record time, play address, device
 * name and tips. The views are looked up in onViewCreated, so every setter depends on that having
 * run first. Only some of the setters check for null views.
 */
package com.melvabex.cast.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvabex.cast.R;
import com.melvabex.cast.app_clink.comm.NetworkUtils;
import com.melvabex.cast.utils.GoActivityUtil;
import com.melvabex.comm.AppMessage;
import com.melvabex.comm.HermesEventBusUtils;
import com.melvabex.comm.base.BaseFragment;
import com.melvabex.comm.event.CastEvent;
import com.melvabex.comm.util.TextUtil;
import com.melvabex.comm.widget.MarqueeTextView;

public class MainHomeFragment extends BaseFragment {
    /**
     * Each value selects one of two layouts in showState.
     */
    public enum ScreenShowState {SCREEN_READY, SCREEN_RECORDING};
    private ScreenShowState mShowState = ScreenShowState.SCREEN_READY;

    private TextView txt_search_device = null;
    private RelativeLayout layout_search_device = null;
    private TextView txt_current_network = null;
    private TextView txt_stop_cast = null;
    private RelativeLayout layout_cast_ready = null;
    private RelativeLayout layout_casting = null;
    private TextView txt_record_time = null;
    private TextView txt_server_addr = null;
    private CheckBox chk_microphone = null;
    private CheckBox chk_speaker = null;
    private TextView txt_device_name = null;
    private MarqueeTextView txt_tips = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView() returns the same view passed in, because onCreateView has already returned it.
        initViews(getView());
        initEvents();
        setMainViewMargin(view, R.id.layout_mainhomefragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, so a network change made while the user was away shows up when the
        // fragment returns.
        setCurrentNetwork();
    }

    /**
     * The SSID must not be null, and NetworkUtils.WIFI_DISABLED is shown as the localized
     * no-Wi-Fi text instead.
     */
    private void setCurrentNetwork(){
        String strSSID = NetworkUtils.getConnectedWifiNameHuawei(getContext());
        String strNetwork = strSSID;
        if(strSSID.equals(NetworkUtils.WIFI_DISABLED)){
            strNetwork = TextUtil.getString(R.string.no_wifi);
        }

        txt_current_network.setText(strNetwork);
    }

    private void initViews(View rootView) {
        txt_search_device = rootView.findViewById(R.id.txt_search_device);
        layout_search_device = rootView.findViewById(R.id.layout_search_device);
        txt_current_network = rootView.findViewById(R.id.txt_current_network);
        txt_stop_cast = rootView.findViewById(R.id.txt_stop_cast);
        layout_cast_ready = rootView.findViewById(R.id.layout_cast_ready);
        layout_casting = rootView.findViewById(R.id.layout_casting);
        txt_record_time = rootView.findViewById(R.id.txt_record_time);
        txt_server_addr = rootView.findViewById(R.id.txt_server_addr);
        chk_microphone = rootView.findViewById(R.id.chk_microphone);
        chk_speaker = rootView.findViewById(R.id.chk_speaker);
        txt_device_name = rootView.findViewById(R.id.txt_device_name);
        txt_tips = rootView.findViewById(R.id.txt_tips);
    }

    /**
     * Each control only posts a CastEvent; the only state this fragment
     * keeps is mShowState.
     */
    private void initEvents() {
        // The text and its enclosing layout post the same event, so a tap anywhere in the search
        // area starts a device search.
        txt_search_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postCastEvent(AppMessage.MSG_START_SEARCHDEVICE,null);
            }
        });
        layout_search_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postCastEvent(AppMessage.MSG_START_SEARCHDEVICE,null);
            }
        });
        txt_stop_cast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postCastEvent(AppMessage.MSG_STOP_SCREENCAPTURE,null);
            }
        });
        // This fires on user taps and on programmatic setChecked alike, so every change posts
        // event MSG_MUTE_SPEAKER with the new value.
        chk_speaker.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                postCastEvent(AppMessage.MSG_MUTE_SPEAKER,isChecked);
            }
        });
        // Posts the new checked state as a Boolean. This includes changes made through
        // setMicroPhone.
        chk_microphone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                postCastEvent(AppMessage.MSG_MUTE_MICROPHONE,isChecked);
            }
        });
    }

    private void startSearchDevices() {
        GoActivityUtil.goSearchDevices(getContext(),AppMessage.MSG_START_SCREENCAPTURE);
    }

    /**
     * Button events post a null payload and checkbox events post a Boolean; the fragment keeps no
     * reply and relies on the bus receiver to act.
     */
    private void postCastEvent(int nMsgType, Object data){
        CastEvent castEvent = new CastEvent(nMsgType,data);
        HermesEventBusUtils.post(castEvent);
    }

    /**
     * Both layouts are hidden first so only one is ever shown. A null argument matches neither
     * branch and leaves both hidden, and it is still stored in mShowState.
     */
    public void showState(ScreenShowState showState){
        layout_casting.setVisibility(View.GONE);
        layout_cast_ready.setVisibility(View.GONE);
        if(showState == ScreenShowState.SCREEN_READY){
            layout_cast_ready.setVisibility(View.VISIBLE);
        }else if(showState == ScreenShowState.SCREEN_RECORDING){
            layout_casting.setVisibility(View.VISIBLE);
        }
        mShowState = showState;
    }

    /**
     * The null check makes calls made before onViewCreated do nothing. The time string is passed
     * as the argument of the casting_phone resource.
     */
    public void setRecordTime(String strRecordTime){
        if(null != txt_record_time){
            txt_record_time.setText(TextUtil.getString(R.string.casting_phone,strRecordTime));
        }
    }

    /**
     * setChecked triggers the microphone listener when the value changes, so this also posts event
     * MSG_MUTE_MICROPHONE.
     */
    public void setMicroPhone(boolean microphone){
        if(null != chk_microphone){
            chk_microphone.setChecked(microphone);
        }
    }

    /**
     * Calls made before the view exists are ignored.
     */
    public void setPlayAddr(String url){
        if(null != txt_server_addr){
            txt_server_addr.setText(url);
        }
    }

    /**
     * There is no null check here, so this must run after onViewCreated.
     */
    public void setDeviceName(String strDeviceName){
        txt_device_name.setText(strDeviceName);
    }

    /**
     * Also has no null check, so it must run after onViewCreated.
     */
    public void setTips(String strTips){
        txt_tips.setText(strTips);
    }

}
