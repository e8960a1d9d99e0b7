/*
 * onCreateDialog builds a full-width window anchored to the bottom. onCreateView inflates the
 * layout, binds views and listeners, and starts on the empty state, while onStart and
 * onConfigurationChanged size the window by orientation. Each refresh (dialog creation, onResume,
 * the refresh button) empties the DeviceDataProvider, resets the ControlPointWrap singleton and
 * starts it on a worker thread if it is not running. Device events reach onEventMainThread, which
 * grows or shrinks the provider and switches between the list and the empty layout. A chosen
 * device is saved to preferences and handed to DLNAContainer, then forwarded according to the
 * values from setPostMsgType and setInputData, which must be set before a row is clicked.
 */
package com.melvabex.cast.app_clink.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvabex.cast.app_clink.comm.ControlInputData;
import com.melvabex.cast.app_clink.comm.DeviceEvent;
import com.melvabex.cast.app_clink.comm.NetworkUtils;
import com.melvabex.cast.app_clink.dlna.ControlPointWrap;
import com.melvabex.cast.app_clink.dlna.DLNAContainer;
import com.melvabex.comm.AppMessage;
import com.melvabex.comm.ToastUtils;
import com.melvabex.comm.dialogs.BaseDialogFragment;
import com.melvabex.comm.util.LogUtil;
import com.melvabex.comm.util.UtilBase;
import com.melvabex.cybergaragelib.upnp.Device;
import com.melvabex.so.app_clink.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Bottom-anchored dialog listing devices found through ControlPointWrap. Discovery and removal
 * arrive as DeviceEvent posts. A row click reposts the chosen device as MSG_CLINK_CLICKDEVICE,
 * which this fragment also handles.
 */
public class DevicesFragment extends BaseDialogFragment {
    /**
     * Preferences file and key that hold the selected device's UDN, written by saveDevice and read
     * by getDevice.
     */
    protected static final String MINE_FILE = "MINE_FILE";
    protected static final String SELECTED_DEVICE = "SELECTED_DEVICE";

