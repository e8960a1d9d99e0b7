/*
 * Wraps a UPnP control point as a process-wide singleton that finds media renderers and serves a
 * local file over HTTP. The constructor hooks device, notify, event and search listeners:
 * renderers found or lost are recorded in DLNAContainer and announced as DeviceEvent posts on
 * EventBus, and every notify packet is forwarded as an update. search arms a polling timer that
 * posts a timeout event if no renderer arrives in time, and stop ends both the timer and the
 * control point. startPlay replaces any running web server with a SimpleWebServer rooted at the
 * file's folder on a free port and returns the file's URL.
 */
package com.melvabex.cast.app_clink.dlna;

import com.melvabex.cast.app_clink.comm.DeviceEvent;
import com.melvabex.comm.AppMessage;
import com.melvabex.comm.FileUtils;
import com.melvabex.comm.StringEncodeFunction;
import com.melvabex.comm.network.SysFreePort;
import com.melvabex.comm.util.LogUtil;
import com.melvabex.cybergaragelib.upnp.ControlPoint;
import com.melvabex.cybergaragelib.upnp.Device;
import com.melvabex.cybergaragelib.upnp.device.DeviceChangeListener;
import com.melvabex.cybergaragelib.upnp.device.NotifyListener;
import com.melvabex.cybergaragelib.upnp.device.SearchResponseListener;
import com.melvabex.cybergaragelib.upnp.event.EventListener;
import com.melvabex.cybergaragelib.upnp.ssdp.SSDPPacket;

import fi.iki.elonen.SimpleWebServer;

import java.io.File;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Enumeration;

import org.greenrobot.eventbus.EventBus;

/**
 * 启动停止操作
 */
public class ControlPointWrap {
    private static final String TAG = "ControlPointWrap";
    /**
     * Default search timeout in milliseconds, checked by startTimerThread in 100 ms steps.
     */
    private static final int TIMEOUT_INTERVAL = 8000;

    /**
     * Created lazily by getInstance and cleared by resetInstance, after which the next getInstance
     * builds a new control point with fresh listeners.
     */
    private static ControlPointWrap mControlPointWrap = null;
    /**
     * Static, so the cached address survives resetInstance; startPlay fills it on the first call
     * that finds it empty.
     */
    private static String mLocalIPAddr = "";
    private ControlPoint mControlPoint = null;
    private SimpleWebServer mWebServer = null;
    /**
     * Holds the result of the last start call; stop does not change it.
     */
    private boolean mStarted = false;
    private int mTimeout = TIMEOUT_INTERVAL;
    private long mStartTime = 0;
    /**
     * volatile because the timer thread reads it while search, deviceAdded and stop write it from
     * other threads; true means keep waiting.
     */
    private volatile boolean mStopTimer = false;

    /**
     * 单例
     * @return
     */
    public static ControlPointWrap getInstance() {
        if (mControlPointWrap == null) {
            mControlPointWrap = new ControlPointWrap();
        }
        return mControlPointWrap;
    }

    /**
     * 重置实例
     */
    public static void resetInstance() {
        // DLNAContainer is cleared even when no instance exists, so a reset always empties the
        // found-device list.
        DLNAContainer.getInstance().clear();
        if (mControlPointWrap != null) {
            // 停止
            mControlPointWrap.stop();
            mControlPointWrap = null;
        }
    }

