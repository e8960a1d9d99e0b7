/*
 * Defines a flat table of int message codes, one public static final field per message kind, which
 * other parts of the program pass through a message mechanism to tell a module to act or to report
 * a result. Codes are grouped in blocks of one hundred by feature, most blocks opened by a BASE
 * value ending in 00 and closed by an END value ending in 99, with the concrete codes in between.
 * Every value in the class is distinct, so any set of these codes can share one switch statement.
 * Because the fields are compile-time constants, Java copies their values into each class that
 * uses them, so a changed number here takes effect there only after those classes are recompiled.
 */
package com.melvabex.comm;

/**
 * @Description 消息常量类，使用消息机制
 */

public class AppMessage {

	/**
	 * Base of the download block; codes up to MSG_DOWNLOAD_END at 1099 belong to it, including the
	 * download-thread sub-range that starts at 1060. A code such as 1017 can be placed in this
	 * block by checking that it lies above 1000 and below 1099.
	 */
	public static final int MSG_DOWNLOAD_BASE = 1000;
	/**
	 * The concrete download codes fill 1001 to 1059 with no gap, and the two thread codes take
	 * 1060 and 1061, so the next free values in this block are 1062 to 1098.
	 */
	public static final int MSG_DOWNLOAD_REQ_LOADTASK = 1001;
	public static final int MSG_DOWNLOAD_NEWTASK = 1002;
	public static final int MSG_DOWNLOAD_DELDOWNLOADED_TASKS = 1003;
	public static final int MSG_DOWNLOAD_SETTASKSTATUS = 1004;
	public static final int MSG_DOWNLOAD_REPORTTASK = 1005;
	public static final int MSG_DOWNLOAD_TASKINFO_UPDATE = 1006;
	public static final int MSG_DOWNLOAD_REPORT_DONE = 1007;
	public static final int MSG_DOWNLOAD_DELDOWNLOADED_TASK_DONE = 1008;
	public static final int MSG_DOWNLOAD_DELDOWNLOADING_TASKS = 1009;
	public static final int MSG_DOWNLOAD_DELDOWNLOADING_TASK_DONE = 1010;
	public static final int MSG_DOWNLOAD_REPORT_NEWTASK = 1011;
	public static final int MSG_DOWNLOAD_REQ_RESTARTTASK = 1012;
	public static final int MSG_DOWNLOAD_REQ_PAUSETASK = 1013;
	public static final int MSG_DOWNLOAD_REQ_NEWTASK = 1014;
	public static final int MSG_DOWNLOAD_RESETSAVEPATH = 1015;
	public static final int MSG_DOWNLOAD_REQ_RESTOREFROMDB = 1016;
	public static final int MSG_DOWNLOAD_TASKISEXIST = 1017;
	public static final int MSG_DOWNLOAD_SHOWSELECT = 1018;
	public static final int MSG_DOWNLOAD_REPORT_PLAYURL = 1019;
	public static final int MSG_DOWNLOAD_REQ_PLAY = 1020;
	public static final int MSG_DOWNLOAD_REQ_ALLPAUSE = 1021;
	public static final int MSG_DOWNLOAD_REQ_ALLSTART = 1022;
	public static final int MSG_DOWNLOAD_GROUP_NEWTASK = 1023;
	public static final int MSG_DOWNLOAD_GROUP_SAVETASK = 1024;
	public static final int MSG_DOWNLOAD_GROUP_TASKINFO_UPDATE = 1025;
	public static final int MSG_DOWNLOAD_GROUP_DONE = 1026;
	public static final int MSG_DOWNLOAD_GROUP_MERGING = 1027;
	public static final int MSG_DOWNLOAD_GROUP_MERGEDONE = 1028;
	public static final int MSG_DOWNLOAD_GROUP_MERGEFAILED = 1029;
	public static final int MSG_DOWNLOAD_GROUP_ADDSUB = 1030;
	public static final int MSG_DOWNLOAD_REQ_STOPPLAY = 1031;
	public static final int MSG_DOWNLOAD_REPORT_DONE_TASK = 1032;
	public static final int MSG_DOWNLOAD_GROUP_SETPLAYURL = 1033;
	/**
	 * Values here are not in numeric order: REPORT_COUNT is 1035 while the line after holds 1034,
	 * so reading the list top to bottom does not give ascending codes; check the number, not the
	 * position, before taking a value for a new constant.
	 */
	public static final int MSG_DOWNLOAD_REPORT_COUNT = 1035;
	public static final int MSG_DOWNLOAD_REPORT_DOWNLOADPLAY = 1034;
	public static final int MSG_DOWNLOAD_REQ_COUNT = 1036;
	public static final int MSG_DOWNLOADING_SELECTCHANGED = 1037;
	public static final int MSG_DOWNLOAD_SELECTCHANGED = 1038;
	public static final int MSG_DOWNLOAD_REQ_HIDESELECT = 1039;
	public static final int MSG_DOWNLOAD_NETWORK_CHANGED = 1040;
	public static final int MSG_DOWNLOAD_STOP_ALLPLAY_TASK = 1041;
	public static final int MSG_DOWNLOAD_REQ_PLAYDOWNLOADED = 1042;
	public static final int MSG_DOWNLOAD_REQ_OPENFOLDER = 1043;
	public static final int MSG_DOWNLOAD_REQ_ALL_STARTDOWNLOAD = 1044; // start downloading
	public static final int MSG_DOWNLOAD_REPORT_STARTTASK = 1045; // start downloading
	public static final int MSG_DOWNLOAD_PARSEM3U8_FAILED = 1046; // parse m3u8 file failed.
	public static final int MSG_DOWNLOAD_DOWNLOADING_COUNT = 1047;
	public static final int MSG_DOWNLOAD_DOWNLOADED_COUNT = 1048;
	public static final int MSG_DOWNLOAD_REQ_PLAYDOWNLOADEDING = 1049;
	public static final int MSG_DOWNLOAD_REQ_PLAYDOWNLOADINGGROUP = 1050;
	public static final int MSG_DOWNLOAD_RES_PLAYDOWNLOADINGGROUP = 1051;
	public static final int MSG_DOWNLOAD_PLAY_PERCENT = 1052;
	public static final int MSG_DOWNLOAD_MAX_TASKCOUNT = 1053;
	public static final int MSG_DOWNLOAD_REQ_COPYPATH = 1054; // copy path
	/**
	 * Same here: the request code is 1056 and the response code on the next line is 1055, one less
	 * than its request.
	 */
	public static final int MSG_DOWNLOAD_REQ_WAITINGTASKLIST = 1056;
	public static final int MSG_DOWNLOAD_RES_WAITINGTASKLIST = 1055;
	public static final int MSG_DOWNLOAD_REQ_CLINKDEVICES = 1057; // add clink devices
	public static final int MSG_DOWNLOAD_REP_STARTPLAYING = 1058; // start play downloading file
	public static final int MSG_DOWNLOAD_REP_STOPPLAY = 1059; // stop play
	/**
	 * 下载线程相关消息的基值
	 */
	public static final int MSG_DOWNLOAD_THREAD_BASE = 1060;

