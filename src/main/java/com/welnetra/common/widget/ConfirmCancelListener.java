/*
 * Two callbacks, one for each answer of a confirm-or-cancel choice.
 */
package com.welnetra.common.widget;

public interface ConfirmCancelListener {

    void onConfirm();

    void onCancel();
}
