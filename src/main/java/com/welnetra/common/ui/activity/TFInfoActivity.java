/*
 * Shows a memory card's used and total size, each as text and as a progress bar. It also shows how
 * many recording days each size stands for and the name of the earliest file. All of it comes from
 * the SdCardStatus passed in the intent and is filled once in initData.
 */
package com.welnetra.common.ui.activity;

import android.view.View;

import com.norbenia.projectframe.util.FileUtil;
import com.galsania.avlib.core.SdCardStatus;
import com.welnetra.common.R;
import com.welnetra.common.widget.CommonNavBar;
import com.welnetra.common.widget.SliderZone;

import java.text.DecimalFormat;

public class TFInfoActivity extends BaseActivity {
    protected CommonNavBar navBar;
    private SdCardStatus sdCardInfo;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_tfinfo;
    }

    @Override
    protected void initViews() {
        navBar = (CommonNavBar) viewHelper.findView(R.id.navBar);
        navBar.setupAltStyle(R.drawable.select_btn_nav_back,0,getString(R.string.tf_info_title));
        navBar.setOnNavBarClick(type -> {
            if (type == SliderZone.LEFT_FIRST) finish();
        });
    }

    @Override
    protected void initData() {
        sdCardInfo = (SdCardStatus) getIntent().getSerializableExtra("intent_bean");

        // The used size is total minus free. Sizes are divided by 1024 and shown with two
        // decimals.
        viewHelper.setText(R.id.tf_record_size, ""+formatSize(sdCardInfo.getSdTotalSize() - sdCardInfo.getSdFreeSize()));
        viewHelper.setText(R.id.tf_size, ""+formatSize(sdCardInfo.getSdTotalSize()));
        // The bar max and progress cast the raw sizes to int, which drops any fraction.
        viewHelper.setMax(R.id.tf_size_bar,(int)sdCardInfo.getSdTotalSize());
        viewHelper.setProgress(R.id.tf_size_bar, (int) (sdCardInfo.getSdTotalSize() - sdCardInfo.getSdFreeSize()));

        // recording days the size holds at 700 kbit/s
        int totalDays = Math.round(sdCardInfo.getSdTotalSize() * 1024.0F * 8.0F / 700.0F / 3600.0F / 24.0F);
        // the same for the used part, total minus free
        int usedDays = Math.round((sdCardInfo.getSdTotalSize() - sdCardInfo.getSdFreeSize()) * 1024.0F * 8.0F / 700.0F / 3600.0F / 24.0F);
        // Example: a total of 32768 gives 32768 × 1024 × 8 / 700 / 3600 / 24 ≈ 4.44, which rounds
        // to 4 days. The day counts then fill the second bar.
        viewHelper.setText(R.id.tf_record_time, ""+usedDays);
        viewHelper.setText(R.id.tf_time, ""+totalDays);
        viewHelper.setMax(R.id.tf_time_bar, totalDays);
        viewHelper.setProgress(R.id.tf_time_bar, usedDays);

        // FileUtil.formatName formats the earliest file name, which is then put into the
        // tf_frist_time string.
        viewHelper.setText(R.id.tf_frist_time, getString(R.string.tf_frist_time, FileUtil.formatName(sdCardInfo.getEarlyFileName())));
    }

    private String formatSize(float size)
    {
        // The float is divided by 1024 before widening to double, so 2048 gives "2.00".
        return formatSizeValue((double) (size / 1024));
    }

    /**
     * Formats the value with two decimal places.
     */
    public static String formatSizeValue(double size)
    {
        // DecimalFormat follows the default locale and rounds half-even, so 1.5 gives "1.50" and
        // the separator may be a comma.
        DecimalFormat format = new DecimalFormat("0.00");
        StringBuilder resultBuffer = new StringBuilder(format.format(size));
        return resultBuffer.toString();
    }


    @Override
    public void onClick(View v) {

    }
}
