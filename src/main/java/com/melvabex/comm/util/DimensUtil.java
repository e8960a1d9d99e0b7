/*
 * Reads dimension resources through the app context, either as a float or as a truncated pixel
 * offset.
 */
package com.melvabex.comm.util;

public class DimensUtil
{
	public static float getDimens(int nResId)
	{
		return UtilBase.getAppContext().getResources().getDimension(nResId);
	}

	public static int getDimensPixel(int nResId)
	{
		return UtilBase.getAppContext().getResources().getDimensionPixelOffset(nResId);
	}
}
