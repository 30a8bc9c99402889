package com.privaria.project.browser.ui.view;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.privaria.project.browser.ui.activities.MainActivity;
import com.privaria.project.browser.utils.ApplicationUtils;
import com.privaria.project.browser.utils.Common;

/**
 * The windows dialog of the start screen: one cell per open window (its last picture and title),
 * a tap switches to it, its close button closes it, and the new window button opens a window on
 * the start page. Window i stands in the activity's ViewFlipper and web view list at i + 1;
 * Common.HOME, bmpWindows, currentUrlList, FULLSCREEN and isExternalApplicationUrls are kept by
 * window.
 */
public class WindowDialog extends Dialog {

	private MainActivity mActivity;
	private String packageName;
	private TextView mCount;
	private Button mAdd;
	private WindowsAdapter mAdapter;

	public WindowDialog(MainActivity activity) {
		super(activity);
		mActivity = activity;
		packageName = activity.getPackageName();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ApplicationUtils.getResId("layout", "browser_windowsdialog", packageName));
		mCount = (TextView) findViewById(ApplicationUtils.getResId("id", "browser_count", packageName));
		GridView grid = (GridView) findViewById(ApplicationUtils.getResId("id", "browser_tools", packageName));
		mAdapter = new WindowsAdapter();
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showWindow(position);
				mActivity.clearDialog();
			}
		});
		mAdd = (Button) findViewById(ApplicationUtils.getResId("id", "browser_add", packageName));
		mAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addWindow();
				mActivity.clearDialog();
			}
		});
		updateDialog();
	}

	/** Shows the windows as they are now. */
	public void updateDialog() {
		int count = Common.bmpWindows.size();
		mCount.setText(getContext().getString(ApplicationUtils.getResId("string", "browser_windows_count", packageName),
				count, Common.MAX_WINDOWS));
		mAdd.setEnabled(count < Common.MAX_WINDOWS);
		mAdapter.notifyDataSetChanged();
	}

	/** Opens a new window after the others, showing the start page. */
	private void addWindow() {
		int count = Common.bmpWindows.size();
		if (count >= Common.MAX_WINDOWS) {
			return;
		}
		mActivity.addTab(false, mActivity.getmViewFlipper().getChildCount() - 1);
		Common.POSITION = count;
		Common.bmpWindows.add(new com.privaria.project.browser.model.Window());
		Common.FULLSCREEN[count] = false;
		Common.isExternalApplicationUrls[count] = false;
		Common.currentUrlList.remove(count);
		mActivity.goHome(2);
		mActivity.displayWindowsCount(Common.bmpWindows.size());
	}

	/** Makes window i the current one: its page, or the start page it was on. */
	private void showWindow(int i) {
		Common.POSITION = i;
		mActivity.setmCurrentWebView(mActivity.getmWebViews().get(i + 1));
		if (Common.HOME.get(i) == 0) {
			mActivity.getmViewFlipper().setDisplayedChild(i + 1);
			mActivity.screenToUrl(Common.currentUrlList.get(i));
			mActivity.updateUI();
		} else {
			mActivity.goHome(1);
		}
	}

	/** Closes window i; a neighbour becomes the current window. The last window stays. */
	private void closeWindow(int i) {
		int count = Common.bmpWindows.size();
		if (count <= 1) {
			return;
		}
		mActivity.removeCurrentTab(i + 1);
		Common.HOME.remove(i);
		Common.bmpWindows.remove(i);
		for (int w = i; w < count - 1; w++) {
			Common.FULLSCREEN[w] = Common.FULLSCREEN[w + 1];
			Common.isExternalApplicationUrls[w] = Common.isExternalApplicationUrls[w + 1];
			String url = Common.currentUrlList.remove(w + 1);
			if (url != null) {
				Common.currentUrlList.put(w, url);
			} else {
				Common.currentUrlList.remove(w);
			}
		}
		Common.currentUrlList.remove(count - 1);
		showWindow(Common.POSITION);
		mActivity.displayWindowsCount(Common.bmpWindows.size());
		updateDialog();
	}

	private class WindowsAdapter extends BaseAdapter {

		public int getCount() {
			return Common.bmpWindows.size();
		}

		public Object getItem(int position) {
			return Common.bmpWindows.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						ApplicationUtils.getResId("layout", "browser_windowsdialog2", packageName), parent, false);
			}
			ImageView picture = (ImageView) convertView.findViewById(
					ApplicationUtils.getResId("id", "browser_AppBtnImageView", packageName));
			TextView label = (TextView) convertView.findViewById(
					ApplicationUtils.getResId("id", "browser_label", packageName));
			Button close = (Button) convertView.findViewById(
					ApplicationUtils.getResId("id", "browser_del", packageName));

			picture.setImageDrawable(Common.bmpWindows.get(position).getmDraWable());
			if (Common.HOME.get(position) > 0 || Common.currentUrlList.get(position) == null) {
				label.setText(ApplicationUtils.getResId("string", "browser_windows_home", packageName));
			} else {
				label.setText(Common.currentUrlList.get(position));
			}
			convertView.setBackgroundColor(getContext().getResources().getColor(ApplicationUtils.getResId("color",
					position == Common.POSITION ? "browser_start_window_current" : "browser_start_window_other", packageName)));
			close.setVisibility(getCount() > 1 ? View.VISIBLE : View.INVISIBLE);
			close.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					closeWindow(position);
				}
			});
			return convertView;
		}
	}
}
