/*
 * Empty subclass of LibEntity that serves as the common base of CameraInfo and StorageInfo.
 */
package com.welnetra.common.device;

import com.norbenia.projectframe.base.Bean.LibEntity;

public class DeviceBase extends LibEntity {

}
