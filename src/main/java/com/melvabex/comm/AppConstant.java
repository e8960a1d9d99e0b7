/*
 * Holds app-wide constants: Intent extra keys, preference and settings keys, request and result
 * codes, MIME types, file extensions, RTSP service commands and the cast media type enum. Only the
 * string values have to match, so every sender and reader of an extra or setting should go through
 * the same constant.
 */
package com.melvabex.comm;

public class AppConstant {

    public final static String PID = "okcast_cast";

    public final static int REQUEST_MEDIA_PROJECTION = 1;
    public final static int REQUEST_PERMISSIONS = 2;
    public final static int RESPONSE_NOERROR = 0;

    public final static String BUNDLE_REQUEST_MEDIA_PROJECTION = "BUNDLE_REQUEST_MEDIA_PROJECTION";

    /**
     * The L on the first factor makes the whole product long: 1024L*1024*1024*2 = 2,147,483,648
     * bytes, or 2 GiB. In int arithmetic the same product would wrap to -2,147,483,648.
     */
    public final static long MIN_DISK_SIZE = (1024L *1024* 1024* 2);

    public final static int FILTER_YEAR_COUNT = 8;

    /**
     * The value is INTENT_CONTROL_INPUT_DATA, which differs from the field name, so any code
     * reading this extra has to use the constant rather than spelling out the field's name.
     */
    public final static String INTENT_PARAM_CONTROL_INPUT_DATA = "INTENT_CONTROL_INPUT_DATA";
    public final static String INTENT_PARAM_IMAGE_VIEWER_INDEX = "INTENT_PARAM_IMAGE_VIEWER_INDEX";
    public final static String INTENT_PARAM_UPNP_CLASS = "INTENT_PARAM_UPNP_CLASS";

    public final static int PLAY_DOWNLOADING_MIN_PERCENT = 15;

    public final static int NEXTIMAGAE_INTERVAL = 4;

    public final static String KEY_FIRSTRUN = "KEY_FIRSTRUN";
    public final static String KEY_AUTO_NEXTVIDEO = "KEY_AUTO_NEXTVIDEO";
    public final static String KEY_AUTO_NEXTAUDIO = "KEY_AUTO_NEXTAUDIO";
    public final static String KEY_AUTO_NEXTIMAGE_INTERVAL = "KEY_AUTO_NEXTIMAGE_INTERVAL";
    public final static String KEY_MICROPHONE = "KEY_MICROPHONE";
    public final static String KEY_LANGUGE = "KEY_LANGUGE";
    public final static String KEY_LANGUGE_ZH = "zh";
    public final static String KEY_LANGUGE_EN = "en";
    public final static String KEY_LANGUGE_SYSTEM = "system";



    public final static String MINE_FILE = "MINE_FILE";
    public final static String MINE_SAVE = "MINE_SAVE";


    public final static String SHARE_SUCCESSED_LAST_TIME = "SHARE_SUCCESSED_LAST_TIME";
    public final static String SHARE_FAILED_LAST_TIME = "SHARE_FAILED_LAST_TIME";
    public final static String SHARE_REJECT_TIMES = "SHARE_REJECT_TIMES";

    public final static String SELECTED_DEVICE = "SELECTED_DEVICE";

    /**
     * The share result codes run consecutively from 1001 to 1005, so none of them collides with
     * the request codes 1 and 2 above.
     */
    public final static int SHARE_RESULT_QQ = 1001;
    public final static int SHARE_RESULT_WEIXIN = 1002;
    public final static int SHARE_RESULT_WEIXIN_MOMENTS = 1003;
    public final static int SHARE_RESULT_QQ_ZONE = 1004;
    public final static int SHARE_RESULT_WEIBO = 1005;

    public final static int HISTORY_BTN_LEFT = 0;
    public final static int HISTORY_BTN_RIGHT = 1;


    /**
     * The first two are the MIME types used for HLS playlists (.m3u8); octet-stream is the generic
     * type for arbitrary binary data.
     */
    public final static String HTTP_CONTENT_TYPE_APPLEMPEG = "application/vnd.apple.mpegurl";
    public final static String HTTP_CONTENT_TYPE_XMPEG = "application/x-mpegurl";
    public final static String HTTP_CONTENT_TYPE_STREAM = "application/octet-stream";

    public final static String BROWSER_URL = "BROWSER_URL";

    public enum CastMeidaType {
        /**
         * CMT_Unknow is declared first, so its ordinal is 0.
         */
        CMT_Unknow, CMT_Video, CMT_Audio, CMT_Image, CMT_Doc
    }
    public final static String TORRENT_VIDEO_EXT = "*.*";
    /**
     * GROUP_VIDEO_EXT includes its leading dot and TORRENT_EXT does not, so code that joins or
     * compares file names must handle the dot differently for each.
     */
    public final static String GROUP_VIDEO_EXT = ".dat";
    public final static String TORRENT_EXT = "torrent";

    public final static String RTSP_SERVER_COMMAND = "RTSP_SERVER_COMMAND";
    public final static String RTSP_SERVER_COMMAND_STOP = "RTSP_SERVER_COMMAND_STOP";
    public final static String RTSP_SERVER_COMMAND_START = "RTSP_SERVER_COMMAND_START";
    public final static String RTSP_CURRENT_DEVICENAME = "RTSP_CURRENT_DEVICENAME";
    public final static String RTSP_SERVER_COMMAND_MUTE = "RTSP_SERVER_COMMAND_MUTE";
    public final static String RTSP_SERVER_COMMAND_UNMUTE = "RTSP_SERVER_COMMAND_UNMUTE";

    public final static String SETTINGS_FILENAME = "OKCAST_SETTINGS";
}