	/**
	 * 添加控制点
	 */
	public static final int MSG_DOWNLOAD_THREAD_ADDCTRL = 1061;

	/**
	 * Upper bound of the download block; it is a marker rather than a message, and no concrete
	 * download code sits above 1061.
	 */
	public static final int MSG_DOWNLOAD_END = 1099;

	/**
	 * Play-history block, 1100 to 1199, with codes running 1101 to 1127 and no gap.
	 * MSG_PLAYVIDEO_EXIT at 1125 lies inside this block although its prefix differs, so a range
	 * test against 1100 and 1199 counts it as play history.
	 */
	public static final int MSG_PLAYHISTORY_BASE = 1100;
	public static final int MSG_PLAYHISTORY_REQ_LOADROMDB = 1101;
	public static final int MSG_PLAYHISTORY_LOADITEM = 1102;
	public static final int MSG_PLAYHISTORY_LOADDONE = 1103;
	public static final int MSG_PLAYHISTORY_NEWITEM = 1104;
	public static final int MSG_PLAYHISTORY_DELITEM = 1105;
	public static final int MSG_PLAYHISTORY_UPDATEITEM = 1106;
	public static final int MSG_PLAYHISTORY_SHOWSELECT = 1107;
	public static final int MSG_PLAYHISTORY_DELETE = 1108;
	public static final int MSG_PLAYHISTORY_DELETE_DONE = 1109;
	public static final int MSG_PLAYHISTORY_SELECTCHANGED = 1110;
	public static final int MSG_PLAYHISTORY_REQ_RECENTLY = 1111;
	public static final int MSG_PLAYHISTORY_RES_RECENTLY = 1112;
	public static final int MSG_PLAYHISTORY_RES_TV_TODAY = 1113;
	public static final int MSG_PLAYHISTORY_RES_TV_YESDAY = 1114;
	public static final int MSG_PLAYHISTORY_RES_TV_EARLIER = 1115;
	public static final int MSG_PLAYHISTORY_REQ_TV_LOADFROMDB = 1116;
	public static final int MSG_PLAYHISTORY_RES_TV_LOADDONE = 1117;
	public static final int MSG_PLAYHISTORY_DELITEM_TV = 1118;
	public static final int MSG_PLAYHISTORY_DELITEM_ALL_TV = 1119;
	public static final int MSG_PLAYHISTORY_DELETE_ALL = 1120;
	public static final int MSG_PLAYHISTORY_DELITEMBYFILMID = 1121;
	public static final int MSG_PLAYHISTORY_DELITEM_DONE = 1122;
	public static final int MSG_PLAYHISTORY_DELITEM_ALL_DONE = 1123;
	public static final int MSG_PLAYHISTORY_UPDATESECONDS = 1124;
	public static final int MSG_PLAYVIDEO_EXIT = 1125;
	public static final int MSG_PLAYHISTORY_REQ_GETPLAYSECONDS = 1126;
	public static final int MSG_PLAYHISTORY_RES_GETPLAYSECONDS = 1127;
	/**
	 * Upper bound marker of the play-history block; its concrete codes stop at 1127.
	 */
	public static final int MSG_PLAYHISTORY_END = 1199;

