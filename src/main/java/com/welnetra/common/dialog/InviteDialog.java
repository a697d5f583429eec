/*
 * Shows a modal invitation prompt on the shared message layout and sends the user's answer to the
 * server. The constructor fills in the text, wires both buttons and shows the dialog at once, so
 * creating an instance is enough to display it. Each button sends its request and then dismisses
 * the dialog without waiting for the reply. When the server confirms an accepted invite, the app
 * is told through a broadcast entity tagged "accessInvite"; the result of a refusal is handled but
 * ignored.
 */
package com.welnetra.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.norbenia.projectframe.ResultStatus;
import com.norbenia.projectframe.base.Bean.LibEntity;
import com.norbenia.projectframe.holder.CommonViewHolder;
import com.norbenia.projectframe.util.ScreenUtils;
import com.norbenia.projectframe.util.ToastUtil;
import com.welnetra.common.R;
import com.welnetra.common.api.ServerApi;
import com.welnetra.common.app.BaseContext;

public class InviteDialog extends Dialog {

    private CommonViewHolder helper;

    private Activity activity;

    public InviteDialog(Context context, String content, String macId, String inviteId) {
        super(context, R.style.BaseDialog);
        // The cast requires an Activity as the context; the activity is used for the button string
        // lookups.
        activity = (Activity) context;
        helper = CommonViewHolder.createFromLayout(context,R.layout.dialog_message);
        setContentView(helper.getItemView());
        getWindow().setGravity(Gravity.CENTER);
        // Neither back nor a tap outside can close the dialog, so the user must pick one of the
        // two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().getAttributes().width = ScreenUtils.dp2px(context,297);
        helper.setText(R.id.MessageDialog_Content, content);
        helper.setText(R.id.MessageDialog_LeftBtn, activity.getString(R.string.intive_no));
        helper.setText(R.id.MessageDialog_RightBtn, activity.getString(R.string.intive_true));
        helper.setOnClickListener(R.id.MessageDialog_LeftBtn, view -> {
            rejectInvite(macId,inviteId);
            dismiss();
        });
        helper.setOnClickListener(R.id.MessageDialog_RightBtn, view -> {
            acceptInvite(macId,inviteId);
            dismiss();
        });
        show();
    }

    /**
     * 接受分享
     */
    private void acceptInvite(String macId, String inviteId){
        // handleResult turns the raw reply into a ResultStatus. Only SUCCESS sends the broadcast;
        // any other status shows its message as a toast.
        ServerApi.getInstance().acceptInvite("accessInvite", macId, inviteId, entity -> ServerApi.getInstance().handleResult(entity, status -> {
            if (status == ResultStatus.SUCCESS){
                LibEntity libEntity = new LibEntity();
                libEntity.setTaskId("accessInvite");
                BaseContext.instance.broadcast(libEntity);
            }else {
                ToastUtil.showToast(status.getMessage());
            }
        }));
    }

    /**
     * 拒绝分享
     */
    private void rejectInvite(String macId, String inviteId){
        ServerApi.getInstance().rejectInvite("rejectInvite", macId, inviteId, entity -> ServerApi.getInstance().handleResult(entity, status -> {

        }));
    }
}