    private ControlPointWrap() {
        mControlPoint = new ControlPoint();
        mControlPoint.renewSubscriberService();
        // 设备变动监听器
        mControlPoint.addDeviceChangeListener(new DeviceChangeListener() {

            @Override
            public void deviceAdded(Device dev) {
                LogUtil.d(TAG, "deviceAdded "
                        + dev.getSSDPPacket().getLocalAddress() + " "
                        + dev.getFriendlyName());
                // Only MediaRenderer:1 devices are kept, and only those whose SSDP local address
                // is an IP address. MSG_CLINK_ADDDEVICE is posted before the device enters
                // DLNAContainer.
                if (dev.getDeviceType().equalsIgnoreCase(
                        "urn:schemas-upnp-org:device:MediaRenderer:1")) {
                    // 停止计时器 ，此时有设备加入 属于搜索到设备
                    setStopTimer(false);
                    if (StringEncodeFunction.isIpAddr(dev.getSSDPPacket()
                            .getLocalAddress())) {
                        postEvent(AppMessage.MSG_CLINK_ADDDEVICE, dev);
                        // 设置到容器中
                        DLNAContainer.getInstance().addDevice(dev);
                    }
                }
            }

            @Override
            public void deviceRemoved(Device dev) {
                LogUtil.d(TAG, "deviceRemoved " + dev.getDeviceType() + " "
                        + dev.getFriendlyName());
                // Removal mirrors adding: the device leaves the container, then
                // MSG_CLINK_REMOVEDEVICE is posted.
                if (dev.getDeviceType().equalsIgnoreCase(
                        "urn:schemas-upnp-org:device:MediaRenderer:1")) {
                    DLNAContainer.getInstance().removeDevice(dev);
                    // 发送事件
                    postEvent(AppMessage.MSG_CLINK_REMOVEDEVICE, dev);
                }
            }
        });
        // 监听器
        mControlPoint.addNotifyListener(new NotifyListener() {

            // Every SSDP notify is forwarded as MSG_CLINK_UPDATEDEVICE, alive or not.
            // DevicesActivity uses it to refresh the selected device's packet.
            @Override
            public void deviceNotifyReceived(SSDPPacket ssdpPacket) {
                // 发送事件
                postEvent(AppMessage.MSG_CLINK_UPDATEDEVICE, ssdpPacket);
                LogUtil.d("ControlPointWrap->deviceNotifyReceived: SSDPPacket="
                        + ssdpPacket.getUSN() + ",isalive="
                        + ssdpPacket.isAlive());
            }
        });
        // 事件监听器
        mControlPoint.addEventListener(new EventListener() {

            @Override
            public void eventNotifyReceived(String uuid, long seq, String varName, String value) {
                LogUtil.d("ControlPointWrap->addEventListener: uuid=" + uuid + ", seq=" + seq + ",varName=" + varName + ",value=" + value);
            }
        });
        // 搜索响应监听器
        mControlPoint.addSearchResponseListener(new SearchResponseListener() {

            @Override
            public void deviceSearchResponseReceived(SSDPPacket ssdpPacket) {
                LogUtil.d("ControlPointWrap->addSearchResponseListener: SSDPPacket="
                        + ssdpPacket.getUSN()
                        + ",isalive="
                        + ssdpPacket.isAlive());
            }
        });
    }

