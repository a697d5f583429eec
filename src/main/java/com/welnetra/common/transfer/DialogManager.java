/*
 * Shows app dialogs through one lazily created singleton that tracks a single dialog at a time.
 * showDialog dismisses the tracked dialog, then builds a new one with the given theme and size.
 * The show helpers then fill in a layout, set the cancel behaviour and call show(). The helpers
 * read the new dialog from the shared field right after showView, so calls must run in sequence on
 * one thread. Button handlers dismiss first and only then call the listener.
 */
package com.welnetra.common.transfer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norbenia.projectframe.holder.CommonViewHolder;
import com.norbenia.projectframe.util.ScreenUtils;
import com.welnetra.common.R;

public class DialogManager {
    /**
     * Created on the first getInstance call.
     */
    private static DialogManager instance;
    /**
     * The one dialog this manager tracks; dismissDialog clears it and each successful showDialog
     * replaces it.
     */
    private Dialog dialog;

    private DialogManager() {
    }

    public static DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    public void dismissDialog() {
        // A dialog that isn't showing is left alone, field included. A showing dialog is dismissed
        // and the field is cleared, even when dismiss throws.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                dialog = null;
            }
            dialog = null;
        }
    }

    public int getDialogWidth(Context context) {
        // Ninety percent of the screen width, truncated; for example, 1080 pixels give 972.
        return (int) (ScreenUtils.getScreenWidth(context) * 0.9);
    }

    public void setDialogSize(Dialog dialog, int width, int height) {
        Window window = dialog.getWindow();
        // A size of 0 or less keeps the layout's own value. If both sizes are 0 or less, the
        // window isn't changed at all, and that includes its gravity.
        if (window != null && (width > 0 || height > 0)) {
            WindowManager.LayoutParams lp = window.getAttributes();
            if (width > 0) {
                lp.width = width;
            }
            if (height > 0) {
                lp.height = height;
            }
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
    }

    public Dialog showDialog(Activity activity, View contentView, int themeStyleId, int width, int height) {
        if (activity != null && !activity.isFinishing()) {
            dismissDialog();
            // A theme id of 0 selects the base dialog style. The dialog is built but not shown,
            // because callers set cancel options before calling show().
            dialog = (new Dialog(activity, themeStyleId == 0 ? R.style.BaseDialog : themeStyleId));
            dialog.setContentView(contentView);
            setDialogSize(dialog, width, height);

            return dialog;
        } else {
            return null;
        }
    }

    public Dialog showView(Activity activity, View view) {
        // A height of 0 keeps the content's own height.
        return showDialog(activity, view, 0, getDialogWidth(activity), 0);
    }

    public Dialog showLoading(Activity activity) {
        return showLoadingCancelable(activity, false);
    }

    public Dialog showLoadingCancelable(Activity activity, boolean cancelable) {
        CommonViewHolder holder = CommonViewHolder.createFromLayout(activity, R.layout.dialog_loding);
        // A null result means the activity was null or finishing; the field then does not hold a
        // new dialog and must not be used.
        if (showView(activity, holder.getItemView()) == null) {
            return null;
        }
        // The loading dialog never closes on an outside tap; back closes it only when cancelable
        // is true.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * Builds and returns the message dialog without showing it; callers set the cancel options and
     * call show().
     */
    public Dialog createMessageDialog(Activity activity, String message,
                                      String leftText, String rightText,
                                      int messageGravity, int rightButtonColor, final ButtonListener listener) {
        CommonViewHolder holder = CommonViewHolder.createFromLayout(activity, R.layout.dialog_message);
        if (showView(activity, holder.getItemView()) == null) {
            return null;
        }
        holder.setText(R.id.MessageDialog_Content, message);
        // An empty or null left text hides the left button and its divider, leaving a
        // single-button dialog; showConfirm relies on this.
        holder.setVisible(R.id.MessageDialog_LeftBtn, !TextUtils.isEmpty(leftText));
        holder.setVisible(R.id.verticalView, !TextUtils.isEmpty(leftText));
        holder.setText(R.id.MessageDialog_LeftBtn, leftText);
        holder.setText(R.id.MessageDialog_LeftBtn, leftText);
        holder.setText(R.id.MessageDialog_RightBtn, rightText);
        TextView messageTextView = holder.getView(R.id.MessageDialog_Content);
        TextView rightButton = holder.getView(R.id.MessageDialog_RightBtn);
        // A value of 0 for gravity or colour keeps the layout's own value.
        if (messageGravity != 0) {
            messageTextView.setGravity(messageGravity);
        }
        if (rightButtonColor != 0) {
            rightButton.setTextColor(rightButtonColor);
        }
        // Dismissing first clears the tracked field, so a listener that shows a new dialog isn't
        // closed by this one.
        holder.setOnClickListener(R.id.MessageDialog_LeftBtn, v -> {
            dismissDialog();
            if (listener != null) {
                listener.onButtonClick(DialogButton.LEFT);
            }
        });
        holder.setOnClickListener(R.id.MessageDialog_RightBtn, v -> {
            dismissDialog();
            if (listener != null) {
                listener.onButtonClick(DialogButton.RIGHT);
            }
        });
        return dialog;
    }

    public void showMessage(Activity activity, String message,
                            String leftText, String rightText, final ButtonListener listener) {
        // A plain message can also be closed by back or by an outside tap, and the listener is not
        // called in that case.
        showMessageWithOptions(activity, message, leftText, rightText, 0, 0, listener, true, true);
    }

    /**
     * 展示可选择是否能点返回和屏幕以外不可取消
     */
    public void showMessageWithOptions(Activity activity, String message,
                                       String leftText, String rightText,
                                       int messageGravity, int rightButtonColor, final ButtonListener listener, boolean cancelable, boolean cancelOnTouchOutside) {
        // Cancel options are applied only when the dialog was built; otherwise nothing is shown.
        if (createMessageDialog(activity, message, leftText, rightText, messageGravity, rightButtonColor, listener) != null) {
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
            dialog.show();
        }
    }

    public void showConfirm(Activity activity, String message,
                            String rightText, final ButtonListener listener) {
        // With no left text only the right button is visible, and the dialog can't be cancelled,
        // so the listener hears only RIGHT.
        showMessageWithOptions(activity, message, null, rightText, 0, 0, listener, false, false);
    }

    public void showConfirmWithColor(Activity activity, String message,
                            String rightText, int rightButtonColor,final ButtonListener listener) {
        showMessageWithOptions(activity, message, null, rightText, 0, rightButtonColor, listener, false, false);
    }

    public void showMessageNotCancelable(Activity activity, String message,
                                         String leftText, String rightText,
                                         int messageGravity, int rightButtonColor, final ButtonListener listener) {
        showMessageWithOptions(activity, message, leftText, rightText, messageGravity, rightButtonColor, listener, false, false);
    }

    public Dialog showPointLoading(Activity activity, String message) {
        if (activity != null && !activity.isFinishing()) {
            CommonViewHolder holder = CommonViewHolder.createFromLayout(activity, R.layout.point_loading);
            // Fixed size of 240 by 77 dp. The activity check just above stands in for checking
            // showDialog's result.
            showDialog(activity, holder.getItemView(), 0, ScreenUtils.dp2px(240), ScreenUtils.dp2px(77));

            TextView messageTextView = (TextView) dialog.findViewById(R.id.text);
            // A null or empty message shows blank text.
            messageTextView.setText(TextUtils.isEmpty(message) ? "" : message);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            return dialog;
        } else {
            return null;
        }
    }

    /**
     * 删除设备对话框
     */
    public void showDeleteCamera(Activity activity, String title, String content,
                                 String deleteCamera, final CheckedButtonListener listener) {
        CommonViewHolder holder = CommonViewHolder.createFromLayout(activity, R.layout.dialog_delete_camera);
        if (showView(activity, holder.getItemView()) == null) {
            return;
        }
        holder.setText(R.id.tv_title, title);
        holder.setText(R.id.tv_content, content);
        // The checkbox state is read when a button is clicked, so the listener gets the box as the
        // user left it.
        CheckBox checkBox = holder.getView(R.id.delete_checkbox);
        checkBox.setText(deleteCamera);
        holder.setOnClickListener(R.id.btn_false, v -> {
            dismissDialog();
            if (listener != null) {
                listener.onButtonClick(DialogButton.LEFT, checkBox.isChecked());
            }
        });
        holder.setOnClickListener(R.id.btn_true, v -> {
            dismissDialog();
            if (listener != null) {
                listener.onButtonClick(DialogButton.RIGHT, checkBox.isChecked());
            }
        });
        // Neither back nor an outside tap closes it; it ends only through a button or when another
        // dialog replaces it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * 动态权限
     */
    public void showPermissions(Activity activity, String message, final ButtonListener listener) {
        CommonViewHolder holder = CommonViewHolder.createFromLayout(activity, R.layout.dialog_permissions);
        if (showView(activity, holder.getItemView()) == null) {
            return;
        }
        // An empty message keeps the layout's default text.
        if (!TextUtils.isEmpty(message)){
            holder.setText(R.id.contentTv, message);
        }
        holder.setOnClickListener(R.id.MessageDialog_LeftBtn, v -> {
            dismissDialog();
            if (listener != null) {
                listener.onButtonClick(DialogButton.LEFT);
            }
        });
        holder.setOnClickListener(R.id.MessageDialog_RightBtn, v -> {
            dismissDialog();
            if (listener != null) {
                listener.onButtonClick(DialogButton.RIGHT);
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

}
