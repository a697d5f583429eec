/*
 * Builds each pager page in code: a RelativeLayout holding the screenshot, centered at its own
 * size, and a download button at the bottom right. A long press on the image and a tap on the
 * button both pass the item's screen_shot value to ImageSaver and show a saved toast. Created
 * image views are recorded in an array sized to the data at construction.
 */
package com.welnetra.common.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norbenia.projectframe.util.MapParser;
import com.norbenia.projectframe.util.ToastUtil;
import com.welnetra.common.R;
import com.welnetra.common.transfer.ImageLoader;
import com.welnetra.common.transfer.ImageSaver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ScreenShotPagerAdapter extends PagerAdapter {

    private Context context;
    private ImageView[] imageViews;
    private List<Map<String, Object>> data = new ArrayList<>();

    public ScreenShotPagerAdapter(Context context, List<Map<String, Object>> data) {
        this.context = context;
        this.data = data;
        // The array length is fixed to the item count at construction, one slot per item present
        // then.
        imageViews = new ImageView[this.data.size()];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Views are built on the application context rather than the passed context.
        ImageView image = new ImageView(context.getApplicationContext());

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        image.setLayoutParams(params1);

        ImageLoader.displayImage(context, MapParser.getString(data.get(position), "screen_shot"), image);
        // A re-instantiated page overwrites the slot for its position.
        imageViews[position] = image;


        image.setOnLongClickListener(v -> {
            // The toast is shown as soon as saveImage returns. Returning false leaves the long
            // press unconsumed.
            ImageSaver.saveImage(context, MapParser.getString(data.get(position), "screen_shot"), "");
            ToastUtil.showToast(context.getResources().getString(R.string.save_suss, ""));
            return false;
        });

        ImageView save_btn = new ImageView(context.getApplicationContext());
        save_btn.setImageResource(R.drawable.download_screenshot_image);
        save_btn.setOnClickListener(v -> {
            ImageSaver.saveImage(context, MapParser.getString(data.get(position), "screen_shot"), "");
            ToastUtil.showToast(context.getResources().getString(R.string.save_suss, ""));
        });

        RelativeLayout.LayoutParams save_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        save_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        save_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Layout margins are in pixels, so this is 72 px regardless of screen density.
        save_params.rightMargin = 72;
        save_params.bottomMargin = 72;
        save_btn.setLayoutParams(save_params);


        RelativeLayout relativeLayout = new RelativeLayout(context.getApplicationContext());
        relativeLayout.addView(image);
        relativeLayout.addView(save_btn);

        container.addView(relativeLayout);
        return relativeLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public int getCount() {
        // The page count follows the live size of the data list.
        return data.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager rebuild every page on notifyDataSetChanged.
        return POSITION_NONE;
    }
}
