/*
 * Opens and closes P2P links through the shared MediaControl. Each result or error goes to an
 * optional caller callback first, and then a per-device failure count is updated. connect and
 * connectLocal differ only in the boolean given to getLinkHandler. Both share one failCounts map,
 * so failures on either path add to the same count for a UUID. A success clears the count, and
 * every third consecutive failure restarts P2PService.
 */
package com.welnetra.common.api;

import com.norbenia.projectframe.util.LogUtil;
import com.galsania.avlib.basemedia.MediaControl;
import com.galsania.avlib.callback.ResultCallback;
import com.galsania.avlib.core.PendingCommand;
import com.welnetra.common.app.BaseContext;
import com.welnetra.common.service.P2PService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * P2P 连接生命周期管理器。
 * <p>
 * 负责发起/断开 P2P 连接，连续失败时触发 P2PService 重新初始化。
 */
public class P2PLinkManager {
    /**
     * Built eagerly when the class loads, so getInstance needs no null check.
     */
    private static P2PLinkManager instance = new P2PLinkManager();

    /**
     * Holds failures per device UUID as decimal strings that are parsed back on each error; a
     * missing key means no failures since the last success.
     */
    Map<String, String> failCounts;

    private P2PLinkManager() {
        this.failCounts = new ConcurrentHashMap<>();
    }

    public static P2PLinkManager getInstance() {
        return instance;
    }

    /** 发起远程 P2P 连接，不回调 */
    public void connect(String uuid) {
        connect(uuid, null);
    }

    /** 发起远程连接，通过 ResultCallback 返回结果给调用方 */
    public void connect(final String uuid, final ResultCallback<PendingCommand> callback) {
        MediaControl.getInstance().getLinkHandler(uuid, true, new ResultCallback<PendingCommand>() {
            @Override
            public void onResult(PendingCommand pendingCommand) {
                // 回传结果给调用方
                if (callback != null) {
                    // The caller's callback runs before the count changes, on both the success
                    // path and the error path.
                    callback.onResult(pendingCommand);
                }
                // 连接成功：移除该设备的失败计数记录
                if (failCounts.containsKey(uuid)) {
                    // Removes the entry instead of writing 0, so after a success the device looks
                    // the same as one that never failed.
                    failCounts.remove(uuid);
                }
            }

            @Override
            public void onError(long errorCode, String source) {
                LogUtil.debug("fail:" + errorCode);
                // 回传错误给调用方
                if (callback != null) {
                    callback.onError(errorCode, source);
                }
                // 累计连续失败次数：达到 3 次后重置计数并触发 P2PService 重新初始化
                if (failCounts.containsKey(uuid)) {
                    // Trace: the first error stores 1 and the second stores 2. The third computes
                    // 3, writes 0 and restarts P2PService. A fourth error then counts from 0 to 1,
                    // so the reset comes every third error until a success.
                    int count = Integer.parseInt(failCounts.get(uuid)) + 1;
                    if (count >= 3) {
                        failCounts.put(uuid, "0");
                        LogUtil.debug("link:反初始化");
                        P2PService.startReset(BaseContext.instance);
                    } else {
                        failCounts.put(uuid, "" + count);
                    }
                } else {
                    failCounts.put(uuid, "1");
                }
            }
        });
    }

    /** 发起局域网 P2P 连接，不回调 */
    public void connectLocal(String uuid) {
        connectLocal(uuid, null);
    }

    /** 发起局域网连接，通过 ResultCallback 返回结果给调用方 */
    public void connectLocal(final String uuid, final ResultCallback<PendingCommand> callback) {
        // Passing false here instead of true, as connect does, is the only difference between the
        // two paths.
        MediaControl.getInstance().getLinkHandler(uuid, false, new ResultCallback<PendingCommand>() {
            @Override
            public void onResult(PendingCommand pendingCommand) {
                // 回传结果给调用方
                if (callback != null) {
                    callback.onResult(pendingCommand);
                }
                // 连接成功：移除该设备的失败计数记录
                if (failCounts.containsKey(uuid)) {
                    failCounts.remove(uuid);
                }
            }

            @Override
            public void onError(long errorCode, String source) {
                // 回传错误给调用方
                if (callback != null) {
                    callback.onError(errorCode, source);
                }
                LogUtil.debug("fail:" + errorCode);
                // 累计连续失败次数：达到 3 次后重置计数并触发 P2PService 重新初始化
                if (failCounts.containsKey(uuid)) {
                    int count = Integer.parseInt(failCounts.get(uuid)) + 1;
                    if (count >= 3) {
                        failCounts.put(uuid, "0");
                        LogUtil.debug("link:反初始化");
                        P2PService.startReset(BaseContext.instance);
                    } else {
                        failCounts.put(uuid, "" + count);
                    }
                } else {
                    failCounts.put(uuid, "1");
                }
            }
        });
    }

    /** 断开指定设备的 P2P 连接 */
    public void disconnect(String uuid) {
        // Only ends the link; the device's failure count is left unchanged.
        MediaControl.getInstance().destroyLink(uuid);
    }
}
