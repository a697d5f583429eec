/*
 * States of the list's load-more footer: hidden, loading, or no more pages.
 */
package com.welnetra.common.widget.universallist.view;

enum FootState {
    STATE_NONE,
    STATE_LOADDING,
    STATE_NOMORE

}
