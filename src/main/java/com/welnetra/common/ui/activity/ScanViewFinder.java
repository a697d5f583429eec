/*
 * Scanner viewfinder drawn as a square, with its border and laser in the app's primary color.
 * setupColors runs in the constructor after the activity field is assigned, because it reads
 * activity.resources.
 */
package com.welnetra.common.ui.activity;

import android.content.Context;

import com.welnetra.common.R;

import me.dm7.barcodescanner.core.ViewFinderView;

class ScanViewFinder extends ViewFinderView {
    final DeviceScanCodeActivity activity;

    public ScanViewFinder(DeviceScanCodeActivity activity, Context context) {
        super(context);
        this.activity = activity;
        setupColors();
    }

    private void setupColors() {
        this.setBorderColor(activity.resources.getColor(R.color.default_colorPrimary));
        this.setLaserColor(activity.resources.getColor(R.color.default_colorPrimary));
        this.setSquareViewFinder(true);
    }
}
