/*
 * Asks the user to confirm removing a camera, then sends the matching server request. S1 devices
 * get a station delete, cameras whose share flag is "1" get an invite removal, and all others get
 * a camera reset that carries a checkbox choice. Each request shows a loading dialog and dismisses
 * it once handleResult reports. On success it calls the Callback with true. On failure it shows
 * the status message as a toast and does not call back. The two camera paths also disconnect the
 * P2P link after success; the station path does not.
 */
package com.welnetra.common.ui.device;

import android.app.Activity;

import com.norbenia.projectframe.ResultStatus;
import com.norbenia.projectframe.util.ToastUtil;
import com.welnetra.common.R;
import com.welnetra.common.api.P2PLinkManager;
import com.welnetra.common.api.ServerApi;
import com.welnetra.common.device.CameraInfo;
import com.welnetra.common.device.DeviceType;
import com.welnetra.common.transfer.DialogButton;
import com.welnetra.common.transfer.DialogManager;

public class DeviceDeleter {

    /**
     * Raw Callback that receives true after any successful removal. It may be null, and every path
     * checks it before calling.
     */
    private Callback listener;

    public DeviceDeleter(Callback listener) {
        this.listener = listener;
    }

    /**
     * Device type is checked before the share flag, so an S1 device whose share is "1" still takes
     * the station path. In every dialog only the RIGHT button goes on to a request; any other
     * button just closes the dialog.
     */
    public void confirmDelete(Activity activity, CameraInfo camera) {
        if (camera.getDeviceType() == DeviceType.S1) {
            DialogManager.getInstance().showMessage(activity,
                    activity.getResources().getString(R.string.camera_delete_text),
                    activity.getResources().getString(R.string.setting_sign_out_cancel),
                    activity.getResources().getString(R.string.setting_sign_out_sure),
                    button -> {
                        if (button == DialogButton.RIGHT) {
                            deleteStation(activity, camera);
                        }
                    });
        } else if ("1".equals(camera.getShare())) {
            DialogManager.getInstance().showMessage(activity,
                    activity.getResources().getString(R.string.camera_delete_text),
                    activity.getResources().getString(R.string.setting_sign_out_cancel),
                    activity.getResources().getString(R.string.setting_sign_out_sure),
                    button -> {
                        if (button == DialogButton.RIGHT) {
                            removeInvitedCamera(activity, camera);
                        }
                    });
        } else {
            // This dialog also reports a checkbox state, which is passed to deleteCamera as the
            // format flag sent with the reset.
            DialogManager.getInstance().showDeleteCamera(activity,
                    activity.getString(R.string.camera_delete_text),
                    activity.getString(R.string.delete_camera_hint_1),
                    activity.getString(R.string.delete_camera_hint_2),
                    (button, checked) -> {
                        if (button == DialogButton.RIGHT) {
                            deleteCamera(activity, camera, checked);
                        }
                    });
        }
    }

    /**
     * Public, so it can be called without the confirmation dialog. The loading dialog is shown
     * before the request and dismissed inside the result callback whatever the outcome.
     */
    public void removeInvitedCamera(Activity activity, CameraInfo camera) {
        DialogManager.getInstance().showLoading(activity);
        ServerApi.getInstance().deleteInvite("delInvite",
                camera.getCameraId(),
                "",
                entity -> {
                    ServerApi.getInstance().handleResult(entity, resultStatus -> {
                        DialogManager.getInstance().dismissDialog();
                        if (resultStatus == ResultStatus.SUCCESS) {
                            // The P2P link is dropped only after the server confirms, so a failed
                            // removal keeps the live connection.
                            P2PLinkManager.getInstance().disconnect(camera.getCameraId());
                            if (listener != null) {
                                listener.onResult(true);
                            }
                        } else {
                            ToastUtil.showToast(resultStatus.getMessage());
                        }
                    });
                });
    }

    /**
     * The format value is the boxed checkbox state from showDeleteCamera, passed unchanged to
     * resetDevice.
     */
    private void deleteCamera(Activity activity, CameraInfo camera,  Boolean format) {
        DialogManager.getInstance().showLoading(activity);
        ServerApi.getInstance().resetDevice("cameraDel", camera.getCameraId(), format, entity -> {
            ServerApi.getInstance().handleResult(entity, resultStatus -> {
                DialogManager.getInstance().dismissDialog();
                if (resultStatus == ResultStatus.SUCCESS) {
                    P2PLinkManager.getInstance().disconnect(camera.getCameraId());
                    if (listener != null) {
                        listener.onResult(true);
                    }
                } else {
                    ToastUtil.showToast(resultStatus.getMessage());
                }
            });
        });
    }

    /**
     * Unlike the two camera paths, success here does not call P2PLinkManager.disconnect.
     */
    private void deleteStation(Activity activity, CameraInfo camera) {
        DialogManager.getInstance().showLoading(activity);
        ServerApi.getInstance().deleteStation("delStation",
                camera.getCameraId(),
                entity -> {
                    ServerApi.getInstance().handleResult(entity, resultStatus -> {
                        DialogManager.getInstance().dismissDialog();
                        if (resultStatus == ResultStatus.SUCCESS) {
                            if (listener != null) {
                                listener.onResult(true);
                            }
                        } else {
                            ToastUtil.showToast(resultStatus.getMessage());
                        }
                    });

                });
    }

}
