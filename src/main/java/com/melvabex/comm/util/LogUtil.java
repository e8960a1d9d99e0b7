/*
 * Sends varargs log calls to the Logger library, gated by the flag given to init. Each call joins
 * its arguments into one space-separated string first.
 */
package com.melvabex.comm.util;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

public class LogUtil
{
	private static final String TAG = "LogUtil";

	public static void init(final boolean debug)
	{
		Logger.addLogAdapter(new AndroidLogAdapter()
		{
			@Override
			public boolean isLoggable(int priority, String tag)
			{
				// The flag is captured once and applies to every priority and tag, so false also
				// silences errors.
				return debug;
			}
		});
	}

	public static void i(Object... msg)
	{
		Logger.i(buildMsg(msg));
	}

	public static void d(Object... msg)
	{
		Logger.d(buildMsg(msg));
	}

	/**
	 * This TAG parameter hides the static field and is put into the message text, not passed to
	 * Logger as a tag.
	 */
	public static void e(String TAG, Object... msg)
	{
		Logger.e(TAG + " " + buildMsg(msg));
	}

	public static void e(Throwable pThrowable, Object... msg)
	{
		Logger.e(pThrowable, buildMsg(msg));
	}

	/**
	 * For example ("a", 1, null) gives "a 1 null " with a trailing space; no arguments give "".
	 */
	private static String buildMsg(Object... msg)
	{
		StringBuilder builder = new StringBuilder();
		for (Object part : msg)
		{
			builder.append(part + "");
			builder.append(" ");
		}
		return builder.toString();
	}

	public interface LogInterface
	{
		void i(Object... msg);

		void d(Object... msg);

		void e(Throwable e, Object... msg);

		void debug(String RootTag, Object... msg);
	}

	private static LogInterface logInterface = new LogInterface()
	{
		@Override
		public void i(Object... msg)
		{
		}

		@Override
		public void d(Object... msg)
		{

		}

		@Override
		public void e(Throwable e, Object... msg)
		{

		}

		@Override
		public void debug(String RootTag, Object... msg)
		{

		}

	};

	public static void setLogInterface(LogInterface log)
	{
	}
}
