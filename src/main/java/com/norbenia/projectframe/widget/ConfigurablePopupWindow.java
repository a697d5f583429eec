/*
 * Builds a PopupWindow whose content is inflated into a CommonViewHolder, and keeps that holder so
 * callers can reach the popup's views.
 */
package com.norbenia.projectframe.widget;

import android.app.Activity;
import android.widget.PopupWindow;

import com.norbenia.projectframe.holder.CommonViewHolder;

/**
 * 由布局创建内容的PopupWindow，通过getPopupHelper()操作其中的View
 */
public class ConfigurablePopupWindow extends PopupWindow {

    private final CommonViewHolder popupHelper;

    /**
     * A style of 0 keeps the default animation. The window is focusable, so a touch outside or
     * Back closes it.
     */
    public ConfigurablePopupWindow(Activity activity, int layoutId, int animationStyle, int width, int height) {
        // The holder is built once and passed on because super must come first, and the content
        // view is needed both by PopupWindow and by the field.
        this(CommonViewHolder.createFromLayout(activity, layoutId), animationStyle, width, height);
    }

    private ConfigurablePopupWindow(CommonViewHolder holder, int animationStyle, int width, int height) {
        super(holder.getItemView(), width, height, true);
        popupHelper = holder;
        if (animationStyle != 0) {
            setAnimationStyle(animationStyle);
        }
    }

    public CommonViewHolder getPopupHelper() {
        return popupHelper;
    }
}
