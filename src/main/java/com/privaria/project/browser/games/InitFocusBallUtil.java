/*
 * Builds a horizontal row of page-indicator dots: `number` image views, where the one at index
 * `present` gets the white dot and the rest get the black dot.
 */
package com.privaria.project.browser.games;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privaria.project.browser.utils.ApplicationUtils;

public class InitFocusBallUtil {

	// 初始化焦点小球
	// number焦点球数量，present焦点球当前的位置，context上下文
	public static LinearLayout initFocusBall(Context context, int number,
			int present) {
		// A null context returns null, with no layout built.
		LinearLayout linear = null;
		if (context == null) {
			return linear;
		} else {
			linear = new LinearLayout(context);
			for (int i = 0; i < number; i++) {
				ImageView imView = new ImageView(context);
				// Each dot's id is its index (0 to number-1), so a caller can find a dot by
				// position.
				imView.setId(i);
				ImageView.ScaleType sType = ImageView.ScaleType.FIT_XY;
				imView.setScaleType(sType);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				imView.setLayoutParams(layoutParams);
				imView.setPadding(10, 15, 10, 5);
				// If present is outside 0 to number-1, every dot is black; a number of zero or
				// less gives an empty layout.
				if (i == present) {
					imView.setImageResource(ApplicationUtils.getResId("drawable",
							"browser_whitepoint_new", context.getPackageName()));
				} else {
					imView.setImageResource(ApplicationUtils.getResId("drawable",
							"browser_blackpoint_new", context.getPackageName()));
				}
				linear.addView(imView);
			}
			return linear;
		}
	}

}
