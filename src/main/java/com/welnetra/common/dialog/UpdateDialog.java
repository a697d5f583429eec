/*
 * Shows an update prompt built from a map with the keys version_number, size, msg and update. It
 * switches to a progress panel once the user confirms. Confirm hands off to the
 * UpdateConfirmListener, which must be set before the button is tapped. Progress values come from
 * the caller through updateProgress.
 */
package com.welnetra.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbenia.projectframe.util.MapParser;
import com.norbenia.projectframe.util.ScreenUtils;
import com.norbenia.projectframe.util.StringUtils;
import com.welnetra.common.R;

import java.util.Map;

/**
 * 系统更新Dialog
 */
public class UpdateDialog extends Dialog {
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView cancelView;
    private RelativeLayout operationLayout;
    private LinearLayout progressLayout;
    private ImageView iconView;
    private UpdateConfirmListener updateListener;
    /**
     * Raw value of the map's update field. "1" forces the update.
     */
    private String forceUpdate;


    public UpdateDialog(Context context, final Map<String, Object> map) {
        super(context, R.style.BaseDialog);
        setContentView(R.layout.dialog_update);//dialog的布局文件
        getWindow().setGravity(Gravity.CENTER);
        // Outside taps never close the dialog. The back key still does unless the update is
        // forced.
        setCanceledOnTouchOutside(false);
        // The target width is the screen width less 77.4 dp, the same width given to the header
        // image below.
        this.getWindow().getAttributes().width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 77.4f);
        operationLayout = findViewById(R.id.ll_operation);
        progressLayout = findViewById(R.id.ll_progress);
        iconView = findViewById(R.id.iv_img_dialog);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 77.4f), WindowManager.LayoutParams.WRAP_CONTENT);
        iconView.setLayoutParams(param);
        TextView versioNumView = findViewById(R.id.tv_version_name);
        TextView sizeView = findViewById(R.id.tv_apk_size);
        TextView contentView = findViewById(R.id.tv_update_content);
        versioNumView.setText(context.getString(R.string.The_latest_version) + MapParser.getString(map, "version_number"));
        sizeView.setText(context.getString(R.string.A_new_version_of_the_size) + MapParser.getString(map, "size"));
        // The msg field is rendered as HTML.
        contentView.setText(Html.fromHtml(MapParser.getString(map, "msg")));
        progressBar = findViewById(R.id.progressBar_download);
        progressText = findViewById(R.id.tv_progress);
        forceUpdate = MapParser.getString(map, "update");
        cancelView = findViewById(R.id.tv_update_cancel);
        TextView ok = findViewById(R.id.tv_update_ok);
        ok.setOnClickListener(v -> {
            // Confirm swaps the button row for the progress panel before calling the listener, so
            // updateProgress starts taking effect from then on.
            progressLayout.setVisibility(View.VISIBLE);
            operationLayout.setVisibility(View.GONE);
            updateListener.onConfirm();
        });
        // Cancel only closes the dialog, and no listener is told about it.
        cancelView.setOnClickListener(v -> UpdateDialog.this.dismiss());
        // Only when the "update" field equals "1" (forced) is the cancel view hidden and the back key
        // disabled.
        if (!StringUtils.isEmpty(forceUpdate) && "1".equals(forceUpdate)) {
            cancelView.setVisibility(View.GONE);
            setCancelable(false);
        }
    }

    public void setUpdateListener(UpdateConfirmListener confirmListener) {
        this.updateListener = confirmListener;
    }

    public void updateProgress(int progress) {
        // Progress is already a percentage, so 42 shows "42%". Calls made before confirm or after
        // the dialog closes are ignored.
        if (progressLayout.getVisibility() == View.VISIBLE && UpdateDialog.this.isShowing()) {
            progressBar.setProgress(progress);
            progressText.setText(progress + "%");
        }
    }
}
