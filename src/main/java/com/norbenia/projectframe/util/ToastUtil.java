/*
 * Shows short toasts through one shared Toast object and reuses it for later messages instead of
 * stacking new toasts. The last message and the last show time are kept in static fields. The
 * overloads without a Context use ProjectContext.instance.
 */
package com.norbenia.projectframe.util;

import android.content.Context;
import android.widget.Toast;

import com.norbenia.projectframe.base.ProjectContext;

public class ToastUtil {

    private static Toast toast = null;
    private static long lastShowTime = 0;
    private static String lastMessage;

    /**
     * 吐司提示信息
     */
    public static void showToast(Context context, String msg) {
        if (StringUtils.isEmpty(msg)) {
            return;
        }

        if (toast == null) {
            toast = makeToast(context, msg);
            lastShowTime = System.currentTimeMillis();
            toast.show();
        } else {
            // A repeat of the last message is shown again only when more than 1 ms has passed
            // since the last show; a new message replaces the text on the existing toast.
            if (msg.equals(lastMessage)) {
                long nowTime = System.currentTimeMillis();
                if (nowTime - lastShowTime > 1L) {
                    toast.show();
                }
            } else {
                toast.setText(msg);
                toast.show();
            }
            lastShowTime = System.currentTimeMillis();
        }

        lastMessage = msg;
    }

    /**
     * Toast提示信息
     */
    public static void showToast(int message) {
        showToast(ProjectContext.instance, ProjectContext.instance.getString(message));
    }

    /**
     * Toast提示信息
     */
    public static void showToast(String toastMessage) {
        showToast(ProjectContext.instance, toastMessage);
    }

    /**
     * 生成Toast
     */
    private static Toast makeToast(Context context, String toastMessage) {
        return Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT);
    }

    /**
     * 取消Toast
     */
    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            // Cleared so the next showToast builds a fresh toast.
            toast = null;
        }
    }

}
