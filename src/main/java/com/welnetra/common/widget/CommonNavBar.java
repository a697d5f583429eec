/*
 * Builds a title bar from one inflated layout held in a CommonViewHolder, and every view change is
 * made through that holder by resource id. The setup methods produce one of two looks. The default
 * look comes from resetToDefault. The second look comes from applyAltStyle, which starts from that
 * reset and then swaps the background and text colors. The single setters change one element
 * without resetting anything, so calling them after a setup method adjusts its result, while a
 * later setup call undoes their icon, side-text, color and background changes.
 */
package com.welnetra.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.norbenia.projectframe.holder.CommonViewHolder;
import com.norbenia.projectframe.util.StringUtils;
import com.welnetra.common.R;

/**
 * Wraps an inflated nav bar layout. Each setup method first resets every icon, text and color,
 * then shows only what its arguments ask for. Taps on icons and side texts go to one
 * ZoneTouchListener as SliderZone values.
 */
public class CommonNavBar extends RelativeLayout implements View.OnClickListener {

    public CommonNavBar(Context context) {
        super(context);
        initView(context);
    }

    public CommonNavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommonNavBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Created in initView by every constructor, so it is non-null once construction returns; all
     * view access in this class goes through it.
     */
    private CommonViewHolder viewHolder;

    /**
     * Inflates layout_nav_bar into this view and sends taps on the four icons and two side texts
     * to onClick; the title and the underline get no listener here.
     */
    private void initView(Context context){
        viewHolder = CommonViewHolder.createFromInflater(context, R.layout.layout_nav_bar, this);
        viewHolder.setOnClickListener(R.id.NavBar_LeftFirst, this);
        viewHolder.setOnClickListener(R.id.NavBar_LeftSecond, this);
        viewHolder.setOnClickListener(R.id.NavBar_RightFirst, this);
        viewHolder.setOnClickListener(R.id.NavBar_RightSecond, this);
        viewHolder.setOnClickListener(R.id.NavBar_LeftText, this);
        viewHolder.setOnClickListener(R.id.NavBar_RightText, this);
    }

    /**
     * 设置导航下划线的显示与隐藏
     * @param isShow
     */
    public void setLineIsShow(boolean isShow){
        viewHolder.setVisible(R.id.NavBar_Line, isShow);
    }

    /**
     * 设置导航栏标题
     * @param title 标题字符串
     */
    public void setTitle(String title){
        viewHolder.setText(R.id.NavBar_Title, title);
    }

    /**
     * 设置左边文本，并隐藏左边第一个导航图标
     * @param resId 文本
     */
    public void setLeftText(String resId){
        // The left icon is hidden even when the text is empty, so an empty call leaves both left
        // slots hidden; TextUtils.isEmpty treats null as empty.
        viewHolder.setInvisible(R.id.NavBar_LeftFirst, true);
        if(TextUtils.isEmpty(resId)) {
            viewHolder.setVisible(R.id.NavBar_LeftText , false);
        }else {
            viewHolder.setVisible(R.id.NavBar_LeftText , true);
            viewHolder.setText(R.id.NavBar_LeftText, resId);
        }
    }

    /**
     * 设置左边第一个导航图标
     * @param resId 图标
     */
    public void setLeftView(int resId){
        // Only a positive id shows the icon and zero or a negative id hides it, whereas the setup
        // methods below treat only 0 as meaning no icon.
        if(resId > 0) {
            viewHolder.setInvisible(R.id.NavBar_LeftFirst, false);
            viewHolder.setImageRes(R.id.NavBar_LeftFirst, resId);
        }else {
            viewHolder.setInvisible(R.id.NavBar_LeftFirst, true);
        }
    }

    /**
     * 设置右边文本
     * @param resId 文本
     */
    public void setRightText(String resId){
        if(TextUtils.isEmpty(resId)) {
            viewHolder.setVisible(R.id.NavBar_RightText , false);
        }else {
            viewHolder.setVisible(R.id.NavBar_RightText , true);
            viewHolder.setText(R.id.NavBar_RightText, resId);
        }
    }

    /**
     * 设置右边第一个导航图标
     * @param resId 图标
     */
    public void setRightFirst(int resId){
        // Same rule as setLeftView: an id of 0 or below hides the right icon.
        if(resId <= 0){
            viewHolder.setVisible(R.id.NavBar_RightFirst , false);
        }else{
            viewHolder.setVisible(R.id.NavBar_RightFirst , true);
            viewHolder.setImageRes(R.id.NavBar_RightFirst, resId);
        }

    }