	/**
	 * Database-update block, 1200 to 1299. Step codes fill 1201 to 1232, while DONE at 1298 is set
	 * apart just under the END marker, so new step codes can take 1233 to 1297 without colliding
	 * with it.
	 */
	public static final int MSG_UPDATEDB_BASE = 1200;
	public static final int MSG_UPDATEDB_DOWNLOAD_START = 1201;
	public static final int MSG_UPDATEDB_DOWNLOADING = 1202;
	public static final int MSG_UPDATEDB_DOWNLOAD_FAILED = 1203;
	public static final int MSG_UPDATEDB_DOWNLOAD_SUCCESSED = 1204;
	public static final int MSG_UPDATEDB_MERGE_START = 1205;
	public static final int MSG_UPDATEDB_MERGING = 1206;
	public static final int MSG_UPDATEDB_MERGE_FAILED = 1207;
	public static final int MSG_UPDATEDB_MERGE_SUCCESSED = 1208;
	public static final int MSG_UPDATEDB_UNZIP_START = 1209;
	public static final int MSG_UPDATEDB_UNZIPING = 1210;
	public static final int MSG_UPDATEDB_UNZIP_FAILED = 1211;
	public static final int MSG_UPDATEDB_UNZIP_SUCCESSED = 1212;
	public static final int MSG_UPDATEDB_NETWORKERROR = 1213;
	public static final int MSG_UPDATEDB_DBFILE_EXIST = 1214;
	public static final int MSG_UPDATEDB_RETRY = 1215;
	public static final int MSG_UPDATEDB_CANCEL = 1216;
	public static final int MSG_UPDATEDB_LOWAPP = 1217;
	public static final int MSG_UPDATEDB_INCREMENTDB_START = 1218;
	public static final int MSG_UPDATEDB_INCREMENTDB_FAILED = 1219;
	public static final int MSG_UPDATEDB_INCREMENTING_DB = 1220;
	public static final int MSG_UPDATEDB_INCREMENTDB_SUCCESSED = 1221;
	public static final int MSG_UPDATEDB_NEWESTDB = 1222;
	public static final int MSG_UPDATEDB_IGNORE = 1223;
	public static final int MSG_UPDATEDB_FILE_ERROR = 1224;
	public static final int MSG_UPDATEDB_DOWNLOAD_NOTCOMPLETED = 1225;
	public static final int MSG_UPDATEDB_DOWNLOAD_USEDOSS = 1226;
	public static final int MSG_UPDATEDB_INCREMENTDB_FAILED_RETRY = 1227; // 第一次下载增量数据库失败，重新下载一次
	public static final int MSG_UPDATEDB_EXTRACT_START = 1228; // 开始 检测数据库
	public static final int MSG_UPDATEDB_EXTRACTING = 1229; //  检测数据库
	public static final int MSG_UPDATEDB_EXTRACT_SUCCESSED = 1230; //  检测数据库成功
	public static final int MSG_UPDATEDB_EXTRACT_FAILED = 1231; //  检测数据库失败
	public static final int MSG_UPDATEDB_EXTRACT_EXPIRE = 1232;

