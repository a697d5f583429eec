/*
 * An EditText that keeps a search icon on the left and shows a clear icon on the right only while
 * it holds text. A TextWatcher calls updateDrawables after each edit, and onTouchEvent clears the
 * text when the right icon is tapped. An optional ConfirmCancelListener hears onConfirm when the
 * field becomes empty and onCancel when the back key is released, which is seen before the input
 * method handles it.
 */
package com.welnetra.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.welnetra.common.R;

/**
 * 搜索框，输入文本自动出现右侧删除图标，点击删除图标可删除文本；也可通过实现ConfirmCancelListener接口监听文本清空和返回键
 */
public class EditTextWithDel extends EditText implements View.OnFocusChangeListener {
	ConfirmCancelListener contentListener;

	private Context context;
	private Drawable clearIcon ;
	private Drawable searchIcon ;
	public EditTextWithDel(Context context) {
		super(context);
		this.context=context;
		initView();
	}


	public EditTextWithDel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, R.attr.editTextStyle);
		this.context=context;
		initView();
	}

	public EditTextWithDel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initView();
	}

	private void initView() {
		searchIcon = context.getResources().getDrawable(R.drawable.icon_search);
		// Index 2 of getCompoundDrawables is the right drawable, so a clear icon set in XML is
		// kept and the built-in one serves only as a fallback.
		clearIcon = getCompoundDrawables()[2];
		if (clearIcon == null) {
			clearIcon = getResources().getDrawable(R.drawable.select_camera_fragment_canle_search);
		}
		// Bounds are needed because setClearIconVisible uses setCompoundDrawables, which draws a
		// drawable at its existing bounds.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		setClearIconVisible(false);
		addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateDrawables();
			}
		});
	}

	/**
	 * 根据文字显示搜索的图标
	 */
	final void updateDrawables() {
		// Runs on every edit, so onConfirm fires each time an edit leaves the text empty, not only
		// when the clear icon is tapped.
		if (length() < 1) {
			if(contentListener!=null)
			{
				contentListener.onConfirm();
			}
			setCompoundDrawablesWithIntrinsicBounds(searchIcon, null, null, null);
		} else {
			setCompoundDrawablesWithIntrinsicBounds(searchIcon, null, clearIcon, null);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (clearIcon != null && event.getAction() == MotionEvent.ACTION_UP) {
			if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
				int x = (int) event.getX();
				int y = (int) event.getY();
				// The hit box spans the right drawable's area horizontally, between the total
				// right padding and the plain right padding. Vertically it covers the icon's
				// height centered in the view. Example: a view height of 100 and an icon height of
				// 40 give startHeight 30, so y must lie between 30 and 70.
				int bitmapWidth = getCompoundDrawables()[2].getBounds().height();
				int startHeight = (getHeight() - bitmapWidth) / 2;
				boolean isInnerWidth = x > (getWidth() - getTotalPaddingRight()) && x < (getWidth() - getPaddingRight());
				boolean isInnerHeight = y > startHeight && y < (startHeight + bitmapWidth);
				if (isInnerWidth && isInnerHeight) {
					// setText("") also triggers updateDrawables, which calls onConfirm, so a tap
					// on the icon reaches the listener's onConfirm twice.
					setText("");
					if(contentListener!=null)
					{
						contentListener.onConfirm();
					}
				}
			}
		}
		// Always passed on, so cursor and focus handling still run after a clear.
		return super.onTouchEvent(event);
	}


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? clearIcon : null;
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	public void setContentListener(ConfirmCancelListener contentListener) {
		this.contentListener = contentListener;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_UP)
		{
			if(contentListener!=null)
			{
				contentListener.onCancel();
			}
		}
		// Returning false leaves the back key to normal handling, so the keyboard still closes.
		return false;
	}
}