    /**
     * 左右文本颜色
     * @param resId
     */
    public void setLeftRightTextColor(int resId) {
        // Takes a color resource id, as the callers in this class pass R.color values, and applies
        // it to both side texts at once.
        viewHolder.setTextColorRes(R.id.NavBar_LeftText, resId);
        viewHolder.setTextColorRes(R.id.NavBar_RightText, resId);
    }

    /**
     * 标题文本颜色
     * @param resId
     */
    public void setTitleColor(int resId) {
        viewHolder.setTextColorRes(R.id.NavBar_Title, resId);
    }

    /**
     * 设置导航栏的背景
     * @param resId 背景资源
     */
    public void setBG(int resId){
        viewHolder.setBackgroundRes(R.id.NavBar_RL, resId);
    }

    /**
     * 恢复默认样式，隐藏全部图标和文本
     */
    private void resetToDefault() {
        // Background and colors are set first, then all four icons and both side texts are hidden.
        // The title text and the underline are left as they were, so a setup call with an empty
        // title keeps the previous title.
        setBG(R.color.default_colorPrimary);
        setTitleColor(android.R.color.white);
        setLeftRightTextColor(android.R.color.white);
        viewHolder.setInvisible(R.id.NavBar_LeftFirst, true);
        viewHolder.setInvisible(R.id.NavBar_LeftSecond, true);
        viewHolder.setInvisible(R.id.NavBar_RightFirst, true);
        viewHolder.setInvisible(R.id.NavBar_RightSecond, true);
        viewHolder.setVisible(R.id.NavBar_LeftText, false);
        viewHolder.setVisible(R.id.NavBar_RightText, false);
    }

    /**
     * 切换至样式2
     */
    private void applyAltStyle() {
        // The reset must run first: it hides everything, and the three calls after it replace only
        // its background and colors.
        resetToDefault();
        setBG(android.R.color.white);
        setTitleColor(R.color.default_NavBar2TitleTextColor);
        setLeftRightTextColor(R.color.default_NavBarIconTextColor);
    }

    @Override
    public void onClick(View view) {
        // The view id picks the SliderZone. Taps are dropped while no listener is set, and because
        // the field is read at tap time, the listener may be set after setup.
        if(view.getId() == R.id.NavBar_LeftFirst){
            if(listener != null) {
                listener.onZoneTouch(SliderZone.LEFT_FIRST);
            }
        }else if(view.getId() == R.id.NavBar_LeftSecond){
            if(listener != null) {
                listener.onZoneTouch(SliderZone.LEFT_SECOND);
            }

    }else if(view.getId() == R.id.NavBar_RightFirst){
            if(listener != null) {
                listener.onZoneTouch(SliderZone.RIGHT_FIRST);
            }
    }else if(view.getId() == R.id.NavBar_RightSecond){
            if(listener != null) {
                listener.onZoneTouch(SliderZone.RIGHT_SECOND);
            }

        }else if(view.getId() == R.id.NavBar_LeftText){
            if(listener != null) {
                listener.onZoneTouch(SliderZone.LEFT_TEXT);
            }

        }else if(view.getId() == R.id.NavBar_RightText){
            if(listener != null) {
                listener.onZoneTouch(SliderZone.RIGHT_TEXT);
            }
        }
    }

    /**
     * 简单设置，图标+标题
     * @param resLeftFirst 左边第一个图标
     * @param resRightFirst 右边第一个图标
     * @param title 标题
     */
    public void setupSimple(int resLeftFirst, int resRightFirst, String title){
        resetToDefault();
        // Example: setupSimple(icon, 0, "Home") hides the right icon, shows icon on the left and
        // sets the title; an image is only loaded for a nonzero id.
        viewHolder.setInvisible(R.id.NavBar_LeftFirst, resLeftFirst == 0);
        viewHolder.setInvisible(R.id.NavBar_RightFirst, resRightFirst == 0);

        if(resLeftFirst != 0) viewHolder.setImageRes(R.id.NavBar_LeftFirst, resLeftFirst);
        if(resRightFirst != 0) viewHolder.setImageRes(R.id.NavBar_RightFirst, resRightFirst);
        if(!StringUtils.isEmpty(title)) setTitle(title);
    }



