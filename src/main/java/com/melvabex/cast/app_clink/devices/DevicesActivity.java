/*
 * Shows the UPnP media renderers found on the network and lets the user pick one to cast to. Each
 * onResume reads the intent's input, clears the list, resets the control point singleton and
 * starts a new start-and-search on a worker thread. Search results come back as DeviceEvent posts,
 * which onEventMainThread applies to the shared DeviceDataProvider, the adapter and one of three
 * panels. A tapped row goes through the same handler: it closes the screen, posts a sticky
 * CastEvent pairing the device with the input data, saves the device UDN locally and marks it
 * selected in DLNAContainer.
 */
package com.melvabex.cast.app_clink.devices;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvabex.cast.app_clink.comm.CastData;
import com.melvabex.cast.app_clink.comm.DeviceEvent;
import com.melvabex.cast.app_clink.comm.NetworkUtils;
import com.melvabex.cast.app_clink.dlna.ControlPointWrap;
import com.melvabex.cast.app_clink.dlna.DLNAContainer;
import com.melvabex.cast.app_clink.fragment.DeviceDataProvider;
import com.melvabex.cast.app_clink.fragment.DevicesAdapter;
import com.melvabex.comm.AppMessage;
import com.melvabex.comm.HermesEventBusUtils;
import com.melvabex.comm.SharedDataUtil;
import com.melvabex.comm.ToastUtils;
import com.melvabex.comm.base.BaseActivity;
import com.melvabex.comm.event.CastEvent;
import com.melvabex.comm.util.LogUtil;
import com.melvabex.comm.util.TextUtil;
import com.melvabex.comm.util.UtilBase;
import com.melvabex.cybergaragelib.upnp.Device;
import com.melvabex.cybergaragelib.upnp.ssdp.SSDPPacket;
import com.melvabex.so.app_clink.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设备界面
 */
public class DevicesActivity extends BaseActivity {

    // 设备列表
    private ListView lst_devices;

    // 设备类型显示
    private static enum DeviceShowType{
        /**
         * Each value makes exactly one of the three panels visible through showContent.
         */
        SEARCHING_DEVICES,      // 正在搜索设备
        NO_DEVICE,		        // 未搜索到设备
        DEVICE_LIST		        // 显示设备列表
    };
    // 正在搜索设备
    private RelativeLayout layout_searching;
    // 未搜索到设备
    private RelativeLayout layout_empty;
    // 当前网络
    private TextView txt_current_network;
    // 刷新按钮
    private Button btn_retry;
    // 显示设备列表
    private RelativeLayout layout_devices;
    // 刷新
    private Button btn_refresh;
    // 输入的消息类型
    private int mInputMsgType = 0;
    /**
     * Set by initInputData to the string extra, or to a non-negative int extra when no string is
     * given; otherwise it keeps its earlier value, which is null on first use. It is wrapped with
     * the chosen device in CastData.
     */
    private Object mInputData = null;

    /**
     * Built in steupListView during onCreate; refreshDevices and the event handler call it, so
     * they depend on onCreate having run first.
     */
    private DevicesAdapter mAdapter = null;
    /**
     * The adapter reads this same instance, so every change to it is followed by
     * notifyDataSetChanged before the list is redrawn.
     */
    private DeviceDataProvider mDataProvider = new DeviceDataProvider();
    /**
     * Intent extra keys read by initInputData; the data extra may hold either a String or an int.
     */
    public static final String BUNDLE_DEVICE_INPUTDATA = "BUNDLE_DEVICE_INPUTDATA";
    public static final String BUNDLE_DEVICE_INPUTMSGTYPE = "BUNDLE_DEVICE_INPUTMSGTYPE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devices);
        // Registration happens here and again in onResume; because onStop unregisters, the
        // onResume call is what restores event delivery after the screen comes back.
        HermesEventBusUtils.register(this);