	public static final int MSG_UPDATEDB_DONE = 1298;
	/**
	 * End marker of the database-update block; DONE just below it at 1298 is a real message code,
	 * not a marker.
	 */
	public static final int MSG_UPDATEDB_END = 1299;

	/**
	 * clear cache
	 */
	public static final int MSG_CLEARCACHE_BASE = 1300;
	/**
	 * The clear-cache block holds only three codes, 1301 to 1303, between its base 1300 and its
	 * end 1399.
	 */
	public static final int MSG_CLEARCACHE_REQALL = 1301;
	public static final int MSG_CLEARCACHE_RESPONSE_FILE = 1302;
	public static final int MSG_CLEARCACHE_RESPONSE_DONE = 1303;
	public static final int MSG_CLEARCACHE_END = 1399;

	/**
	 * First application block, 1400 to 1499. A second application block with a near-identical
	 * name, MSG_BASE_APP, starts at 2200; the two bases hold different values, so a code tested
	 * against one range is not covered by the other.
	 */
	public static final int MSG_APP_BASE = 1400;
	/**
	 * 主界面初始化结束
	 */
	public static final int MSG_APP_MAINLOADED = 1401;
	/**
	 * 空间不足
	 */
	public static final int MSG_APP_NOTENGOUGHSPACE = 1402;
	/**
	 * 申请数据空间检测，返回是否空间足够，如果空间不足，是否清理之前的数据！
	 */
	public static final int MSG_APP_REQCHECKSPACE = 1403;
	/**
	 * 请求最新的热门关键字
	 */
	public static final int MSG_APP_REQHOTKEYWORDS = 1404;
	/**
	 * 返回最新的热门关键字
	 */
	public static final int MSG_APP_RESPONSEKEYWORDS = 1405;
	/**
	 * 申请当前正在下载的任务数
	 */
	public static final int MSG_APP_REQ_DOWNLOADING_TASKCOUNT = 1406;
	/**
	 * 返回当前正在下载的任务数
	 */
	public static final int MSG_APP_RES_DOWNLOADING_TASKCOUNT = 1407;
	/**
	 * 申请当前未完成的任务数
	 */
	public static final int MSG_APP_REQ_NOTCOMPLETE_TASKCOUNT = 1408;
	/**
	 * 返回当前未完成的任务数
	 */
	public static final int MSG_APP_RES_NOTCOMPLETE_TASKCOUNT = 1409;
	/**
	 * 申请查询当前存储路径
	 */
	public static final int MSG_APP_STORAGE_PATH = 1410;
	/**
	 * 通知当前存储路径发生变化
	 */
	public static final int MSG_APP_STORAGE_CHANGE = 1411;
	/**
	 * 查看手机是否在存储选择状态
	 */
	public static final int MSG_APP_STORAGE_SELECTED = 1412;
	/**
	 * 通知所有模块软件已经允许通知了
	 */
	public static final int MSG_APP_NOTIFICATION_ENABLED = 1413;
	/**
	 * 通知所有模块，后台服务已经启动
	 */
	public static final int MSG_APP_SERVICES_START = 1414;
	/**
	 * 通知所有模块，设置被修改了
	 */
	public static final int MSG_APP_SETTINGS_CHANAGED = 1415;
	
