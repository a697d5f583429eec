/*
 * Names the left or right button of a two-button dialog.
 */
package com.welnetra.common.transfer;

public enum DialogButton {
    LEFT, RIGHT
}
