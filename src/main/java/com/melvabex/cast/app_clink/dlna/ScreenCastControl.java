/*
 * Casts a film's media to the selected UPnP renderer through a MediaController and reports
 * progress through ScreenCastCallback. start stores the callback and runs onDeviceChanged on a
 * worker thread, which stops any current playback, picks the selected device and asks for the
 * control data's play URL. onReqCurrPlayPathInThread resolves that URL, serving local files
 * through ControlPointWrap with a cached server URL, then play sets the transport URI and starts
 * RunPlayPosition. The shared mRunningState flag lets only one poller loop run at a time, and
 * mPlaying holds the status codes 0 to 4. Most work and most callbacks happen on threads this
 * class creates.
 */
package com.melvabex.cast.app_clink.dlna;

import android.content.Context;
import android.text.TextUtils;

import com.melvabex.cast.app_clink.comm.CLinkUtils;
import com.melvabex.cast.app_clink.comm.ControlInputData;
import com.melvabex.comm.AppMessage;
import com.melvabex.comm.FileFunction;
import com.melvabex.comm.FileUtils;
import com.melvabex.comm.HermesEventBusUtils;
import com.melvabex.comm.event.CastEvent;
import com.melvabex.comm.util.LogUtil;
import com.melvabex.cybergaragelib.upnp.Device;
import com.melvabex.so.app_clink.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.cybergarage.upnp.std.av.controller.MediaController;
import org.cybergarage.upnp.std.av.server.object.item.UrlItemNode;

public class ScreenCastControl {

	/**
	 * A position string equal to this is treated like an empty one: it neither counts toward nor
	 * resets the poller's null-read counter.
	 */
	private static final String NOT_IMPLEMENTED = "NOT_IMPLEMENTED";

	private MediaController mController;
	private Device mDevice = null;
	/**
	 * Track length in seconds, written only by RunGetMediaInfo. While it stays 0, RunPlayPosition
	 * accepts only a position of 0.
	 */
	private int mMediaDuration;

	// 初始的本地文件全路径名,发送WebServer解析，避免多次解析URL
	private boolean mIsFirstPlay;// 是否是一次播放的开始
	private String mInitLocalFullPath = "";
	private String mWebServerPlayUrl = "";
	/**
	 * The URI last sent for playing. The poller ends as soon as the device reports a different
	 * currentUri.
	 */
	private String mCurrentUri = "";
	/**
	 * Creator tag of the current play. The poller looks for it in the device's URI metadata but
	 * only logs where it was found.
	 */
	private String mCLinkCreator = "";
	
	private ControlDataManager mDataManager = null;

	/**
	 * Shared by RunGetMediaInfo and RunPlayPosition: each loop runs while it is true, and each
	 * refuses to start while it is set.
	 */
	private boolean mRunningState = false;
	private boolean mUserReqVol = false;
	private boolean mbUserReqStop = false;			//用户手动停止标记

	// 0 初始, 1 播放, 2 暂停, 3 停止, 4 出错
	private int mPlaying;
	/**
	 * Polls are spaced by this many milliseconds: the loop checks the clock on every pass and
	 * skips until more than 500 ms have gone by.
	 */
	private static final int RETRY_TIME = 500;// 投屏请求间隔时间

	private ScreenCastCallback mCastCallback;
	
	/**
	 * Only stores the data. Nothing touches the network until start.
	 */
	public ScreenCastControl(Context context, ControlInputData data){
		mDataManager = new ControlDataManager(context);
		mDataManager.setFilmData(data);
	}
	
	/**
	 * The callback is set first because the worker thread in onDeviceChanged reports through it.
	 */
	public void start(ScreenCastCallback callback){
		setCastCallback(callback);
		onDeviceChanged();
	}
	
	
	/**
	 * Clearing the flag makes any poller exit on its next check. The stop is sent to the device
	 * asynchronously, but onPlayDone fires right away on the caller's thread.
	 */
	public void stop(){
		setRunning(false);
		stopCLinkInFun(0, mDevice);
		if(null != getCastCallback())
			getCastCallback().onPlayDone();
	}

	/**
	 * A new MediaController is never null, so failure here means DLNAContainer has no selected
	 * device. In that case it reports onInitMedia(1) and calls stop, which then skips the device
	 * stop.
	 */
	private boolean initMediaControl() {
		mDevice = DLNAContainer.getInstance().getSelectedDevice();
		setController(new MediaController());
		if (mController == null || mDevice == null) {

			if(null != getCastCallback())
				getCastCallback().onInitMedia(1);
			stop();
			return false;
		}
		if(null != getCastCallback())
			getCastCallback().onInitMedia(0);
		onReqCurrPlayPathInThread(getControlData().mPlayUrl);
		return true;
		
	}
	
