/*
 * A foreground Android service that hosts an RTSP screen-casting server and drives it through
 * start-command intents. All state lives in the companion object: one RtspServerDisplay, the
 * capture result code and data stored by setData, and the context captured by init. onStartCommand
 * creates the server lazily, passes it the stored capture result, then reads the
 * RTSP_SERVER_COMMAND extra to start, stop, mute or unmute the stream. Starting prepares video and
 * audio first, then announces the endpoint on EventBus. Server connection events become EventBus
 * messages, and a locked listener list fans out message, error and configuration callbacks.
 */
package ccom.melvabex.cast.displayservices

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.IBinder
import android.os.Process
import android.util.Log

import androidx.core.app.NotificationCompat

import com.melvabex.cast.R
import com.melvabex.cast.app_clink.dlna.ControlPointWrap
import com.melvabex.cast.displayservices.ConnectCheckerRtp
import com.melvabex.cast.rtspserver.RtspServerDisplay
import com.melvabex.comm.AppMessage
import com.melvabex.comm.event.CastEvent
import com.melvabex.comm.util.TextUtil
import com.pedro.rtsp.utils.ConnectCheckerRtsp

import java.util.LinkedList

import org.greenrobot.eventbus.EventBus

class DisplayService : Service() {

    /**
     * The channel is created before keepAliveTrick because on API 26 and above the foreground
     * notification built there names channelId, so the channel must already exist.
     */
    override fun onCreate() {
        super.onCreate()
        Log.e(TAG, "RTP Display service create")
        notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                channelId,
                channelId,
                NotificationManager.IMPORTANCE_HIGH
            )
            notificationManager?.createNotificationChannel(notificationChannel)
        }
        keepAliveTrick()
    }

    /**
     * Promotes the service to the foreground as soon as it is created, which makes the system far
     * less likely to kill it. The notification id is the process id from NOTIFICATION_ID.
     */
    private fun keepAliveTrick() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // Run service in the foreground
            val notification: Notification = NotificationCompat.Builder(this, channelId)
                .setAutoCancel(false)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(TextUtil.getString(R.string.sevice_ticker_tip))
                .setOngoing(true)
                .setContentTitle(TextUtil.getString(R.string.notification_title))
                .setContentText(TextUtil.getString(R.string.notification_content))
                .build()
            startForeground(NOTIFICATION_ID, notification)
        } else { // Plain notification below API 26, where channels do not exist
            startForeground(NOTIFICATION_ID, Notification())
        }
    }

    /**
     * An intent without the command extra only logs, and so does the null intent a sticky restart
     * delivers. START_STICKY asks the system to recreate the service after it is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.e(TAG, "RTP Display service started")
        val action = intent?.extras?.getString("RTSP_SERVER_COMMAND")
        if (action != null) {
            // The server is kept in the companion object, so it outlives a re-created service
            // instance for as long as the process lives.
            if (rtspServerDisplay == null) {
                init(this)
            }
            if (rtspServerDisplay != null) {
                // The capture result is passed in again on every command. setData must have run
                // before any command intent arrives, or the !! throws NullPointerException.
                rtspServerDisplay?.setIntentResult(resultCode!!, data!!)
                if (action == "RTSP_SERVER_COMMAND_START") {
                    // Stream start and the MSG_RESPONSE_RTSP_ADDR and MSG_START_SCREEN2CLINK events
                    // happen only when both encoders prepared.
                    if (prepareRtpStream(DEFAULT_ORIENTATION_90)) {
                        rtspServerDisplay!!.startStream()
                        EventBus.getDefault().post(CastEvent(AppMessage.MSG_RESPONSE_RTSP_ADDR, rtspServerDisplay!!.getEndPointConnection()))
                        notifyScreenCapture()
                    }
                } else if (action == "RTSP_SERVER_COMMAND_STOP") {
                    // Stop, mute and unmute are ignored while the server reports that it is
                    // recording.
                    if (!rtspServerDisplay!!.isRecording()) {
                        rtspServerDisplay?.stopStream()
                    }
                } else if (action == "RTSP_SERVER_COMMAND_MUTE") {
                    if (!rtspServerDisplay!!.isRecording()) {
                        rtspServerDisplay?.disableAudio()
                    }
                } else if (action == "RTSP_SERVER_COMMAND_UNMUTE") {
                    if (!rtspServerDisplay!!.isRecording()) {
                        rtspServerDisplay?.enableAudio()
                    }
                }
            }
        }
        return START_STICKY
    }

    public interface CallbackListener {
        fun onMessage(message: Int)

        fun onError(e: Exception?, error: Int)

        fun onConfigurationChanged(newConfig: Configuration)
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.e(TAG, "RTP Display service destroy")
        // Drops the foreground notification, then stops the stream through the companion.
        stopForeground(true)
        stopStream()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    companion object {
        private val NOTIFICATION_ID = Process.myPid()
        private var rtspServerDisplay: RtspServerDisplay? = null
        /**
         * Both stay null until setData stores the screen-capture permission result.
         */
        private var resultCode: Int? = null
        private var data: Intent? = null
        private const val TAG = "DisplayService"
        private const val channelId = "rtpDisplayStreamChannel"
        private const val notifyId = 123456
        private const val DEFAULT_ORIENTATION_90 = 90
        private const val DEFAULT_ORIENTATION_0 = 0

        /**
         * Every add, remove and post synchronizes on this list.
         */
        private val mListeners: LinkedList<CallbackListener> = LinkedList<CallbackListener>()
        private var notificationManager: NotificationManager? = null
        private var contextApp: Context? = null

        /**
         * Each call builds a fresh server on a free port taken from ControlPointWrap and replaces
         * the stored reference. The context given here is also the one prepareVideo and
         * showNotification use later.
         */
        fun init(context: Context)
        {
            contextApp = context
            rtspServerDisplay = RtspServerDisplay(
                context,
                false,
                rtspServerCallback,
                ControlPointWrap.getFreePort()
            )
        }

        /**
         * Posts MSG_START_SCREEN2CLINK with the server's endpoint. Throws if init has not run.
         */
        fun notifyScreenCapture() {
            EventBus.getDefault().post(CastEvent(AppMessage.MSG_START_SCREEN2CLINK, rtspServerDisplay!!.getEndPointConnection()))
        }

        fun notifyDisconnect() {
            EventBus.getDefault().post(CastEvent(AppMessage.MSG_RTSP_STOP, null))
        }

        fun notifyError(err: Int) {
            EventBus.getDefault().post(CastEvent(AppMessage.MSG_RTSP_ONERROR, err))
        }

        fun setData(resultCode: Int, data: Intent)
        {
            this.resultCode = resultCode
            this.data = data
        }

        /**
         * Returns null when init has not run.
         */
        fun sendIntent() : Intent? {
            return rtspServerDisplay?.sendIntent()
        }

        /**
         * Both calls always run, even when video preparation fails, because they are evaluated
         * before the &&. The result is true only if both succeed.
         */
        fun prepareRtpStream(orientation: Int) : Boolean {
            val video = prepareVideo(orientation)
            val audio = prepareAudio()
            return (video && audio)
        }

        fun prepareAudio(): Boolean {
            // Passes 32 * 1024 = 32768 and a 32000 sample rate. The !! throws if init has not run.
            return rtspServerDisplay?.prepareAudio(32 * 1024,32000,false, true, true)!!
        }

        /**
         * Without display metrics the fallback is 640x480 at 320 dpi. With metrics, the width is
         * twice the screen width and the height is half the screen height. For example, a
         * 1080x2340 screen yields 2160x1170. Video is requested at 30 fps with 1024 * 1600 =
         * 1638400 as the bitrate.
         */
        fun prepareVideo(nOrientation: Int): Boolean {
            var width = 640
            var height = 480
            var densityDpi = 320
            val metrics = contextApp?.resources?.displayMetrics
            if (metrics != null) {
                if (nOrientation == DEFAULT_ORIENTATION_90) {
                    width = metrics.widthPixels * 2
                    height = metrics.heightPixels
                } else {
                    width = metrics.widthPixels * 2
                    height = metrics.heightPixels
                }
                height = (height * 0.5).toInt()
                densityDpi = metrics.densityDpi
            }
            return rtspServerDisplay?.prepareVideo(width, height, 30, 1024 * 1600, nOrientation, densityDpi)!!
        }

        fun stopStream() {
            rtspServerDisplay?.stopStream()
        }

        /**
         * Posts the notification, or replaces it under notifyId, on the channel created in
         * onCreate. Nothing happens before init has set contextApp.
         */
        private fun showNotification(text: String) {
            contextApp?.let {
                val notification = NotificationCompat.Builder(it, channelId)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("RTP Display Stream")
                    .setContentText(text)
                    .build()
                notificationManager?.notify(notifyId, notification)
            }
        }

        /**
         * An auth error stops the stream and posts error 1. A disconnect posts MSG_RTSP_STOP but
         * leaves the stream running.
         */
        private val rtspServerCallback = object : ConnectCheckerRtsp {
            // A failed connection stops the stream without posting any EventBus message.
            override fun onConnectionFailedRtsp(reason: String) {
                rtspServerDisplay!!.stopStream()
            }

            override fun onNewBitrateRtsp(bitrate: Long) {}

            override fun onDisconnectRtsp() {
                notifyDisconnect()
            }

            override fun onAuthErrorRtsp() {
                rtspServerDisplay?.stopStream()
                notifyError(1)
            }

            override fun onAuthSuccessRtsp() {}

            override fun onConnectionSuccessRtsp() {}
        }

        /**
         * Each RTP event other than a bitrate update reports its state through showNotification.
         */
        private val connectCheckerRtp: ConnectCheckerRtp = object : ConnectCheckerRtp {
            override fun onConnectionSuccessRtp() {
                showNotification("Stream started")
                Log.e(TAG, "RTP service destroy")
            }

            override fun onConnectionFailedRtp(reason: String) {
                showNotification("Stream connection failed")
                Log.e(TAG, "RTP service destroy")
            }

            override fun onNewBitrateRtp(bitrate: Long) {

            }

            override fun onDisconnectRtp() {
                showNotification("Stream stopped")
            }

            override fun onAuthErrorRtp() {
                showNotification("Stream auth error")
            }

            override fun onAuthSuccessRtp() {
                showNotification("Stream auth success")
            }
        }

        /**
         * Adds the listener only if that same instance, compared by reference, is not already
         * present, so repeated registration is ignored.
         */
        fun addCallbackListener(listener: CallbackListener) {
            synchronized(mListeners) {
                if (mListeners.size > 0) {
                    for (cb in mListeners) {
                        if (cb === listener) {
                            return
                        }
                    }
                }
                mListeners.add(listener)
            }
        }

        fun removeCallbackListener(listener: CallbackListener) {
            // Removal goes through the list's remove, which compares with equals.
            synchronized(mListeners) { mListeners.remove(listener) }
        }

        /**
         * Calls each listener while holding the lock. A callback must not add or remove listeners,
         * because changing the LinkedList during the loop throws ConcurrentModificationException.
         */
        protected fun postMessage(id: Int) {
            synchronized(mListeners) {
                if (mListeners.size > 0) {
                    for (cb in mListeners) {
                        cb.onMessage(id)
                    }
                }
            }
        }

        /**
         * Same locking and delivery order as postMessage, passing the exception and id to each
         * listener's onError.
         */
        protected fun postError(exception: Exception, id: Int) {
            synchronized(mListeners) {
                if (mListeners.size > 0) {
                    for (cb in mListeners) {
                        cb.onError(exception, id)
                    }
                }
            }
        }

        /**
         * Same pattern again, handing the new configuration to each listener in the order they
         * were added.
         */
        protected fun postConfigurationChanged(config: Configuration) {
            synchronized(mListeners) {
                if (mListeners.size > 0) {
                    for (cb in mListeners) {
                        cb.onConfigurationChanged(config)
                    }
                }
            }
        }
    }
}