	/**
	 * Ends the first application block; its concrete codes stop at 1415.
	 */
	public static final int MSG_APP_END = 1499;
	/**
	 * Favorites block, 1500 to 1599, laid out like the play-history block. No constant takes 1512,
	 * so the codes jump from 1511 to 1513.
	 */
	public static final int MSG_FAVORITE_BASE = 1500;
	public static final int MSG_FAVORITE_REQ_LOADROMDB = 1501;
	public static final int MSG_FAVORITE_LOADITEM = 1502;
	public static final int MSG_FAVORITE_LOADDONE = 1503;
	public static final int MSG_FAVORITE_NEWITEM = 1504;
	public static final int MSG_FAVORITE_DELITEM = 1505;
	public static final int MSG_FAVORITE_UPDATEITEM = 1506;
	public static final int MSG_FAVORITE_SHOWSELECT = 1507;
	public static final int MSG_FAVORITE_DELETE = 1508;
	public static final int MSG_FAVORITE_DELETE_DONE = 1509;
	/**
	 * Two names that differ only by an underscore hold different codes: DELITEM_BYFILMID is 1510
	 * and DELITEMBYFILMID further down is 1521, so a handler matching one name does not receive
	 * messages sent with the other.
	 */
	public static final int MSG_FAVORITE_DELITEM_BYFILMID = 1510;
	public static final int MSG_FAVORITE_SELECTCHANGED = 1511;
	public static final int MSG_FAVORITE_RES_TV_TODAY = 1513;
	public static final int MSG_FAVORITE_RES_TV_YESDAY = 1514;
	public static final int MSG_FAVORITE_RES_TV_EARLIER = 1515;
	public static final int MSG_FAVORITE_REQ_TV_LOADFROMDB = 1516;
	public static final int MSG_FAVORITE_RES_TV_LOADDONE = 1517;
	public static final int MSG_FAVORITE_DELITEM_TV = 1518;
	public static final int MSG_FAVORITE_DELITEM_ALL_TV = 1519;
	public static final int MSG_FAVORITE_DELETE_ALL = 1520;
	public static final int MSG_FAVORITE_DELITEMBYFILMID = 1521;
	public static final int MSG_FAVORITE_DELITEM_DONE = 1522;
	public static final int MSG_FAVORITE_DELITEM_ALL_DONE = 1523;

	public static final int MSG_FAVORITE_END = 1599;

