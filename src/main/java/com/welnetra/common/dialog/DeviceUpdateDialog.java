/*
 * Shows a device update prompt with a version label, optional HTML notes and confirm or decline
 * buttons, and can switch to a download progress panel. Choices go to an UpdateChoiceListener,
 * which must be set before either button is tapped. The back key and outside taps cannot cancel
 * the dialog, and inside it only the close icon dismisses it.
 */
package com.welnetra.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.norbenia.projectframe.holder.CommonViewHolder;
import com.norbenia.projectframe.util.ScreenUtils;
import com.welnetra.common.R;
import com.welnetra.common.app.BaseContext;
import com.welnetra.common.transfer.DialogManager;

/**
 * 设备更新Dialog
 */

public class DeviceUpdateDialog extends Dialog {
    private CommonViewHolder layoutHelper;
    private UpdateChoiceListener choiceListener;
    private ProgressBar progressBar;

    public DeviceUpdateDialog(Context context,String versionStr,String versionContent,int maxProgress) {
        super(context, R.style.BaseDialog);
        layoutHelper = CommonViewHolder.createFromLayout(context,R.layout.dialog_device_update);
        setContentView(layoutHelper.getItemView());
        // The width is the screen width less 77.4 dp.
        DialogManager.getInstance().setDialogSize(this, ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 77.4f), 0);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        layoutHelper.setText(R.id.tv_version_name,BaseContext.instance.getString(R.string.DeviceUpdateDialog_text_01)+ versionStr);
        progressBar = (ProgressBar) layoutHelper.getView(R.id.progressBar_download);
        // The bar's maximum is fixed here. The max passed to updateProgress only feeds the
        // percentage text.
        progressBar.setMax(maxProgress);
        // Empty notes hide the notes view instead of showing blank text.
        if(TextUtils.isEmpty(versionContent)){
            layoutHelper.setInvisible(R.id.tv_update_content,true);
        }else{
            layoutHelper.setText(R.id.tv_update_content,Html.fromHtml(versionContent));
            layoutHelper.setInvisible(R.id.tv_update_content,false);
        }
        layoutHelper.setOnClickListener(R.id.tv_update_ok,v ->{
            // 2 means confirm and 1 means decline. Neither button closes the dialog.
            choiceListener.onChoice(2);
        });
        layoutHelper.setOnClickListener(R.id.tv_update_no,v ->{
            choiceListener.onChoice(1);
        });
        layoutHelper.setOnClickListener(R.id.iv_close_dialog,v ->{
            dismiss();
        });
    }

    public void setChoiceListener(UpdateChoiceListener listener){
        this.choiceListener = listener;
    }

    public void updateProgress(int progress,int max){
        // Nothing happens unless the progress text view itself is VISIBLE and the dialog is
        // showing.
        if(layoutHelper.getView(R.id.tv_progress).getVisibility() == View.VISIBLE && isShowing()){
            layoutHelper.setProgress(R.id.progressBar_download,progress);
            // The text shows a percentage with one decimal: progress 37 of max 200 gives "18.5%".
            layoutHelper.setText(R.id.tv_progress,String.format("%.1f",(float) progress / max * 100) + "%");
        }
    }

    /**
     * 隐藏操作菜单,展示进度条
     */
    public void showProgressPanel(){
        layoutHelper.setInvisible(R.id.ll_operation,true);
        layoutHelper.setInvisible(R.id.ll_progress,false);
    }

    /**
     * 显示操作菜单,隐藏进度条
     */
    public void showOperationPanel(){
        layoutHelper.setInvisible(R.id.ll_operation,false);
        layoutHelper.setVisible(R.id.ll_progress,false);
    }


    /**
     * 隐藏关闭按钮
     */
    public void hideCloseButton(){
        layoutHelper.setInvisible(R.id.iv_close_dialog,true);
    }

    /**
     * 显示关闭按钮
     */
    public void showCloseButton(){
        // Has no effect while the dialog is not showing.
        if(isShowing()){
            layoutHelper.setInvisible(R.id.iv_close_dialog,false);
        }
    }
}