    /**
     * 读取容器中的设备信息，并重新发送
     */
    public void readContainerData() {
        // Re-posts MSG_CLINK_ADDDEVICE on a new thread for every device already in the container,
        // so a subscriber can rebuild its list without a new search.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                DLNAContainer container = DLNAContainer.getInstance();
                // 获取
                for(int i = 0; i < container.getCount(); i++){
                    Device dev = container.getDevice(i);
                    if (dev != null) {
                        // 发送事件
                        postEvent(AppMessage.MSG_CLINK_ADDDEVICE, dev);
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * 启动
     * @return
     */
    public boolean start() {
        // Uses the default timeout of 8000 ms.
        return start(TIMEOUT_INTERVAL);
    }

    /**
     * 启动服务
     * @param nTimeout
     * @return
     */
    public boolean start(int nTimeout) {
        mTimeout = nTimeout;
        // mTimeout is stored before starting, so a later search uses it even if start fails.
        mStarted = mControlPoint.start();
        return mStarted;
    }

    /**
     * 是否已启动
     * @return
     */
    public boolean isStarted() {
        return mStarted;
    }

    /**
     * 搜索设备并启动超时计时器
     */
    public void search() {
        // 设置可以停止
        mStopTimer = true;
        startTimerThread();
        mControlPoint.search();
    }

    /**
     * 获取超时时间
     * @return
     */
    private int getTimeout() {
        return mTimeout;
    }

    /**
     * 设置停止超时
     * @param bStop
     */
    private void setStopTimer(boolean bStop) {
        mStopTimer = bStop;
    }
    /**
     * 开始定时器
     */
    private void startTimerThread() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The start time is taken inside the timer thread, so the timeout counts from when
                // that thread runs rather than from the search call.
                mStartTime = System.currentTimeMillis();
                // The loop runs while mStopTimer is true, polling every 100 ms. With the default
                // 8000 ms timeout that is about 80 checks. deviceAdded clears the flag for a
                // MediaRenderer, ending the loop without posting MSG_CLINK_SEARCH_DEVICES_TIMEOUT.
                // That is only sent once the timeout passes with DLNAContainer empty.
                while(mStopTimer) {
                    // E.g. with a timeout of 8000 and mStartTime of 1000, this fires once the
                    // clock reads 9000 or later.
                    if(System.currentTimeMillis() - mStartTime >= getTimeout()){
                        // 容器中没有设备
                        if (DLNAContainer.getInstance().getCount() <= 0) {
                            // 发送没有搜索到设备事件
                            postEvent(AppMessage.MSG_CLINK_SEARCH_DEVICES_TIMEOUT, null);
                        }
                        // The loop ends after the timeout whether or not the event was posted.
                        break;
                    } else {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * 停止控制器
     * @return
     */
    public synchronized boolean stop() {
        // 停止定时器
        setStopTimer(false);
        return mControlPoint.stop();
    }

    public boolean isStartWebServer() {
        if (mWebServer != null) {
            return mWebServer.isAlive();
        }
        return false;
    }

    /**
     * 开始播放
     * @param strFileFullPath
     * @return
     */
    public String startPlay(String strFileFullPath) {
        // 先停止播放
        stopPlay();
        final String root_url = "http://";
        // 通过IP
        String localIPAddr = mLocalIPAddr;
        // A null or empty cache triggers a lookup; if the lookup returns null, null is cached and
        // the lookup runs again on the next call.
        if (localIPAddr == null || localIPAddr.length() <= 0) {
            localIPAddr = getLocalIPAddress();
            mLocalIPAddr = localIPAddr;
        }
        // 获取父路径
        final String parentPath = FileUtils.getParentPath(strFileFullPath);
        // The server is rooted at the parent folder, so only the encoded file name goes into the
        // URL path.
        final int port = getFreePort();
        File file = new File(parentPath);
        mWebServer = new SimpleWebServer(localIPAddr, port, file, true);
        String strUrl;
        try {
            // 启动服务
            mWebServer.start();
            strUrl = root_url + localIPAddr + ":" + port + "/"
                    + URLEncoder.encode(FileUtils.getFileName(strFileFullPath), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // If the server fails to start, the caller gets an empty string instead of a URL.
            strUrl = "";
        }
        return strUrl;
    }

    /**
     * 获取本地Ip地址
     */
    public static String getLocalIPAddr() {
        // Returns only the cached value, which stays empty until startPlay fills it.
        return mLocalIPAddr;
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        // 关闭服务
        if (isStartWebServer()) {
            // 停止服务
            if (mWebServer != null) {
                mWebServer.stop();
            }
        }
    }

    /**
     * 发送事件
     * @param nMsgType
     * @param oData
     */
    private void postEvent(int nMsgType, Object oData) {
        DeviceEvent event = new DeviceEvent(nMsgType, oData);
        // 记录
        EventBus.getDefault().post(event);
    }

    /**
     * 获取本地IPV4 IP地址
     * @return
     */
    public static String getLocalIPAddress () {
        // 设置 cast.local.address 时使用该地址（测试中为 127.0.0.1）
        String strSetting = System.getProperty("cast.local.address");
        // A non-empty cast.local.address system property takes priority over the interfaces.
        if (strSetting != null && strSetting.length() > 0) {
            return strSetting;
        }
        try {
            // The first non-loopback IPv4 address in enumeration order wins; null is returned when
            // none is found or the enumeration throws SocketException.
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                     enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    LogUtil.d("ControlPointWrap->getLocalIPAddress:", inetAddress.getHostAddress().toString());
                    if (!inetAddress.isLoopbackAddress() &&
                            inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException e) {
            System.err.print("error");
        }
        return null;
    }

    /**
     * 获取空闲的Tcp端口
     * @return
     */
    public static int getFreePort() {
        // A random port in 1024 to 65535 is picked up front as the fallback.
        final int DEFAULT_PORT = SysFreePort.random(1024, 65535);
        int port = DEFAULT_PORT;
        int max_search = 5;
        while (true) {
            try {
                // max_search starts at 5 and is tested before decrementing, so values 5 to 0 allow
                // six attempts; after six IOExceptions the test sees -1 and returns the random
                // fallback, while the first success breaks at once.
                if (max_search-- < 0) {
                    port = DEFAULT_PORT;
                    break;
                }
                port = SysFreePort.custom().getPortAndFree();
                break;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return port;
    }

}
