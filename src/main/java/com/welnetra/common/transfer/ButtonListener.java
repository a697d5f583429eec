/*
 * Reports which of a dialog's two buttons was clicked, as a DialogButton.
 */
package com.welnetra.common.transfer;

public interface ButtonListener {
    void onButtonClick(DialogButton button);
}
