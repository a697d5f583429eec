/*
 * Text span that passes each click to the given listener and, because it does not call the base
 * updateDrawState, draws in the default text color without the base span's link styling.
 */
package com.welnetra.common.ui.activity;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.welnetra.common.R;

class LinkSpan extends ClickableSpan {

    final DeviceInfoActivity activity;
    private final View.OnClickListener listener;

    public LinkSpan(DeviceInfoActivity activity, View.OnClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        listener.onClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(activity.getResources().getColor(R.color.default_TextColor));
    }

}
