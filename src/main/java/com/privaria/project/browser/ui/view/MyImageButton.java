/*
 * Builds a clickable, focusable button from a RelativeLayout that holds an image with a small
 * white text label over its top-left corner. Only the (Context, AttributeSet) constructor calls
 * creatLayout. With the other two constructors, creatLayout must run before any setter, because
 * each setter forwards to a child view that creatLayout creates.
 */
package com.privaria.project.browser.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privaria.project.browser.utils.ApplicationUtils;

public class MyImageButton extends RelativeLayout {

	private ImageView mButtonImage = null;
	private TextView mButtonText = null;
	private Context mContext;

	public MyImageButton(Context context) {
		super(context);

	}

	/**
	 * The drawables are looked up by name at runtime through ApplicationUtils, so they must exist
	 * under those names in the package's resources.
	 */
	public void creatLayout(Context context) {
		mContext = context;
		mButtonImage = new ImageView(context);
		mButtonText = new TextView(context);

		this.setImageResource(ApplicationUtils.getResId("drawable",
				"browser_btn_windows_normal", mContext.getPackageName()));
		this.setBackgroundResource(ApplicationUtils.getResId("drawable",
				"browser_buttons_bottom", mContext.getPackageName()));
		mButtonImage.setPadding(0, 0, 0, 0);

		mButtonText.setBackgroundColor(0);
		this.setTextColor(Color.WHITE);
		this.setTextSize(12);

		mButtonText.setPadding(0, 0, 0, 0);
		this.setClickable(true);
		this.setFocusable(true);

		LayoutParams lp = new LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		// The label's offset steps with screen width in pixels: 6,4 below 480, 9,6 at exactly 480,
		// and 12,8 above 480.
		if (context.getResources().getDisplayMetrics().widthPixels < 480) {
			lp.setMargins(6, 4, 0, 0);
		} else if (context.getResources().getDisplayMetrics().widthPixels == 480) {
			lp.setMargins(9, 6, 0, 0);
		} else if (context.getResources().getDisplayMetrics().widthPixels > 480) {
			lp.setMargins(12, 8, 0, 0);
		}

		// The image is added first, so the text, added second, is drawn on top of it.
		this.addView(mButtonImage);
		this.addView(mButtonText, lp);

	}

	public MyImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		creatLayout(context);
	}

	public MyImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageResource(int res) {
		mButtonImage.setImageResource(res);
	}

	public void setTextSize(float size) {
		mButtonText.setTextSize(size);
	}

	public void setText(CharSequence con) {
		mButtonText.setText(con);
	}

	public void setTextColor(int color) {
		mButtonText.setTextColor(color);
	}

	/**
	 * Replaces the label's layout params, which overrides the width-based margins set in
	 * creatLayout.
	 */
	public void setMargin(LayoutParams lp) {
		mButtonText.setLayoutParams(lp);
	}
}