    /**
     * Like setupSimple but also fills RightSecond; each id of 0 leaves its icon hidden as
     * resetToDefault left it.
     */
    public void setupWithSecondRight(int resLeftFirst, int resRightFirst, int resRightSecond, String title){
        resetToDefault();
        viewHolder.setInvisible(R.id.NavBar_LeftFirst, resLeftFirst == 0);
        viewHolder.setInvisible(R.id.NavBar_RightFirst, resRightFirst == 0);
        viewHolder.setInvisible(R.id.NavBar_RightSecond, resRightSecond == 0);

        if(resLeftFirst != 0) viewHolder.setImageRes(R.id.NavBar_LeftFirst, resLeftFirst);
        if(resRightFirst != 0) viewHolder.setImageRes(R.id.NavBar_RightFirst, resRightFirst);
        if(resRightSecond != 0) viewHolder.setImageRes(R.id.NavBar_RightSecond, resRightSecond);
        if(!StringUtils.isEmpty(title)) setTitle(title);
    }



    /**
     * 使用样式2
     * @param resLeftFirst 左边第一个图标
     * @param resRightFirst 右边第一个图标
     * @param title 标题
     */
    public void setupAltStyle(int resLeftFirst, int resRightFirst, String title){
        applyAltStyle();
        viewHolder.setInvisible(R.id.NavBar_LeftFirst, resLeftFirst == 0);
        viewHolder.setInvisible(R.id.NavBar_RightFirst, resRightFirst == 0);

        if(resLeftFirst != 0) viewHolder.setImageRes(R.id.NavBar_LeftFirst, resLeftFirst);
        if(resRightFirst != 0) viewHolder.setImageRes(R.id.NavBar_RightFirst, resRightFirst);
        if(!StringUtils.isEmpty(title)) setTitle(title);
    }

    /**
     * Delegates to setupAltStyle with the same arguments, so both produce the same bar.
     */
    public void initNavBar(int resLeftFirst, int resRightFirst, String title) {
        setupAltStyle(resLeftFirst, resRightFirst, title);
    }

    /**
     * 使用样式2,带右侧纯文本
     * @param resLeftFirst 左边第一个图标
     * @param title 标题
     */
    public void setupWithRightText(int resLeftFirst, String rightText, String title){
        // Second style with a left icon and a right text: the right icon is always hidden, and an
        // empty rightText keeps the right text hidden from the reset.
        applyAltStyle();
        viewHolder.setInvisible(R.id.NavBar_LeftFirst, resLeftFirst == 0);
        viewHolder.setInvisible(R.id.NavBar_RightFirst, true);

        if(resLeftFirst != 0) viewHolder.setImageRes(R.id.NavBar_LeftFirst, resLeftFirst);
        if(!StringUtils.isEmpty(rightText)){
            viewHolder.setVisible(R.id.NavBar_RightText, true);
            viewHolder.setText(R.id.NavBar_RightText, rightText);
        }

        if(!StringUtils.isEmpty(title)) setTitle(title);
    }

    /**
     * 使用样式2,带左侧和右侧纯文本
     * @param leftText 左边文本
     * @param title 标题
     */
    public void setupWithTexts(String leftText, String rightText, String title){
        applyAltStyle();
        // Every icon is hidden, so only the side texts can reach onClick; an empty leftText or
        // rightText keeps that side's text hidden.
        viewHolder.setInvisible(R.id.NavBar_LeftFirst, true);
        viewHolder.setInvisible(R.id.NavBar_RightFirst, true);
        viewHolder.setInvisible(R.id.NavBar_LeftSecond, true);
        viewHolder.setInvisible(R.id.NavBar_RightSecond, true);

        if(!StringUtils.isEmpty(leftText)){
            viewHolder.setVisible(R.id.NavBar_LeftText, true);
            viewHolder.setText(R.id.NavBar_LeftText, leftText);
        }
        if(!StringUtils.isEmpty(rightText)){
            viewHolder.setVisible(R.id.NavBar_RightText, true);
            viewHolder.setText(R.id.NavBar_RightText, rightText);
        }
        if(!StringUtils.isEmpty(title)) setTitle(title);
    }

    /**
     * Receives every SliderZone from onClick; while null, taps are ignored.
     */
    private ZoneTouchListener listener;

    public void setOnNavBarClick(ZoneTouchListener listener){
        this.listener = listener;
    }

    /**
     * Gives callers direct access to the bar's views; icon, side-text, color or background changes
     * made through it are undone by the next setup call.
     */
    public CommonViewHolder getViewHolder() {
        return viewHolder;
    }
}
