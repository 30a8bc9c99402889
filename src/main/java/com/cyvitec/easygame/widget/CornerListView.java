/*
 * Lets a list show a pressed-state selector whose corner shape depends on where the touched row
 * sits. On each touch-down it looks up the row under the finger and swaps in one of four
 * drawables, looked up by name in the context's package, before normal touch handling goes on.
 */
package com.cyvitec.easygame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privaria.project.browser.utils.ApplicationUtils;

public class CornerListView extends ListView {
	private Context mContext;
	
	public CornerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public CornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public CornerListView(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
		{
			// Pick a selector shape matching the touched item's place in the list
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			// A touch below the last row or in a gap gives INVALID_POSITION, so the current
			// selector is kept.
			int itemnum = pointToPosition(x, y);
			if (itemnum == AdapterView.INVALID_POSITION)
				break;
			else {
				if (itemnum == 0) {
					// A list of exactly one row has a row that is both first and last, so it gets
					// the fully rounded shape. For example, with a count of 1, position 0 matches
					// both checks. With a count of 3, position 0 gets the top shape, 2 the bottom
					// shape and 1 the plain shape.
					if (itemnum == (getAdapter().getCount() - 1))
						setSelector(ApplicationUtils.getResId("drawable", "easygame_list_corner_round", mContext.getPackageName()));
					else
						setSelector(ApplicationUtils.getResId("drawable", "easygame_list_corner_round_top", mContext.getPackageName()));
				} else if (itemnum == (getAdapter().getCount() - 1))
					setSelector(ApplicationUtils.getResId("drawable", "easygame_list_corner_round_bottom", mContext.getPackageName()));
				else {
					setSelector(ApplicationUtils.getResId("drawable", "easygame_list_corner_shape", mContext.getPackageName()));
				}
			}
		}
		break;
		default:
			break;
		}
		// The selector change is a side effect only. The touch is neither stolen nor consumed
		// here, so scrolling and clicks work as they would in a plain ListView.
		return super.onInterceptTouchEvent(ev);
	}
}