        // initViews must run before initEvents, which attaches listeners to the buttons it looks
        // up, and before showContent touches the panels.
        initViews();
        initEvents();
        steupListView();
        setMainViewMargin(R.id.layout_devicesactivity);
    }

    private void initViews(){
        // 设备列表
        lst_devices = (ListView)findViewById(R.id.lst_devices);
        // 正在搜索设备
        layout_searching = (RelativeLayout)findViewById(R.id.layout_searching);
        // 未搜索到设备
        layout_empty = (RelativeLayout)findViewById(R.id.layout_empty);
        // 当前网络
        txt_current_network = (TextView)findViewById(R.id.txt_current_network);
        // 刷新按钮
        btn_retry = (Button)findViewById(R.id.btn_retry);
        // 显示设备列表
        layout_devices = (RelativeLayout)findViewById(R.id.layout_devices);
        // 刷新
        btn_refresh = (Button)findViewById(R.id.btn_refresh);
    }

    private void initDatas(){
    }

    private void initEvents(){
        initHeader(R.id.img_header_back, R.id.txt_header_title, TextUtil.getString(R.string.found_devices_title));
        // 刷新按钮
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons run the same full refresh: clear the list, reset the control point,
                // then start and search again.
                refreshDevices();
            }
        });

        // 刷新
        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshDevices();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 注册事件
        HermesEventBusUtils.register(this);
        // 显示当前网络
        setCurrentNetwork();
        // The input is re-read on every resume, before the refresh, so a later click uses the
        // current intent values.
        initInputData();
        // 刷新设备
        refreshDevices();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // While unregistered, events posted by a search still running are not delivered here; the
        // next onResume starts a fresh search instead.
        HermesEventBusUtils.unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 去除事件
        HermesEventBusUtils.unregister(this);
    }

    // 订阅事件
    // 模式是发送事件的方法与接收线程的简单区分
    // 本地线程模式：被调用方法的线程就是发送者的线程，所以它避免了线程切换，因此在所有线程模式里，它的开销最小
    // 主线程模式：被调用方法位于 Android 系统中的主线程(UI 线程)
    // 无论事件发布方位于哪个线程，方法都会在 UI 线程执行。如果调用线程位于主线程，该方法会被直接调用，从而阻塞调用线程。
    // 使用它的时候需要注意耗时操作，因为发送者发送消息后，会阻塞发送者。
    // 子线程模式：(后台线程模式) 被调用方法将会重新开启一条工作线程。
    // 如果发送事件的线程不是主线程，则直接调用被调用方法（方法的注解会第一时间得到调用）；
    // 如果发送事件线程是主线程，则会重新开启一个单独的线程，以便进行异步调用(不会阻塞主线程)。
    // 耗时操作放在该模式下非常合适，因为不会阻塞主线程，可以不假思索的放在方法里。因为方法有可能是子线程，所以不要UI操作。
    /**
     * 注解的方法是接收后的执行方法；接收线程
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeviceEvent event) {
        LogUtil.d("DevicesActivity->onEventMainThread:event=" + event.mMsgType);
        // Runs on the main thread, so every case may touch views and the adapter directly.
        switch(event.mMsgType) {
        // MSG_DOWNLOAD_NETWORK_CHANGED only resets the control point singleton. The list and the
        // visible panel are left unchanged.
        case AppMessage.MSG_DOWNLOAD_NETWORK_CHANGED: // 重置实例
            ControlPointWrap.resetInstance();
            break;
        case AppMessage.MSG_CLINK_ADDDEVICE: { // 设备出现
            Device dev = (Device) event.mMsgData;
            if (dev != null) {
                // The adapter is notified and the list panel shown only when addDevice reports
                // true; otherwise nothing on screen changes.
                if (mDataProvider.addDevice(dev)) {
                    mAdapter.notifyDataSetChanged();
                    // 显示设备列表
                    showContent(DeviceShowType.DEVICE_LIST);
                }
            }
            break;
        }
        case AppMessage.MSG_CLINK_REMOVEDEVICE: { // 设备离开
            Device dev = (Device) event.mMsgData;
            if (dev != null) {
                // After a removal the panel follows the remaining count, e.g. removing the only
                // device leaves 0 and shows the empty panel, while removing one of two keeps the
                // list.
                if(mDataProvider.removeDevice(dev)) {
                    // 刷新显示
                    mAdapter.notifyDataSetChanged();
                    // 显示内容
                    showContent(mDataProvider.getCount() > 0 ? DeviceShowType.DEVICE_LIST : DeviceShowType.NO_DEVICE);
                }
            }
            break;
        }
        case AppMessage.MSG_CLINK_SEARCH_DEVICES_TIMEOUT: // 未搜索到设备
            // The timer posts this only when the timeout passes with no renderer in DLNAContainer.
            showContent(DeviceShowType.NO_DEVICE);
            break;
        case AppMessage.MSG_CLINK_UPDATEDEVICE: // 更新SSDP包
        {
            // Only the selected device's packet is replaced, and only when its UDN matches the new
            // packet's, ignoring case. Packets from any other device are dropped here.
            SSDPPacket packet = (SSDPPacket) event.mMsgData;
            if (packet != null) {
                Device dev = DLNAContainer.getInstance().getSelectedDevice();
                if (dev != null) {
                    if (dev.getUDN().equalsIgnoreCase(packet.getUDN())) {
                        dev.setSSDPPacket(packet);
                        // The device with the new packet is stored again as the selected device.
                        DLNAContainer.getInstance().setSelectedDevice(dev);
                    }
                }
            }
            break;
        }
        case AppMessage.MSG_CLINK_CLICKDEVICE: { // 选中设备
            Device dev = (Device) event.mMsgData;
            // finish() runs before the null check, so the screen closes even when the tapped row
            // yields no device.
            finish();
            if (dev != null) {
                // 记录
                CastData castData = new CastData(dev, mInputData);
                CastEvent devEvent = new CastEvent(mInputMsgType, castData);
                // Posted sticky, so a subscriber that registers after this screen has closed still
                // receives the latest choice.
                EventBus.getDefault().postSticky(devEvent);
                // 保存
                saveDefaultDevice(dev);
                // 设置为选中设备
                DLNAContainer.getInstance().setSelectedDevice(dev);
            }
            break;
        }
        default:
            break;
        }
    }

    /**
     * 启动服务
     */
    private void startServices() {
        // 显示内容
        showContent(DeviceShowType.SEARCHING_DEVICES);
        // After resetInstance in refreshDevices, getInstance builds a fresh wrapper whose
        // isStarted is false, so on that path this stop is skipped.
        if (ControlPointWrap.getInstance().isStarted()) {
            ControlPointWrap.getInstance().stop();
        }
        // Start and search run on a new thread. A failed start or any exception ends the search
        // with the empty view, shown on the UI thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // start returns false when the control point did not start; the toast and
                    // panel change are sent to the UI thread because this runs on a worker thread.
                    if (!ControlPointWrap.getInstance().start()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(new int[] {R.string.device_start_seach_failed});
                                showContent(DeviceShowType.NO_DEVICE);
                            }
                        });
                    } else {
                        // search arms the timeout timer before sending the request; found devices
                        // arrive later as events.
                        ControlPointWrap.getInstance().search();
                    }
                }catch(Exception err) {
                    LogUtil.e(
                            "DevicesFragment->startServices: start com.melvabex.screencapture.services, err=",
                            err.getMessage());
                    // 显示设备
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showContent(DeviceShowType.NO_DEVICE);
                        }
                    });
                }
            }
        });
        thread.start();
    }

    /**
     * 刷新设备
     */
    private void refreshDevices() {
        // The old entries are cleared and redrawn first, then resetInstance empties DLNAContainer
        // and stops the old control point, so no stale device stays on screen.
        mDataProvider.clear();
        mAdapter.notifyDataSetChanged();
        // 显示正在搜索
        showContent(DeviceShowType.SEARCHING_DEVICES);
        // 重置
        ControlPointWrap.resetInstance();
        // 启动
        startServices();
    }

    /**
     * Runs a search on the current wrapper from a new thread and returns true at once, without
     * waiting for the search or reporting its outcome.
     */
    public synchronized boolean startSeachService() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ControlPointWrap.getInstance().search();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
        return true;
    }

    /**
     * The adapter receives the saved default device value. A tap posts MSG_CLINK_CLICKDEVICE on the
     * default bus, which onEventMainThread handles.
     */
    protected void steupListView() {
        lst_devices = (ListView)findViewById(R.id.lst_devices);
        // 创建数据适配器
        mAdapter = new DevicesAdapter(getBaseContext(), mDataProvider, getDefaultDevice());
        // 设备适配器
        lst_devices.setAdapter(mAdapter);
        // 滚动事件
        lst_devices.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });
        // 点击事件
        lst_devices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes mDataProvider directly, since the adapter is built on the
                // same provider.
                Device dev = mDataProvider.getData(position);
                postEvent(AppMessage.MSG_CLINK_CLICKDEVICE, dev);
            }
        });
    }

    private void setCurrentNetwork() {
        // equals is called on the result, so the lookup must return a non-null string.
        String ssid = NetworkUtils.getConnectedWifiNameHuawei(UtilBase.getAppContext());
        // The WIFI_DISABLED value is replaced by the localized no_wifi text.
        if(ssid.equals(NetworkUtils.WIFI_DISABLED)) {
            ssid = TextUtil.getString(R.string.no_wifi);
        }
        txt_current_network.setText(ssid);
    }

    private void showContent(DeviceShowType nType) {
        // All three panels are hidden first and exactly one is then shown, so two panels are never
        // visible together.
        View[] views = new View[] {layout_searching, layout_empty, layout_devices};
        for(int i = 0; i < views.length; i++){
            if(views[i] != null) {
                views[i].setVisibility(View.GONE);
            }
        }
        switch(nType) {
            default:
                break;
            case DEVICE_LIST:		// 显示设备列表
                layout_devices.setVisibility(View.VISIBLE);
                break;
            case SEARCHING_DEVICES:	// 正在搜索设备
                layout_searching.setVisibility(View.VISIBLE);
                break;
            case NO_DEVICE:				// 未搜索到设备
                layout_empty.setVisibility(View.VISIBLE);
                break;
        }
    }
    /**
     * 获取默认设备
     * @return
     */
    public String getDefaultDevice() {
        // 获取保存的设备
        String devValue = SharedDataUtil.readStringFromLocal(getBaseContext(),
                "MINE_FILE", "SELECTED_DEVICE");
        // Returns what SharedDataUtil holds for MINE_FILE/SELECTED_DEVICE, which saveDefaultDevice
        // fills with a device UDN.
        return devValue;
    }

    /**
     * 保存设备
     * @param dev
     * @return
     */
    protected boolean saveDefaultDevice(Device dev) {
        if (dev != null) {
            // 保存数据
            return SharedDataUtil.save2Local(getBaseContext(),
                    "MINE_FILE", "SELECTED_DEVICE",
                    dev.getUDN());
        }
        // A null device writes nothing and returns false.
        return false;
    }

    protected void postEvent(int msgType, Object data) {
        // 记录
        DeviceEvent event = new DeviceEvent(msgType, data);
        // Posted on EventBus's default bus, the same path the click handler in steupListView uses.
        EventBus.getDefault().post(event);
    }

    private int getInputMsgType() {
        int nType =  0;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Reads the same extra as initInputData, defaulting to 0 when there is no intent,
                // no extras or no such key.
                nType = intent.getIntExtra(BUNDLE_DEVICE_INPUTMSGTYPE, 0);
            }
        }
        return nType;
    }

    private void initInputData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The message type defaults to 0 when the extra is absent.
                mInputMsgType = intent.getIntExtra(BUNDLE_DEVICE_INPUTMSGTYPE, 0);
                String sData = intent.getStringExtra(BUNDLE_DEVICE_INPUTDATA);
                if (sData != null) {
                    mInputData = sData;
                } else {
                    // The int is read with default -1 and kept only when it is 0 or more, so a
                    // missing or negative value leaves mInputData unchanged, e.g. -1 on first
                    // resume leaves it null.
                    Integer nData = intent
                            .getIntExtra(BUNDLE_DEVICE_INPUTDATA, -1);
                    if (nData != null) {
                        if(nData.intValue() >= 0) {
                            mInputData = nData;
                        }
                    }
                }
            }
        }
    }
}
