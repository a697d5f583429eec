/*
 * Callbacks that FirmwareUpdater raises while checking, running and closing a device firmware
 * upgrade.
 */
package com.welnetra.common.api;

/**
 * 设备固件升级监听器。
 */
public interface UpdateListener {
    void onFinished();

    void onNewVersion(String version);

    void onCheckResult(boolean hasNewVersion);
}
