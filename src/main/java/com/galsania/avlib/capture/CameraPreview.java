/*
 * Opens a camera, sets a 640x480 NV21 preview on a SurfaceTexture and sends frames to the given
 * PreviewCallback. stopPreview detaches the callback and releases the camera. startPreview opens
 * camera 1 if useFrontCamera is set, otherwise camera 0. Then applyParameters picks a focus mode
 * and gets displayRotation from updateDisplayOrientation, reusing it as the picture rotation.
 * setFlashEnabled and applyParameters act only while the shared camera field is non-null.
 */
package com.galsania.avlib.capture;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.util.List;

/**
 * 用于进行Camera初始化与销毁
 *
 */
public class CameraPreview {
    private Context context;
    private Camera camera;
    private Camera.PreviewCallback previewCallback;
    private boolean useFrontCamera = false;
    private boolean autoFocus = true;
    private boolean previewing = false;
    /**
     * Read only by updateDisplayOrientation. Values outside 1 to 3 count as 0 degrees.
     */
    private int orientation = 0; // 0 - 3 :  0, 90, 180, 270 degrees.
    private int displayRotation;

    public CameraPreview(Context context, Camera.PreviewCallback previewCallback) {
        this.context = context;
        this.previewCallback = previewCallback;
    }

    public void startPreview(SurfaceTexture texture) {
        openCamera(useFrontCamera ? 1 : 0);
        applyParameters(texture);
    }

    public void stopPreview() {
        if (camera != null) {
            // The callback is detached before the camera is stopped and released, so frame
            // delivery ends first.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    private void openCamera(int cameraId) {
        try {
            // On an exception, camera keeps its previous value, which is null at first or after
            // stopPreview, so applyParameters then does nothing.
            camera = Camera.open(cameraId);
        } catch (Exception e) {
            Logger.printException(e);
        }
    }

    public void setFlashEnabled(boolean enabled) {
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            PackageManager pm = context.getPackageManager();
            FeatureInfo[] features = pm.getSystemAvailableFeatures();
            // Torch or off is set only if the system lists the flash feature. The parameters are
            // written back either way.
            for (FeatureInfo item : features) {
                if (PackageManager.FEATURE_CAMERA_FLASH.equals(item.name)) {
                    if (enabled) {
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    } else {
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    }
                }
            }
            camera.setParameters(params);
        }
    }

    private void updateDisplayOrientation(int cameraId) {
        // See android.hardware.Camera.setDisplayOrientation for
        // documentation.
        int degrees = 0;

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        switch (orientation) {
            case 1:
                degrees = 90;
                break;
            case 2:
                degrees = 180;
                break;
            case 3:
                degrees = 270;
                break;
            default:
                break;
        }

        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front example: sensor 270 and degrees 90 give 0, and mirroring keeps it 0. Sensor
            // 270 and degrees 0 give 270, which mirrors to 90.
            displayRotation = (info.orientation + degrees) % 360;
            displayRotation = (360 - displayRotation) % 360; // compensate the mirror
        } else { // back-facing
            // Back example: sensor 90 and degrees 0 give 90, and degrees 90 give 0. Adding 360
            // keeps the result non-negative before the modulo.
            displayRotation = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(displayRotation);
    }

    private void applyParameters(SurfaceTexture texture) {

        if (null != camera) {
            // A running preview is stopped before the parameters change and is restarted at the
            // end.
            if (previewing) {
                camera.stopPreview();
            }

            previewing = true;

            Camera.Parameters params = camera.getParameters();
            params.getSupportedPreviewSizes();
            params.getSupportedPictureSizes();
            List<String> focusModes = params.getSupportedFocusModes();

            params.setPreviewSize(640, 480);
            params.setPreviewFormat(ImageFormat.NV21);
            params.setPictureFormat(ImageFormat.JPEG);
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            params.getFocusMode();

            // Front camera uses FIXED if supported. Back camera with autoFocus uses
            // CONTINUOUS_PICTURE if supported. Every other case stays AUTO.
            String targetFocusMode = Camera.Parameters.FOCUS_MODE_AUTO;
            if (useFrontCamera)
            {
                if (focusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED))
                {
                    targetFocusMode = Camera.Parameters.FOCUS_MODE_FIXED;
                }
            }
            else
            {
                if (autoFocus)
                {
                    if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
                    {
                        targetFocusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
                    }
                }
            }

            params.setFocusMode(targetFocusMode);
            updateDisplayOrientation(useFrontCamera ? 1 : 0);
            // The display rotation is also stored as the picture rotation, both through the raw
            // key and through setRotation.
            params.set("rotation", displayRotation);
            params.setRotation(displayRotation);

            try {
                // Failures here are only logged, and previewing goes back to false.
                camera.setPreviewCallback(previewCallback);
                camera.setPreviewTexture(texture);
                camera.setParameters(params);
                camera.startPreview();
            } catch (Exception e) {
                Logger.printException(e);
                previewing = false;
            }
        }
    }

    /**
     * @return the useFrontCamera
     */
    public boolean isFrontCamera() {
        return useFrontCamera;
    }
}
