/*
 * Adds a device by its ID, either read from a QR code by a ZXing scanner view or typed into a
 * dialog opened from the nav bar's right button. Both paths open DeviceUpdateNameActivity with
 * IS_BIND true and then close this screen. The camera runs only between onResume and onPause. An
 * empty scan result restarts the preview after two seconds.
 */
package com.welnetra.common.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.norbenia.projectframe.holder.CommonViewHolder;
import com.norbenia.projectframe.util.AppUtils;
import com.norbenia.projectframe.util.StringUtils;
import com.google.zxing.Result;
import com.welnetra.common.R;
import com.welnetra.common.api.DeviceBindManager;
import com.welnetra.common.transfer.DialogManager;
import com.welnetra.common.widget.CommonNavBar;
import com.welnetra.common.widget.SliderZone;

import me.dm7.barcodescanner.core.IViewFinder;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class DeviceScanCodeActivity extends BaseActivity implements ZXingScannerView.ResultHandler {
    private ZXingScannerView scannerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_scan_code;
    }

    @Override
    protected void initView() {
        CommonNavBar commonNavBar = (CommonNavBar) viewHolder.getView(R.id.CommonNavBar);
        commonNavBar.setupAltStyle(R.drawable.select_btn_nav_back, R.drawable.select_btn_nav_edit, getString(R.string.camera_scan));
        commonNavBar.setOnNavBarClick((whichZone) -> {
            if (whichZone == SliderZone.RIGHT_FIRST) {
                showAddDeviceDialog();
            } else if (whichZone == SliderZone.LEFT_FIRST) {
                finish();
            }
        });
        RelativeLayout contentFrame = (RelativeLayout) viewHolder.getView(R.id.QRCode_FL);
        // The anonymous subclass replaces the scanner's viewfinder with ScanViewFinder.
        scannerView = new ZXingScannerView(this) {
            @Override
            protected IViewFinder createViewFinderView(Context context) {
                return new ScanViewFinder(DeviceScanCodeActivity.this, context);
            }
        };
        scannerView.setAutoFocus(true);
        scannerView.setLaserEnabled(true);
        contentFrame.addView(scannerView);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The result handler is set again on each resume, before startCamera() is called.
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        scannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        // Any non-empty scanned text is used as is; unlike typed input, it is not checked with
        // isValidUuid.
        if (!StringUtils.isEmpty(rawResult.getText())) {
            openUpdateName(rawResult.getText());
            finish();
        } else {
            restartScanDelayed();
        }
    }

    private void restartScanDelayed() {
        // After two seconds, resumeCameraPreview is given this activity again as the result
        // handler so scanning continues.
        new Handler().postDelayed(() -> scannerView.resumeCameraPreview(this), 2000);
    }

    private void showAddDeviceDialog() {
        // This local holder belongs to the dialog and hides the activity's viewHolder field.
        CommonViewHolder viewHolder = CommonViewHolder.createFromLayout(this, R.layout.dialog_add_device);
        Dialog dialog = DialogManager.getInstance().showView(this, viewHolder.getItemView());
        dialog.setCanceledOnTouchOutside(false);
        viewHolder.setOnClickListener(R.id.add_camera_next_tv, (view) -> {
            if (DeviceBindManager.getInstance().isValidUuid(viewHolder.getText(R.id.add_camera_id_edt))) {
                dialog.dismiss();
                // The "" + turns the field's text into a String.
                openUpdateName("" + viewHolder.getText(R.id.add_camera_id_edt));
                finish();
            } else {
                // On invalid input the dialog is closed too, so the user must reopen it from the
                // nav bar to try again.
                dialog.dismiss();
                AppUtils.hideKeyboard(DeviceScanCodeActivity.this);
                showToast(getString(R.string.input_ID));
            }
        });
        viewHolder.setOnClickListener(R.id.add_device_close,(View view) ->{
            // Close goes through DialogManager rather than the local dialog reference.
            DialogManager.getInstance().dismissDialog();
            AppUtils.hideKeyboard(DeviceScanCodeActivity.this);
        });
        dialog.show();
    }

    /**
     * Unlike the bind-check path, no DeviceType extra is added here.
     */
    private void openUpdateName(String qrCode) {
        Intent intent = new Intent(this, DeviceUpdateNameActivity.class);
        intent.putExtra("intent_string", qrCode);
        intent.putExtra("IS_BIND", true);
        startActivity(intent);
    }
}
