/*
 * Reports the clicked dialog button and the checkbox state at the moment of the click.
 */
package com.welnetra.common.transfer;

public interface CheckedButtonListener {
    void onButtonClick(DialogButton button, boolean isChecked);
}
