/*
 * Initialises the Umeng common SDK, analytics page collection and push in one static call, passing
 * through the given app key, channel and push secret. The push agent is fetched and registered
 * only after UMConfigure.init has run.
 */
package com.melvabex.comm.umeng;

import android.content.Context;

import com.melvabex.comm.util.LogUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

public class UMengUtils
{
	public static boolean init(Context pContext, String strAppkey,
			String strChannelId, String strPushSecret)
	{
		// Only the catch block sets this to false, so the result says whether any call threw, not
		// whether push registration succeeded.
		boolean bSuccess = true;
		try
		{
			UMConfigure.init(pContext, strAppkey, strChannelId,
					UMConfigure.DEVICE_TYPE_PHONE, strPushSecret);
			UMConfigure.setEncryptEnabled(false);
			MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

			PushAgent mPushAgent = PushAgent.getInstance(pContext);
			// Registration completes later through this callback, so its outcome is only logged
			// and never affects the returned flag.
			mPushAgent.register(new IUmengRegisterCallback()
			{
				@Override
				public void onSuccess(String deviceToken)
				{
					// 注册成功会返回deviceToken
					LogUtil.d("注册成功：deviceToken：--------> " + deviceToken);
				}

				@Override
				public void onFailure(String s, String s1)
				{
					LogUtil.d("注册失败：-------->s=" + s + ", s1=" + s1);
				}
			});
			// Each override only delegates to super, so notification clicks keep the handler's
			// default behaviour.
			mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler()
			{
				@Override
				public void launchApp(Context context, UMessage uMessage) {
					super.launchApp(context, uMessage);
				}

				@Override
				public void openUrl(Context context, UMessage uMessage) {
					super.openUrl(context, uMessage);
				}

				@Override
				public void openActivity(Context context, UMessage uMessage) {
					super.openActivity(context, uMessage);
				}

				@Override
				public void dealWithCustomAction(Context context, UMessage uMessage)
				{
					super.dealWithCustomAction(context, uMessage);
				}
			});
		} catch (Exception pE)
		{
			// A null message is still logged, because LogUtil turns each part into text with part
			// + "", giving "null".
			LogUtil.d(pE.getMessage());
			bSuccess = false;
		}
		return bSuccess;
	}
}
