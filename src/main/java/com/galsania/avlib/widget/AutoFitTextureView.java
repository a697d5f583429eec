/*
 * Sizes a TextureView to a width:height ratio given at run time. It keeps one offered side and
 * shrinks the other so the ratio fits, and it takes the full offered size while either ratio term
 * is zero.
 */
package com.galsania.avlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * 该类描述的是 根据输入的纵横比例自适应TextureView的宽高
 */
public class AutoFitTextureView extends TextureView {

    private int aspectWidth = 0;
    private int aspectHeight = 0;

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 设置纵横比例，如 16:9；任一项为0时不按比例，占满父布局给的大小
     */
    public void setAspectRatio(int width, int height) {
        aspectWidth = width;
        aspectHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (0 == aspectWidth || 0 == aspectHeight){
            setMeasuredDimension(width, height);
        }else {
            // Checks whether the offered width is narrower than the ratio needs at full height.
            // For example, 1080x1920 offered at 16:9 needs 1920*16/9=3413 > 1080, so the width
            // stays 1080 and the height becomes 1080*9/16=607, with integer division truncating.
            if (width < height * aspectWidth / aspectHeight) {
                setMeasuredDimension(width, width * aspectHeight / aspectWidth);
            } else {
                setMeasuredDimension(height * aspectWidth / aspectHeight, height);
            }
        }
    }

}