	private void setController(MediaController controller){
		mController = controller;
	}

	
	/**
	 * ControlPointWrap.stopPlay runs on its own thread, so the caller does not wait on it.
	 */
	protected void onExit() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ControlPointWrap.getInstance().stopPlay();
			}
		}).start();
	}


	// 当设备变化后，停止轮询
	public void onDeviceChanged() {

		// Runs entirely on a worker thread. Status is reset to 0 only after initMediaControl has
		// queued the new play, so the poller idles until play sets status 1.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 当设备变化后，如果当前正在播放，停止播放
				if (isPlaying() || isPause()) {
					int nCtrlId = R.id.txt_exit;
					// A copy of the old device is built before initMediaControl replaces mDevice,
					// so the asynchronous stop still reaches the old renderer.
					Device devStop = new Device(mDevice.getDeviceNode());
					setRunning(false);
					stopCLinkInFun(nCtrlId, devStop);
				}
				
				setFirstPlay(true);
				setRunning(false);
				ScreenCastControl.this.initMediaControl();
				setPlayingStatus(0);
			}
		}).start();
	}

	public boolean isFirstPlay() {
		return mIsFirstPlay;
	}

	public void setFirstPlay(boolean bIsFirstPlay) {
		this.mIsFirstPlay = bIsFirstPlay;
	}

	public String getInitLocalFullPath() {
		return mInitLocalFullPath;
	}

	public String getWebServerPlayUrl() {
		return mWebServerPlayUrl;
	}

	public String getCurrentUri() {
		return mCurrentUri;
	}

	/**
	 * Status changes only on the play path. A rejected setAVTransportURI reports onError and
	 * leaves mPlaying as it was, a successful play sets 1, and a failed play sets 4.
	 */
	private synchronized void play(final String path) {
		new Thread() {
			public void run() {
				setFirstPlay(true);
				UrlItemNode item = new UrlItemNode();

				item.setUPnPClass(getControlData().mUPnPClass);

				String strCreator = generateCLinkCreator();
				setCLinkCreator(strCreator);
				item.setCreator(strCreator);
				item.setTitle(mDataManager.getFilmData().mFilmName);
				item.setID(mDataManager.getFilmData().mFilmId);
				item.setUrl(path);
				item.setResource(path, "");
				if (!mController.setAVTransportURI(mDevice, item)) {
					LogUtil.d("set url failed");
					if(null != mCastCallback)
						mCastCallback.onError("set url failed");
					return;
				}
				if (mController.play(mDevice)) {
					if(null != getCastCallback())
						getCastCallback().onStartPlay();
					LogUtil.d(
							"ControlFragment->play(url),sucessed,device=",
							mDevice.getFriendlyName());

					// TransportInfo is an inner class, so a throwaway MediaController serves as
					// its enclosing instance.
					MediaController.TransportInfo info = (new MediaController()).new TransportInfo();
					String ret = mController.getTransportState(
							mDevice, info);
					LogUtil.d("ControlFragment->play(url):state = ",
							ret);
					// If the renderer is not yet PLAYING, play is sent once more and its result is
					// only logged. A null state skips this retry.
					if (ret != null && !ret.equals("PLAYING")) {
						LogUtil.d(
								"ControlFragment->play(url): to replay, ret = ",
								mController.play(mDevice));
					}
					setPlayingStatus(1);
					RunPlayPosition();
				} else {
					LogUtil.d(
							"ControlFragment->play(url),failed,device=",
							mDevice.getFriendlyName());
					setPlayingStatus(4);
				}

			}
		}.start();
	}

	/**
	 * Produces a fixed prefix plus the current epoch milliseconds, so plays started in different
	 * milliseconds get different tags.
	 */
	public String generateCLinkCreator() {
		StringBuilder strBuf = new StringBuilder();
		strBuf.append("ControlFragment_Clink_").append(
				System.currentTimeMillis());
		return strBuf.toString();
	}

	public void setCLinkCreator(String strCreator) {
		mCLinkCreator = strCreator;
	}

	public String getCLinkCreator() {
		return mCLinkCreator;
	}

	/**
	 * Locks the same monitor as the synchronized methods, so film data is not swapped in the
	 * middle of one of them.
	 */
	public void setControlData(ControlInputData data) {
		synchronized (this) {
			mDataManager.setFilmData(data);
		}
	}

	public ControlInputData getControlData() {
		synchronized (this) {
			return mDataManager.getFilmData();
		}
	}

	// 停止
	protected boolean stopCLinkInFun(int nCtrlId, final Device devStop) {
		// The flag is cleared before the thread starts, so pollers stop even if the device call is
		// slow. It returns true once the thread is started, whatever the device answers, and false
		// only if starting the thread throws.
		try {
			setRunning(false);

			// 真正的停止
			new Thread(new Runnable() {
				@Override
				public void run() {
					// With no device selected there is nothing to stop.
					boolean bRet = devStop != null && mController.stop(devStop);

					LogUtil.d(
							"ControlFragment->stopCLink:device name=",
							mDevice != null ? mDevice.getFriendlyName() : "", "stopCLink:",
							(bRet ? "successed" : "failed"));

				}
			}).start();
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}

	}

	// 停止
	protected void stopCLink(final int nCtrlId, final Device devStop) {

		// Adds one more thread layer, and the boolean result of stopCLinkInFun is discarded.
		new Thread(new Runnable() {
			@Override
			public void run() {
				stopCLinkInFun(nCtrlId, devStop);
			}
		}).start();
	}

	public boolean isRunning() {
		synchronized (this) {
			return mRunningState;
		}
	}

	public void setRunning(boolean bRun) {
		synchronized (this) {
			mRunningState = bRun;
		}
	}

	private void setPlayingStatus(int nStatus) {
		synchronized (this) {
			mPlaying = nStatus;
		}
	}

	private boolean isPlaying() {
		return (mPlaying == 1);
	}
	private boolean isPause(){
		return (mPlaying == 2);
	}
	private boolean isStop() {
		synchronized (this) {
			return (mPlaying == 3);
		}
	}

	private boolean isInit() {
		synchronized (this) {
			return (mPlaying == 0);
		}
	}

	/**
	 * Resolves a play URL in three cases. A non-local URL comes back unchanged. The same local
	 * path as the cached one reuses the cached server URL. A file in the same directory as the
	 * cached path rewrites the cached URL by swapping the URL-encoded file name. For example,
	 * after /sdcard/film/part1.mp4 was served at a URL ending in part1.mp4, /sdcard/film/part2.mp4
	 * gets the same URL ending in part2.mp4. Anything else starts a new server entry. mCurrentUri
	 * is set in every case.
	 */
	private String getCurrentPlayPath(String strInitUrl) {
		String strPlayUrl = strInitUrl;
		if (!CLinkUtils.isLocalUrl(strInitUrl)) {
			strPlayUrl = strInitUrl;
		} else if (getWebServerPlayUrl().length() > 0
				&& getInitLocalFullPath().equals(strInitUrl)) {
			strPlayUrl = getWebServerPlayUrl();
		} else {
			String preInitLocalPath = getInitLocalFullPath();
			String preInitDir = FileUtils.getParentPath(preInitLocalPath);
			String strInitDir = FileUtils.getParentPath(strInitUrl);

			String preServerUrl = getWebServerPlayUrl();
			if ((preServerUrl.length() > 0) && preInitDir.equals(strInitDir)) {
				// 取各自的文件名
				String strPreName = FileUtils.getFileName(preInitLocalPath);
				String strInitName = FileUtils.getFileName(strInitUrl);

				try {
					final String encoding = "UTF-8";
					strPreName = URLEncoder.encode(strPreName, encoding);
					// URLEncoder turns spaces into '+', so the swap works only if the server URL
					// encodes names the same way.
					strInitName = URLEncoder.encode(strInitName, encoding);
					// 将url中的文件名替换成当前播放的文件
					strPlayUrl = preServerUrl.replace(strPreName, strInitName);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					LogUtil.e("getCurrentPlayPath,URLEncoder.encode happend error.");
					strPlayUrl = "";
				}
				setInitLocalFullPath(strInitUrl);
				setWebServerPlayUrl(strPlayUrl);

			} else {
				// 启动本地Web Server
				strPlayUrl = startLocalWebServer(strInitUrl);
				setInitLocalFullPath(strInitUrl);
				setWebServerPlayUrl(strPlayUrl);
			}
		}
		setCurrentUri(strPlayUrl);

		LogUtil.d("ControlFragment->getCurrentPlayPath:init url = ",
				strInitUrl, "play url=", strPlayUrl);
		return strPlayUrl;
	}

	/**
	 * The user-volume flag is cleared only after the device call returns.
	 */
	private synchronized void setVolume(final int volume) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				mController.setVolume(mDevice, volume);
				setUserReqVol(false);
			}

		}).start();

	}

	public void setInitLocalFullPath(String mInitLocalFullPath) {
		this.mInitLocalFullPath = mInitLocalFullPath;
	}

	public void setWebServerPlayUrl(String mWebServerPlayUrl) {
		this.mWebServerPlayUrl = mWebServerPlayUrl;
	}

	public void setCurrentUri(String strUri) {
		mCurrentUri = strUri;
	}

	public boolean isUserReqVol() {
		return mUserReqVol;
	}

	public void setUserReqVol(boolean mUserReqVol) {
		this.mUserReqVol = mUserReqVol;
	}

	public void setCastCallback(ScreenCastCallback callback) {
		mCastCallback = callback;
	}
	public ScreenCastCallback getCastCallback() {
		return mCastCallback;
	}
	/********************************************************
	 * 
	 *	Web Server Handle Functions
	 * 
	 ********************************************************/
	public String startLocalWebServer(String strFileFullPath) {
		// Whatever string ControlPointWrap.startPlay returns becomes the play URL and is cached.
		return ControlPointWrap.getInstance().startPlay(strFileFullPath);
	}

	
	
	/**
	 * Overwriting mPlayUrl means a later device change replays this image rather than the earlier
	 * URL.
	 */
	public void playImage(String strFilePath){
		getControlData().mPlayUrl = strFilePath;
		onReqCurrPlayPathInThread(strFilePath);
	}

	public synchronized void onReqCurrPlayPathInThread(final String strIniUrl){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A null or empty URL skips playing and goes straight to the next-stage callback.
				if(null == strIniUrl || strIniUrl.isEmpty()){
					onPlayFinish();
				}else{
					// An existing local file is served through the web server, and its status is
					// reset to 0. Anything else is sent as a URL as is, and is the URI the poller
					// expects from the device.
					if(FileFunction.fileIsExists(strIniUrl)){
						String strPlayUrl = getCurrentPlayPath(strIniUrl);
						LogUtil.d("ScreenCastControl->onReqCurrPlayPathInThread:: strPlayUrl = "+strPlayUrl);
						setPlayingStatus(0);
						play(strPlayUrl);
					}else{
						setCurrentUri(strIniUrl);
						play(strIniUrl);
					}
				}
			}
		}).start();
	}
	/********************************************************
	 * 
	 * 获取并分析视频相关信息.
	 * 
	 ********************************************************/
	
	// 获取文件长度
	protected synchronized void RunGetMediaInfo() {
		// Returns at once if a poller already holds the running flag. It makes at most 30 counted
		// reads, about one per second, but a null controller or device loops without counting
		// until the flag is cleared.
		if (isRunning())
			return;
		setRunning(true);
		new Thread(new Runnable() {

			@Override
			public void run() {

				final long nInterval = 1000;
				long nCurTimer = 0, nPreTimer = 0, nCount = 0;
				while (isRunning() && nCount < 30) {
					if (mController == null || mDevice == null)
						continue;
					nCurTimer = System.currentTimeMillis();
					if ((nCurTimer - nPreTimer) < nInterval)
						continue;

					MediaController.AVPosition posInfo = (new MediaController()).new AVPosition();
					if (mController.getPositionInfo(mDevice, posInfo)) {
						int nLen = getIntLength(posInfo.getTrackDuration());
						int nCurPos = getIntLength(posInfo.getCurrentPosition());
						LogUtil.d("ControlFragment->RunGetMediaInfo: current = ",
								posInfo.getCurrentPosition(), " , len=",
								posInfo.getTrackDuration());
						// A duration is accepted when a positive position is seen too, or from the
						// third attempt on. For example, duration "00:10:00" with position
						// "00:00:00" is rejected on attempts 0 and 1, then 600 is stored on
						// attempt 2.
						if ((nLen > 0 && nCurPos > 0)
								|| (nLen > 0 && nCount >= 2)) {
							String strTime = posInfo.getTrackDuration();
							mMediaDuration = getIntLength(strTime);
							break;
						}
					}

					nCount++;
					nPreTimer = nCurTimer;
				}
				// After 30 failed tries it only logs, and mMediaDuration keeps its old value.
				if (nCount >= 30) {
					LogUtil.d("ControlFragment->RunGetMediaInfo: ret = false");
				}
			}
		}).start();
	}

	/**
	 * Converts "H:M:S" or "M:S" to seconds: "01:02:03" gives 3723 and "02:03" gives 123. Other
	 * shapes give 0. A part that fails to parse stops the sum where it is, so "00:01:05.500" gives
	 * 60.
	 */
	private int getIntLength(String strLen) {
		if (TextUtils.isEmpty(strLen))
			return 0;
		String[] listStr = strLen.split(":");
		int nLen = 0;
		try {
			if (listStr.length == 3) {
				nLen = Integer.parseInt(listStr[0]) * 60 * 60;
				nLen += Integer.parseInt(listStr[1]) * 60;
				nLen += Integer.parseInt(listStr[2]);
			} else if (listStr.length == 2) {
				nLen = Integer.parseInt(listStr[0]) * 60;
				nLen += Integer.parseInt(listStr[1]);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return nLen;
	}
	
	/**
	 * Only one poller runs, guarded by the running flag shared with RunGetMediaInfo. It ends on a
	 * URI change, more than 3 null position reads, a missing transport state or STOPPED, and then
	 * clears the flag, so the next play can start a poller again.
	 */
	public synchronized void RunPlayPosition() {
		if (isRunning()) {
			LogUtil.d("ControlFragment->RunPlayPosition: is running ,exit ");
			return;
		}
		LogUtil.d("ControlFragment->RunPlayPosition: start... ");
		setRunning(true);
		new Thread(new Runnable() {

			@Override
			public void run() {

				long nCurTimer = 0, nPreTimer = 0;
				MediaController.MediaInfo mediaInfo;
				MediaController.TransportInfo preTransportInfo = null;
				String strPreVolume = "";
				boolean bRangeRead = false, bPosRead = false;
				int nPreErrorInfo = 0;
				while (isRunning()) {
					nCurTimer = System.currentTimeMillis();
					// The loop spins without polling until status is 1 or 2.
					if (!(isPlaying() || isPause())) {
						continue;
					}
					if ((nCurTimer - nPreTimer) <= RETRY_TIME){
						continue;
					}
					nPreTimer = nCurTimer;
					// 判断是否还在播放
					if (getCurrentUri() != null && getCurrentUri().length() > 0) {
						// Leaving because the URI changed goes to the end of the loop without
						// calling onPlayFinish.
						mediaInfo = (new MediaController()).new MediaInfo();
						boolean bInfo = mController.getMediaInfo(mDevice,
								mediaInfo);
						if (bInfo) {
							String strCurrUri = mediaInfo.currentUri;
							String strCreator = getCLinkCreator();
							final int nIndex = mediaInfo.currentUriMetaData
									.indexOf(strCreator);
							LogUtil.d(
									"ControlFragment->getMediaInfo: URI =",
									strCurrUri, ", creator=", strCreator,
									" , found pos =", nIndex);
							if (!getCurrentUri().equals(strCurrUri)) {
								LogUtil.d("ControlFragment->getMediaInfo: URI has changed.");
								break;
							}
						}
					}
					
					String strCurPos;
					if (isPlaying()) {
						strCurPos = mController.getPositionInfo(mDevice);
						if (!TextUtils.isEmpty(strCurPos) && !NOT_IMPLEMENTED.equals(strCurPos)) {
							int nLen = getIntLength(strCurPos);
							// A reading counts as valid only within 0..mMediaDuration. bPosRead
							// needs more than 1 second, so with an unknown duration of 0 the range
							// and volume reads below never happen.
							if (nLen >= 0 && nLen <= mMediaDuration) {
								if (nLen > 1)
									bPosRead = true;
								LogUtil.d(
										"ControlFragment->getPositionInfo:pos =",
										nLen);
							} else {
								LogUtil.d(
										"ControlFragment->getPositionInfo:error=",
										strCurPos);
							}
							// Any non-empty reading resets the counter.
							nPreErrorInfo = 0;
						} else {
							// Only null readings count, so a fourth null without a non-empty
							// reading in between ends the loop.
							if (strCurPos == null) {
								nPreErrorInfo++;
							}
							if (nPreErrorInfo > 3) {
								LogUtil.d(
										"ControlFragment->getPositionInfo: error=",
										strCurPos);
								break;
							}
						}
					}
					// 设备支持，只获取1次
					if (bPosRead && !bRangeRead) {
						String strRange = mController
								.getVolumeDbRange(mDevice);
						if (strRange != null && strRange.length() > 0) {
							String[] values = strRange.split(" ");
							if (values.length == 2) {
								String strMax = values[1];

								Integer.parseInt(strMax);

								LogUtil.d(
										"ControlFragment->getVolumeDbRange:maxvalue=",
										strMax);
								bRangeRead = true;
							}
						}
					}
					if (bPosRead) {
						String strVolume = mController.getVolume(mDevice);
						if (strVolume != null && strVolume.length() > 0) {
							// A volume is logged only when it differs from the last one parsed.
							if (!strPreVolume.equals(strVolume)) {
								try {
									int volume = Integer.parseInt(strVolume);
									LogUtil.d(
											"ControlFragment->getVolume:volume=",
											volume);
									strPreVolume = strVolume;
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						}
					}
					MediaController.TransportInfo info = (new MediaController()).new TransportInfo();
					String ret = mController.getTransportState(mDevice, info);
					// Any missing part of the transport state is taken as a lost connection: a
					// disconnected event is posted and polling ends.
					if(ret == null || info.state == null || info.status == null){
						HermesEventBusUtils.post(new CastEvent(AppMessage.MSG_CLINK_DISCONNECTED,R.string.clink_disconnected));
						break;
					}
					
					// Callbacks fire only when state or status changes, except STOPPED, which is
					// handled each time it is seen.
					if (preTransportInfo == null
							|| !info.state.equals(preTransportInfo.state)
							|| !info.status.equals(preTransportInfo.status)
							|| info.state.equals("STOPPED")) {

						preTransportInfo = info;

						if (info.status.equals("OK")) {
							if (info.state.equals("PLAYING")) {
								if(null != getCastCallback())
									getCastCallback().onPlaying();
								LogUtil.d("ScreenCastControl->MCS_STATE_PLAYING");
							} else if (info.state.equals("PAUSED_PLAYBACK")) {// 暂停
								if(null != getCastCallback())
									getCastCallback().onPause();
								LogUtil.d("ScreenCastControl->MCS_STATE_PAUSED");
							} else if (info.state.equals("STOPPED")) {// 停止
								// Cleared first, so a next stage started from the callback polls.
								setRunning(false);
								onPlayFinish();
								LogUtil.d("ScreenCastControl->MCS_STATE_STOPPED");
								break;
							}
						}
					}
					LogUtil.d("ControlFragment->getTransportState:ret= " + ret
							+ " , state = " + info.state + ", status="
							+ info.status);
				}
				setRunning(false);
				LogUtil.d("ControlFragment->RunPlayPosition: end... ");

			}
		}).start();
	}
	//播放下一阶段
	public void onPlayFinish(){
		// Passes the cached local path. A URL played as is leaves the previous file's path in the
		// cache, or the initial empty string.
		LogUtil.d("ControlFragment->onPlayFinish, start to next filmstage ");
		if(null != getCastCallback())
			getCastCallback().onNextStage(getInitLocalFullPath());
	}

	public boolean isUserReqStop() {
		synchronized (this) {
			return mbUserReqStop;
		}
	}

	//手动触发方式

	public void setUserReqStop(boolean bReq) {
		synchronized (this) {
			mbUserReqStop = bReq;
		}
	}
	
	/**
	 * Always returns false, whatever the path.
	 */
	protected boolean IsCanDlink(String strPath){
		return false;
	}

	/**
	 * True for position 0 with a positive duration, or within the last 5 seconds. With duration
	 * 600, positions 595 to 600 and 0 give true, while 594 gives false. Negative positions give
	 * false, and position 0 with duration 0 gives true through the second test.
	 */
	public boolean isPlayEnd(int nCurPos, int nMediaDuration){
		boolean bPlayEnd = false;
		if(nCurPos > -1){
			boolean bPos0 = nCurPos == 0 && nMediaDuration > 0;
			boolean bPosLess = nCurPos >= nMediaDuration-5 && nCurPos <= nMediaDuration;
			if(bPos0 || bPosLess)
				bPlayEnd = true;
		}
		return bPlayEnd;
	}
	/**
	 * Apart from onPlayDone, the events here are raised on threads this class creates, so any UI
	 * work in them must be posted to the main thread.
	 */
	public interface ScreenCastCallback{
		/**
		 * 初始化设备 0 为正常  1 为出错
		 * @param nErrCode
		 */
		void onInitMedia(int nErrCode);
		void onStartPlay();
		void onPause();
		void onPlaying();
		void onNextStage(String strInitLocalFullPath);
		void onPlayDone();
		void onError(String strError);
		String onReqUrl();
	}

	
}