    private View mView = null;
	private ListView mlstDevices = null;
	private DevicesAdapter mAdapter = null;
	private DeviceDataProvider mDataProvider = new DeviceDataProvider();
	private TextView mTxtView = null;
	private ControlInputData mInputData = null;
	private LinearLayout mLayoutCenter = null;
	private RelativeLayout mLayoutEmpty = null;
	private ImageView img_close = null;
	/**
	 * Message type sent on after a selection; it is 0 until setPostMsgType is called.
	 */
	private int mPostMsgType = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_devices, container, false);
		mTxtView = (TextView) mView.findViewById(R.id.txt_wifiname);

		String strSSID = NetworkUtils.getConnectedWifiNameHuawei(UtilBase.getAppContext());
        // Any value other than WIFI_DISABLED is treated as an SSID and put into the device_title
        // format.
        if( strSSID.equals(NetworkUtils.WIFI_DISABLED) )  strSSID = "当前WIFI不可用，请开启WIFI设置";
        else strSSID = String.format(getResources().getString(R.string.device_title), strSSID );
		mTxtView.setText(strSSID);
		initView();
        initEvents();

		// The list stays hidden until a MSG_CLINK_ADDDEVICE event adds a device.
		showEmptyContent(true);
		return mView;
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onConfigurationChanged repeats this sizing when the orientation changes.
        onResetSize(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * Sizes the window from the display metrics: landscape gets 80% width and 60% height, and
     * portrait gets full width and 40% height. For example, a 1080x1920 portrait display gives
     * 1080x768, and 1920x1080 landscape gives 1536x648.
     */
    protected void onResetSize(boolean bLandscape)
    {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        int nWidth = dm.widthPixels, nHeight = dm.heightPixels;
        if( bLandscape ){
            nWidth = (int) (dm.widthPixels * 0.8);
            nHeight= (int)(dm.heightPixels * 0.6);
        }else{
            nHeight= (int)(dm.heightPixels * 0.4);
        }
        getDialog().getWindow().setLayout(nWidth, nHeight);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean bLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;

        onResetSize(bLandscape);
    }

	@Override	
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.myDialogTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setCanceledOnTouchOutside(true);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.BOTTOM; 
		lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度

		w.setAttributes(lp);
		// ColorDrawable(0) is fully transparent, so only the inflated layout's own background is
		// drawn.
		w.setBackgroundDrawable(new ColorDrawable(0));

		// DialogFragment calls this before onCreateView, so mAdapter is still null and only the
		// data and control point are reset; onResume refreshes again once the views exist.
		refreshDevices();
		return dialog;
	}

	public void initView(){
		mLayoutEmpty = (RelativeLayout) mView.findViewById(R.id.layout_empty);
		mLayoutCenter = (LinearLayout) mView.findViewById(R.id.layout_center );
		img_close = (ImageView) mView.findViewById(R.id.img_close);

		setupDeviceListView();
	}

	protected void initEvents()
	{
		TextView view = (TextView) mView.findViewById(R.id.txt_cancel);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		view = (TextView) mView.findViewById(R.id.txt_refresh);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshDevices();
			}
		});

		img_close.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The isRegistered check skips registration when onResume runs again while still
		// registered, since EventBus throws on registering the same subscriber twice.
		if( !EventBus.getDefault().isRegistered(this) )
			EventBus.getDefault().register(this);
		refreshDevices();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Guarded so nothing is done when the subscriber is already off the bus.
		if( EventBus.getDefault().isRegistered(this) )
			EventBus.getDefault().unregister(this);
	}

	private void startServices() {
		// A running control point is left alone. Otherwise start runs on a new thread so the main
		// thread does not wait, and a false result shows the device_start_seach_failed toast.
		if( ControlPointWrap.getInstance().isStarted() ) return;

		Thread thRun = new Thread( new Runnable() {
			@Override
			public void run() {
				try {
					if( ControlPointWrap.getInstance().start() == false ){
						ToastUtils.show(new int[]{R.string.device_start_seach_failed});
					}
				} catch (Exception e) {
					LogUtil.e("DevicesFragment->startServices: start com.melvabex.screencapture.services, err=", e.getMessage());
				}
			}
		});
		thRun.start();
	}
	
	private void refreshDevices() {
		// After clearing, the list fills again only from the MSG_CLINK_ADDDEVICE events that
		// follow.
		mDataProvider.clear();
		// mAdapter stays null until setupDeviceListView runs from onCreateView, and so do the
		// views; once they exist, the empty view shows until a device is found.
		if( mAdapter != null ) {
			mAdapter.notifyDataSetChanged();
			showEmptyContent(true);
		}
		
		// The singleton is reset before startServices checks isStarted and, if needed, starts it
		// on a worker thread.
		ControlPointWrap.resetInstance();
		startServices();
	}

	protected void setupDeviceListView(){
		mlstDevices = (ListView) mView.findViewById(R.id.lst_devices);
		// The saved UDN is read once here, so the selection marker shows the value present when
		// the view was created.
		mAdapter = new DevicesAdapter(mView.getContext(), mDataProvider, getDevice());
		mlstDevices.setAdapter(mAdapter);
		mlstDevices.setOnScrollListener( new AbsListView.OnScrollListener(){
			
			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				
			}

			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
			}
		});
		
		mlstDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos,
					long id) {
				// getData returns null for a position no longer in the list, and the
				// MSG_CLINK_CLICKDEVICE handler ignores null.
				Device dev = mDataProvider.getData(pos);
				// 选中设备
				postEvent( AppMessage.MSG_CLINK_CLICKDEVICE, dev );
			}
		});
	}

	/**
	 * Posts on the default EventBus, so this fragment's own onEventMainThread receives it along
	 * with any other registered subscriber.
	 */
	protected void postEvent( int nMsgType, Object oData )
	{
		DeviceEvent deviceEvent = new DeviceEvent(nMsgType, oData);
		EventBus.getDefault().post(deviceEvent);
	}

	protected void postSticky( int nMsgType, Object oData )
	{
		DeviceEvent deviceEvent = new DeviceEvent(nMsgType, oData);
		EventBus.getDefault().postSticky(deviceEvent);
	}

	/**
	 * Stores the UDN under SELECTED_DEVICE in the MINE_FILE preferences, the same store that
	 * DevicesActivity uses, which getDevice reads to mark the row. commit() writes synchronously.
	 */
	protected void saveDevice(Device dev){
        if( dev != null ) {
            SharedPreferences sp = mView.getContext().getSharedPreferences(MINE_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(SELECTED_DEVICE, dev.getUDN());
            editor.commit();
        }
	}

	protected void startPlay( ControlInputData inputData ){
	}

	public String getDevice(){
		// Called from onCreateView via setupDeviceListView, so mView is already set. Returns ""
		// when nothing has been saved.
		SharedPreferences sp = mView.getContext().getSharedPreferences(MINE_FILE, Context.MODE_PRIVATE);
		return sp.getString( SELECTED_DEVICE, "" );
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		unregisterEventBus();
	}
	
	/**
	 * Runs ControlPointWrap search on a new thread and returns true at once whatever the search
	 * does; exceptions are only printed.
	 */
	public synchronized boolean startSeachService(){
		Thread t = new Thread( new Runnable() {
			@Override
			public void run() {
				try {
					ControlPointWrap.getInstance().search();
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
		t.start();
		return true;
	}

	@Subscribe( threadMode = ThreadMode.MAIN )
	public void onEventMainThread(final DeviceEvent deviceEvent) {
		// ThreadMode.MAIN delivers here on the main thread, so adapter notifications and
		// visibility changes are made on the UI thread.
		switch (deviceEvent.mMsgType){
            case AppMessage.MSG_CLINK_CLICKDEVICE: {
                // 选中设备
                Device dev = (Device) deviceEvent.mMsgData;
                if (dev != null) {
                    this.saveDevice(dev);
                    DLNAContainer.getInstance().setSelectedDevice(dev);
                    // Post type MSG_CLINK_SELECTDEVICE hands the input to startPlay, which is
                    // empty in this class.
                    // Any other type, including the default 0, is reposted with the input data.
                    if( getPostMsgType() == AppMessage.MSG_CLINK_SELECTDEVICE ){
                        startPlay(getInputData());
                    }else{
                        this.postEvent( getPostMsgType(), getInputData() );
                    }

                    // Dismissal follows only a non-null device, so a click whose device is null
                    // leaves the dialog open.
                    this.dismiss();
                }
                break;
            }
		    case AppMessage.MSG_CLINK_ADDDEVICE:
            {
                // 发现设备
                Device dev = (Device) deviceEvent.mMsgData;
                if( dev != null ){
                    // A re-announced UDN replaces its entry but returns false, so only a new
                    // device triggers a refresh and hides the empty layout.
                    if( mDataProvider.addDevice(dev) ){
                        mAdapter.notifyDataSetChanged();
                        this.showEmptyContent(false);
                    }
                }
                break;
            }
            case AppMessage.MSG_CLINK_REMOVEDEVICE: {
                // 移除设备
                Device dev = (Device) deviceEvent.mMsgData;
                if (dev != null) {
                    if (mDataProvider.removeDevice(dev)) {
                        mAdapter.notifyDataSetChanged();
                        // The empty layout comes back once the last device is removed.
                        this.showEmptyContent(mDataProvider.getCount() > 0 ? false : true);
                    }
                }
                break;
            }
            case AppMessage.MSG_DOWNLOAD_NETWORK_CHANGED:{
                // A network change only resets the control point; listed devices stay until the
                // next refresh clears them.
                ControlPointWrap.resetInstance();
                break;
            }
		}
	}

	public void setInputData( ControlInputData inputData )
	{
		mInputData = inputData;
	}
	
	public ControlInputData getInputData()
	{
		return mInputData;
	}

    public void setPostMsgType(int nMsg){
        mPostMsgType=nMsg;
    }

    public int getPostMsgType(){
        return mPostMsgType;
    }

	/**
	 * Both layouts are found in initView, so this must not run before onCreateView.
	 */
	protected void showEmptyContent( boolean bEmpty )
	{
		if( bEmpty ){
			mLayoutCenter.setVisibility(View.GONE);
			mLayoutEmpty.setVisibility(View.VISIBLE);
		}else{
			mLayoutCenter.setVisibility(View.VISIBLE);
			mLayoutEmpty.setVisibility(View.GONE);
		}
	}
}
