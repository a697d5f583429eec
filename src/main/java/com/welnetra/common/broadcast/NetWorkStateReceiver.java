/*
 * Reacts to connectivity and locale broadcasts. A CONNECTED state schedules a P2P restart 1500 ms
 * later, debounced by isHandling so that repeated connected broadcasts within that window start
 * only one restart. A DISCONNECTED state broadcasts "NetWorkStateFail" and uninitialises the P2P
 * service 200 ms later. A locale change clears BaseContext's activity stack. The public static
 * flags are process-wide state rather than per-instance state.
 */
package com.welnetra.common.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.norbenia.projectframe.base.Bean.LibEntity;
import com.norbenia.projectframe.util.LogUtil;
import com.welnetra.common.app.BaseContext;
import com.welnetra.common.service.P2PService;

/**
 * 网络连接改变的广播接受器
 *
 */
public class NetWorkStateReceiver extends BroadcastReceiver {

	/**
	 *	收到网络连接改变广播后为true
	 */
	public static boolean isNetworkChanged = false;

	/**
	 * Set true on DISCONNECTED and cleared only when a delayed connect runnable actually runs.
	 */
	public static boolean isDisconnected = false;
	public static boolean isHandling = false;

	@Override
	public void onReceive(Context context, Intent intent) {

			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				isNetworkChanged = true;
				NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
				if (info != null) {
					if (NetworkInfo.State.CONNECTED == info.getState()) {
						// isHandling is set right after posting and cleared inside the runnable,
						// so CONNECTED broadcasts arriving during the 1500 ms wait are dropped.
						if (!isHandling) {
							LogUtil.log("执行handle");
							handler.postDelayed(() -> {
								isHandling = false;
								isDisconnected = false;
								onNetworkConnected();
							}, 1500);
							isHandling = true;
						}

					} else if (NetworkInfo.State.DISCONNECTED == info.getState()) {
						isDisconnected = true;
						onNetworkLost();
					}
				}
			} else if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
				//修改系统语言
				BaseContext.instance.clearActivityStack();
			}
	}

	/**
	 * Being static, this handler and its pending runnable are shared by every receiver instance,
	 * which is what lets the isHandling debounce span separate broadcasts.
	 */
	private static Handler handler = new Handler();

	private void onNetworkConnected() {
		P2PService.startRestart(BaseContext.instance);
		LogUtil.log("xml______网络连接成功");
	}

	private void onNetworkLost() {
		LibEntity mLibEntity = new LibEntity();
		mLibEntity.setTaskId("NetWorkStateFail");
		BaseContext.instance.broadcast(mLibEntity);
		new Handler().postDelayed(() -> P2PService.startUnInit(BaseContext.instance), 200);
		LogUtil.log("xml______网络连接失败");

	}

}
