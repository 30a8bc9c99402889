package com.cyvitec.easygame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.project.browser.utils.ApplicationUtils;

/**
 * A ListView (the first ListView among its children in the layout) with "pull to refresh": a
 * pull down at the top of the list past the bar's height asks the listener to refresh; its
 * footer row asks it for more while there is more.
 */
public class PullDownListView extends LinearLayout {

	public interface OnRefreshListioner {
		public void onRefresh();

		public void onLoadMore();
	}

	private Context mContext;
	private ListView mListView;
	private View mHeader;
	private TextView mHeaderText;
	private View mFooter;
	private TextView mFooterText;
	private OnRefreshListioner mListener;
	private boolean mMore = true;
	private boolean mRefreshing = false;
	private boolean mLoading = false;
	private float mDownY = -1;
	private int mHeaderHeight;

	public PullDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof ListView) {
				mListView = (ListView) getChildAt(i);
				break;
			}
		}
		LayoutInflater li = LayoutInflater.from(mContext);
		mHeader = li.inflate(getId("layout", "pulllist_refresh_bar"), this, false);
		mHeaderText = (TextView) mHeader.findViewById(getId("id", "pulllist_refresh_text"));
		addView(mHeader, 0);
		mHeaderHeight = (int) (48 * getResources().getDisplayMetrics().density);
		setHeaderHeight(0);

		mFooter = li.inflate(getId("layout", "pulllist_refresh_bottom"), null);
		mFooterText = (TextView) mFooter.findViewById(getId("id", "pulllist_more_text"));
		mFooter.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mMore && !mLoading && mListener != null) {
					mLoading = true;
					mFooterText.setText(getId("string", "easygame_pulllist_loading"));
					mListener.onLoadMore();
				}
			}
		});
		mListView.addFooterView(mFooter);
	}

	public void setRefreshListioner(OnRefreshListioner listener) {
		mListener = listener;
	}

	/**
	 * Whether the footer offers more.
	 */
	public void setMore(boolean more) {
		mMore = more;
		mFooterText.setText(getId("string", more ? "easygame_pulllist_more" : "easygame_pulllist_nomore"));
	}

	public ListView getListView() {
		return mListView;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		setHeaderHeight(0);
	}

	public void onLoadMoreComplete() {
		mLoading = false;
		setMore(mMore);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !mRefreshing && atTop()
				&& ev.getY() - mDownY > 10) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int dy = (int) Math.max(0, ev.getY() - mDownY);
			setHeaderHeight(Math.min(dy / 2, mHeaderHeight * 2));
			mHeaderText.setText(getId("string", dy / 2 >= mHeaderHeight ? "easygame_pulllist_release"
					: "easygame_pulllist_pull"));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if ((ev.getY() - mDownY) / 2 >= mHeaderHeight && mListener != null) {
				mRefreshing = true;
				setHeaderHeight(mHeaderHeight);
				mHeaderText.setText(getId("string", "easygame_pulllist_refreshing"));
				mListener.onRefresh();
			} else {
				setHeaderHeight(0);
			}
			return true;
		}
		return true;
	}

	private boolean atTop() {
		return mListView.getFirstVisiblePosition() == 0
				&& (mListView.getChildCount() == 0 || mListView.getChildAt(0).getTop() >= 0);
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeader.getLayoutParams();
		lp.height = height;
		mHeader.setLayoutParams(lp);
		mHeader.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
	}

	private int getId(String type, String name) {
		return ApplicationUtils.getResId(type, name, mContext.getPackageName());
	}
}
