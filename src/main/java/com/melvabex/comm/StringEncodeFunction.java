/*
 * Gathers independent static string helpers: an MD5 hex digest, Base64 encoding and decoding,
 * channel-code extraction, byte-size and duration formatting, day-level date handling, a selective
 * URL encoder and an IPv4 check. secToTime uses unitFormat for two-digit padding. Several return a
 * fallback on failure instead of throwing: null from MD5String, an empty string from
 * Base64ToString, the input from UrlEncode and DateTime2Day.
 */
package com.melvabex.comm;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StringEncodeFunction {

	/**
	 * 字符串MD5转化（32位小写）
	 */
	public static String MD5String(String src) {
		// 创建具有指定算法名称的信息摘要
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
		// 使用指定的字节数组对摘要进行最后更新，然后完成摘要计算
		byte[] digestBytes;
		try {
			// The text is hashed as its UTF-8 bytes; a null src throws here.
			digestBytes = md5.digest(src.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		// 将得到的字节数组变成字符串返回
		StringBuilder builder = new StringBuilder(digestBytes.length * 2);
		for (byte b : digestBytes) {
			// Masking turns the signed byte into 0 to 255, e.g. -1 becomes 255 and prints as ff.
			int v = b & 255;
			// Values below 16 give a single hex digit, so the leading 0 keeps each byte at two
			// characters and the result at 32.
			if (v < 16) {
				builder.append(0);
			}
			builder.append(Integer.toHexString(v));
		}
		return builder.toString();
	}

	/**
	 * 普通String to Base64
	 */
	public static String String2Base64(String strContent) {
		// Uses the platform default charset, while Base64ToString decodes as UTF-8.
		byte[] byContent = strContent.getBytes();
		return Bytes2Base64(byContent);
	}


	public static String Base64ToString(String strValue)
	{
		String strResult = "";
		try {
			// Any decoding failure, including null or malformed input, leaves the result as the
			// empty string.
			byte[] bytes = Base64.decode(strValue, Base64.NO_WRAP);
			strResult = new String(bytes, "UTF-8");
		} catch (Exception e) {

		}

		return strResult;
	}

	/**
	 * 字节数组（Byte[] ）to Base64
	 */
	public static String Bytes2Base64(byte[] byContents) {
		return Base64.encodeToString(byContents, Base64.NO_WRAP);
	}

	/*
	* 获取频道code
	* 以_为分隔符，取出末尾部分作为code，例如 channel_home_hot 得到 hot；没有分隔符时返回 1000
	* */
	public static String getChannelCode(String strChannelCode) {
		String code = "1000";
		int nLastIndex = strChannelCode.lastIndexOf("_");
		// Requiring an index above 0 means a string whose only underscore is its first character
		// also gives 1000, and a trailing underscore gives an empty code.
		if (nLastIndex > 0) {
			code = strChannelCode.substring(nLastIndex + 1);
		}
		return code;
	}

	/*
	字节单位用K、M、G来显示的转化。*/
	public static String byte2String(long lBytes) {
		String strResult = "";
		long lBasesize = 1024L;//基数1024
		// Below 1024, negatives included, the plain count is printed with no unit; e.g. 1536
		// reaches the K branch and prints 1.50K.
		if (lBytes < lBasesize) {
			strResult = String.format("%d", lBytes);
		} else if (lBytes >= lBasesize && lBytes < lBasesize * lBasesize) {
			strResult = String.format("%.2fK", (lBytes * 1.0) / lBasesize);
		} else if (lBytes >= lBasesize * lBasesize && lBytes < lBasesize * lBasesize * lBasesize) {
			strResult = String.format("%.2fM", (lBytes * 1.0 / (lBasesize * lBasesize)));
		} else {
			strResult = String.format("%.2fG", (lBytes * 1.0 / (lBasesize * lBasesize * lBasesize)));
		}
		return strResult;
	}

	/**
	 *    长度转时分秒
	 * @param time 单位为 秒
	 * @return 时分秒
	 */
	public static String secToTime(long time) {
		// Zero or negative input gives 00:00. Under an hour the result is mm:ss, e.g. 125 gives
		// 02:05; from an hour on it is hh:mm:ss, e.g. 3725 gives 01:02:05.
		if (time <= 0) {
			return "00:00";
		} else {
			long minute = time / 60;
			if (minute < 60) {
				long second = time % 60;
				return unitFormat(minute) + ":" + unitFormat(second);
			} else {
				long hour = minute / 60;

				// From 100 hours, i.e. 360000 seconds, on the output is capped at 99:59:59.
				if(hour > 99){
					return "99:59:59";
				}

				minute = minute % 60;
				long second = time - hour * 3600 - minute * 60;
				return unitFormat(hour) + ":" + unitFormat(minute) + ":"
						+ unitFormat(second);
			}
		}
	}

	public static  String unitFormat(long value) {
		String retStr = "";
		// Pads 0 to 9 to two digits; negatives and larger values print unchanged.
		if (value >= 0 && value < 10) {
			retStr = "0" + Long.toString(value);
		} else {
			retStr = "" + value;
		}
		return retStr;

	}

	public static long  DateTime2Day(long nMilsSecound) {
		Date date = new Date(nMilsSecound);
		// Formatting to a date string and parsing it back drops the time of day, giving local
		// midnight of that day; if parsing fails the input is returned unchanged.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = dateFormat.format(date);

		try {
			date = dateFormat.parse(dateString);
			return date.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nMilsSecound;
	}

	public static String DateTime2DayString(long date) {
		String strResult = "";
		// 本地时间
		Calendar locCal = Calendar.getInstance();
		// 给定时间
		Calendar givenCal = Calendar.getInstance();
		givenCal.setTimeInMillis(date);

		// 是否为同一年
		if (locCal.get(Calendar.YEAR) == givenCal.get(Calendar.YEAR)) {
			// 是否为同一个月
			if (locCal.get(Calendar.MONTH) == givenCal.get(Calendar.MONTH)) {
				// The day difference is only computed within the same month, so yesterday in the
				// previous month gets the MM月dd日 form; a future date gives a negative difference
				// and falls to that form too.
				int nDateSpace = locCal.get(Calendar.DATE) - givenCal.get(Calendar.DATE);
				if (nDateSpace < 0 || nDateSpace >= 3) {
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日");
					strResult = simpleDateFormat.format(givenCal.getTime());
				} else {
					// Indexes 0, 1 and 2 match differences of 0, 1 and 2 days.
					String strTemp[] = {"今天", "昨天", "前天"};
					strResult = strTemp[nDateSpace];
				}
			} else {//同年不同月
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日");
				strResult = simpleDateFormat.format(givenCal.getTime());
			}
		} else {//不是同年
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy年MM月dd日");
			strResult = simpleDateFormat.format(givenCal.getTime());
		}

		return strResult;
	}

	/**
	 * 使用URLEncoder将汉字和特殊字符逐个转换成UTF-8编码。
	 * 字符 : / = & ? . % - _ ( ) 保持不变，空格转换为%20。
	 * @param urlSrc 需要进行URL编码的字符串
	 * @return 对urlSrc进行UTF-8编码后的字符串
	 */
	public static String UrlEncode(String urlSrc) {
		String tmp = "";
		String out = "";
		for (int i = 0; i < urlSrc.length(); i += tmp.length()) {
			// Steps by code point, so a surrogate pair is encoded as one character rather than two
			// halves.
			tmp = urlSrc.substring(i, urlSrc.offsetByCodePoints(i, 1));
			if (tmp.equals(":")
					|| tmp.equals("/")
					|| tmp.equals("=")
					|| tmp.equals("&")
					|| tmp.equals("?")
					|| tmp.equals(".")
					|| tmp.equals("%")
					|| tmp.equals("-")
                    || tmp.equals("_")
                    || tmp.equals("(")
                    || tmp.equals(")")) {
				out += tmp;
			} else if (tmp.equals(" ")) {
				out += "%20";
			} else {
				try {
					out+= URLEncoder.encode(tmp, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					// On an encoding failure the whole input is returned unencoded.
					return urlSrc;
				}
			}
		}
		return out;
	}


	public static boolean isIpAddr(String strAddr) {
		if (strAddr == null || strAddr.isEmpty()) {
			return false;
		}

		// 匹配IPv4地址，第一段为1-255，其余三段为0-255
		String regex = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";

		// matches needs the whole string to fit, so surrounding text, a first part of 0, or a part
		// with a leading zero such as 01 all fail.
		return  strAddr.matches(regex);
	}
 }