	/**
	 * First CLINK block, 1600 to 1699. Request codes fill 1601 to 1615, then 1616 to 1620 are left
	 * free before the return codes begin at 1621.
	 */
	public static final int MSG_CLINK_BASE = 1600;
	public static final int MSG_CLINK_ADDDEVICE = 1601;
	public static final int MSG_CLINK_REMOVEDEVICE = 1602;
	public static final int MSG_CLINK_SELECTDEVICE = 1603;
	public static final int MSG_CLINK_CLICKDEVICE = 1604;
	public static final int MSG_CLINK_POSTDATA = 1605;
	public static final int MSG_CLINK_DEVICE_CHANGED = 1606;
	public static final int MSG_CLINK_REQ_PLAY_URL = 1607;
	public static final int MSG_CLINK_REQ_CTRL_PLAY = 1608;
	public static final int MSG_CLINK_REQ_CTRL_PAUSE = 1609;
	public static final int MSG_CLINK_REQ_CTRL_STOP = 1610;
	public static final int MSG_CLINK_REQ_CTRL_VOL = 1611;
	public static final int MSG_CLINK_REQ_CTRL_PROGRESS = 1612;
	public static final int MSG_CLINK_REQ_PLAY_STAGE = 1613;
	public static final int MSG_CLINK_REQ_MUTE = 1614;
	public static final int MSG_CLINK_REQ_CTRL_VOL_BYPHONE = 1615;
	//of getTransportInfo
	public static final int MSG_CLINK_RET_INIT = 1621;
	/**
	 * Return codes continue without a gap from 1621 to 1637.
	 */
	public static final int MSG_CLINK_RET_PLAY = 1622;
	public static final int MSG_CLINK_RET_MEDIADURATION = 1623;
	public static final int MSG_CLINK_RET_PLAY_POSTION = 1624;
	public static final int MSG_CLINK_RET_PAUSE = 1625;
	public static final int MSG_CLINK_RET_STOP = 1626;
	public static final int MSG_CLINK_RET_REPLAY = 1627;
	public static final int MSG_CLINK_RET_VOLUME = 1628;
	public static final int MSG_CLINK_RET_MAXVOLUME = 1629;
	public static final int MSG_CLINK_RET_READYNEXTSTAGE = 1630;
	public static final int MSG_CLINK_RET_NEXTSTAGE = 1631;
	public static final int MSG_CLINK_RET_MUTE = 1632;
	public static final int MSG_CLINK_RET_BREAK = 1633;
	public static final int MSG_CLINK_RET_SEEK = 1634;
	public static final int MSG_CLINK_SEARCH_DEVICES_TIMEOUT = 1635;
	public static final int MSG_CLINK_UPDATEDEVICE = 1636;
	public static final int MSG_CLINK_DISCONNECTED = 1637;

	/**
	 * End of the first CLINK block. A separate block named MSG_BASE_CLINK starts at 2100 with its
	 * own values and lies outside this 1600 to 1699 range.
	 */
	public static final int MSG_CLINK_END = 1699;

	/**
	 * Disk-speed block, 1700 to 1799, with step codes 1701 to 1706.
	 */
	public static final int MSG_DISKSPEED_BASE = 1700;
	public static final int MSG_DISKSPEED_START = 1701;
	public static final int MSG_DISKSPEED_PROCESS = 1702;
	public static final int MSG_DISKSPEED_FAILED = 1703;
	public static final int MSG_DISKSPEED_SUCESSED = 1704;
	public static final int MSG_DISKSPEED_SPEED_MATCH = 1705;
	public static final int MSG_DISKSPEED_CHOICE = 1706;
	public static final int MSG_DISKSPEED_END = 1799;
	/**
	 * 软件升级更新消息的基值
	 */
	public static final int MSG_BASE_UPDATE = 1800;
	/**
	 * 申请去网络检测是否有升级新版本软件
	 */
	public static final int MSG_UPDATE_NEWVERSION = 1807;
	/**
	 * The concrete update codes begin at 1807, not 1801, leaving 1801 to 1806 unassigned under
	 * base 1800; from there they run without a gap up to 1818.
	 */
	public static final int MSG_UPDATE_STARTDOWNLOAD = 1808;
	public static final int MSG_UPDATE_DOWNLOADING = 1809;
	public static final int MSG_UPDATE_DOWNLOADEND = 1810;
	public static final int MSG_UPDATE_STARTINSTALLAPK = 1811;
	public static final int MSG_UPDATE_DONE = 1812;
	public static final int MSG_UPDATE_NETWORKERROR = 1813;
	public static final int MSG_UPDATE_PARSEFAILED = 1814;
	public static final int MSG_UPDATE_NETWORKFAILED = 1815;
	public static final int MSG_UPDATE_DOWNLOADFAILED = 1816;
	public static final int MSG_UPDATE_STOPDOWNLOAD = 1817; // 停止下载
	public static final int MSG_UPDATE_DOWNLOADEXPIRE = 1818; // 文件已经过期，重新下载
	/**
	 * Upper bound marker of the software-update block.
	 */
	public static final int MSG_UPDATE_END = 1899;
	/**
	 * This block and every block after it has no END constant, so only the BASE value marks where
	 * each starts and a range test has no upper bound to compare against.
	 */
	public static final int MSG_BASE_115PAN = 1900;
	/**
	 * Derived from the base rather than written out: 1900 + 1 gives 1901, and the value moves with
	 * MSG_BASE_115PAN if that base changes.
	 */
	public static final int MSG_115PAN_FOLDERELEMENTLIST = MSG_BASE_115PAN + 1;
	
