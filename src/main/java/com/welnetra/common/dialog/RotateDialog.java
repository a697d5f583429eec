/*
 * Lets the user choose between two camera image orientations and stores the choice on the server.
 * The constructor shows the dialog and then loads the current setting, checking the radio button
 * whose value matches the server's "flip" field. Picking an option unchecks the other one, reports
 * the button's view id to the callback and saves the matching value. The dialog closes when the
 * save reply arrives, and the reply's message is shown as a toast.
 */
package com.welnetra.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.RadioButton;

import com.norbenia.projectframe.ResultStatus;
import com.norbenia.projectframe.holder.CommonViewHolder;
import com.norbenia.projectframe.util.MapParser;
import com.norbenia.projectframe.util.RequestCallback;
import com.norbenia.projectframe.util.ScreenUtils;
import com.norbenia.projectframe.util.ToastUtil;
import com.welnetra.common.R;
import com.welnetra.common.api.ServerApi;
import com.welnetra.common.device.CameraInfo;

public class RotateDialog extends Dialog {
    private CommonViewHolder helper;

    private RadioButton standButton;
    private RadioButton handstandButton;

    private CameraInfo camera;

    private Activity activity;

    public RotateDialog(Context context, final IntCallback callback, CameraInfo camera) {
        super(context, R.style.BaseDialog);
        this.camera = camera;
        // Requires an Activity as the context; loadRotation checks it before touching the buttons.
        activity = (Activity) context;
        helper = CommonViewHolder.createFromLayout(context,R.layout.dialog_rotate);
        setContentView(helper.getItemView());
        getWindow().setGravity(Gravity.CENTER);
        getWindow().getAttributes().width = ScreenUtils.dp2px(context,297);
        standButton = helper.getView(R.id.rotate_stand);
        handstandButton = helper.getView(R.id.rotate_handstand);
        helper.setOnClickListener(R.id.roate_cancel, view -> {
            dismiss();
        });
        // With a null callback neither option saves anything, so the callback gates the server
        // write as well as the notification.
        helper.setOnClickListener(R.id.rotate_stand, view -> {
            if (null != callback){
                handstandButton.setChecked(false);
                callback.onValue(R.id.rotate_stand);
                // The stand option is stored as "1" and the handstand option as "3", the same
                // values that loadRotation compares against.
                saveRotation("1");
            }
        });
        helper.setOnClickListener(R.id.rotate_handstand, view -> {
            if (null != callback){
                standButton.setChecked(false);
                callback.onValue(R.id.rotate_handstand);
                saveRotation("3");
            }
        });
        show();
        // Loading starts only after show(), so both buttons stay unchecked until the reply
        // arrives; a stored value other than "1" or "3" leaves both unchecked.
        loadRotation();
    }

    /**
     * 获取旋转角度
     */
    private void loadRotation(){
        ServerApi.getInstance().getImageFlip("SettingRotateDialog", this.camera.getCameraId(), entity -> ServerApi.getInstance().handleResult(entity, status -> {
            if (status == ResultStatus.SUCCESS){
                if (activity.isFinishing() || activity == null) return;
                standButton.setChecked("1".equals(MapParser.getString(entity.getResultMap(), "flip")));
                handstandButton.setChecked("3".equals(MapParser.getString(entity.getResultMap(), "flip")));
            }
        }));
    }

    /**
     * 保存旋转角度
     */
    private void saveRotation(final String rotation){
        ServerApi.getInstance().setImageFlip("SettingRotateDialog", this.camera.getCameraId(),rotation, new RequestCallback[]{entity -> ServerApi.getInstance().handleResult(entity,status -> {
            ToastUtil.showToast(status.getMessage());
            dismiss();
        })});
    }

}