	/**
	 * Screen-capture block starting at 2000; its codes fill 2001 to 2014 with no gap.
	 */
	public static final int MSG_BASE_SCREENCAPTURE = 2000;
	public static final int MSG_START_SCREENCAPTURE = 2001;
	public static final int MSG_STOP_SCREENCAPTURE = 2002;
	public static final int MSG_SELECTED_DEVICE = 2003;
	public static final int MSG_SCREEN_RECORDING = 2004;
	public static final int MSG_SCREEN_RECORD_TIMER = 2005;
	public static final int MSG_REQUEST_RTSP_ADDR = 2006;
	public static final int MSG_RESPONSE_RTSP_ADDR = 2007;
	public static final int MSG_START_SCREEN2CLINK = 2008;
	public static final int MSG_RTSP_ONERROR = 2009;
	public static final int MSG_RTSP_STOP = 2010;
	public static final int MSG_MUTE_SPEAKER = 2011;
	public static final int MSG_MUTE_MICROPHONE = 2012;
	public static final int MSG_SHARE_APP = 2013;
	public static final int MSG_START_SEARCHDEVICE =2014;
	/**
	 * 以下消息属于握手后的，手机端同电视端相应的一些操作消息
	 */
	public static final int MSG_BASE_CLINK = 2100;
	/**
	 * Codes 2101 to 2108 follow this base in order.
	 */
	public static final int MSG_CLINK_VIDEO = 2101;
	public static final int MSG_CLINK_IMAGE = 2102;
	public static final int MSG_CLINK_MUSIC = 2103;
	// 传递图片数据。这里注意，是传递的数据，不是路径
	public static final int MSG_CLINK_IMAGE_DATAS = 2104;
	// 返回下一张图片的地址的消息
	public static final int MSG_CLINK_NEXT_IMAGE = 2105;
	// 通知电视端，无法显示图片
	public static final int MSG_CLINK_IMAGE_ERROR = 2106;
	// 传递视频数据
	public static final int MSG_CLINK_VIDEO_DATAS = 2107;
	// 传递音频数据
	public static final int MSG_CLINK_MUSIC_DATAS = 2108;
	
	/**
	 * Second application block starting at 2200, separate from MSG_APP_BASE at 1400; its codes
	 * fill 2201 to 2206.
	 */
	public static final int MSG_BASE_APP = 2200;

	public static final int MSG_APP_INIT_FINISH = 2201;
	public static final int MSG_APP_INIT_RETRY = 2202;
	public static final int MSG_APP_SHARE = 2203;
	public static final int MSG_APP_SHOWPOINT = 2204;
	public static final int MSG_APP_SHOWCOPYRIGHT = 2205;
	public static final int MSG_APP_REBOOT = 2206;

}
