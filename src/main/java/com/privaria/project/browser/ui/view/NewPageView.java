/*
 * Shows one page of link shortcuts as a grid. A tap opens a link or the add-link screen, and a
 * long press offers deletion. The view casts its context to MainActivity to navigate, delete links
 * and start the add screen, so it works only inside that activity. setCubeColor only tells the
 * adapter its data changed, which makes the grid redraw from the current list.
 */
package com.privaria.project.browser.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.privaria.platform.domain.co.LinkItemBean;
import com.privaria.project.browser.model.adapters.PageAdapter;
import com.privaria.project.browser.ui.activities.MainActivity;
import com.privaria.project.browser.ui.activities.WebsiteActivity;
import com.privaria.project.browser.utils.ApplicationUtils;
import com.privaria.project.browser.utils.Common;

import java.util.ArrayList;

public class NewPageView extends LinearLayout {

	private GridView grid;
	private Context mContext;
	private PageAdapter mPageAdapter;
	private ArrayList<LinkItemBean> mLinkItems = null;
	private int mPageNumber;
	/**
	 * Static, so the preferences file is opened once and then reused by every page view.
	 */
	private static SharedPreferences settings;

	public NewPageView(Context context, ArrayList<LinkItemBean> linkItems,
			int pageNumber) {
		super(context);
		mContext = context;
		mLinkItems = linkItems;

		mPageAdapter = new PageAdapter(mContext, mLinkItems);
		mPageNumber = pageNumber;
		if (null == settings) {
			settings = context.getSharedPreferences("systemsetting", Context.MODE_PRIVATE);
		}

		View chidView = initView();

		if (chidView != null) {
			addView(chidView, new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.FILL_PARENT,
					android.view.ViewGroup.LayoutParams.FILL_PARENT));
		}
	}

	/**
	 * Navigation goes through MainActivity; the cast throws if the context is of any other type.
	 */
	private void gotoUrl(String url) {
		MainActivity mainAc = (MainActivity) (mContext);
		mainAc.navigateToUrl(url, false);
	}

	/**
	 * Passes this page's number along with the grid position, so MainActivity can find the link
	 * across pages.
	 */
	private void deleteLink(int poistion) {
		MainActivity mainAc = (MainActivity) (mContext);
		mainAc.deleteLink(mPageNumber, poistion);
	}

	private View initView() {
		String packageName = mContext.getPackageName();
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		View convertView = new View(mContext);
		View v = mInflater.inflate(ApplicationUtils.getResId(
				"layout", "browser_gamebody", mContext.getPackageName()).intValue(), null);

		grid = (GridView) v.findViewById(ApplicationUtils.getResId("id",
				"browser_myGrid", mContext.getPackageName()));
		grid.setAdapter(mPageAdapter);
		grid.setSelector(new ColorDrawable(0));
		// Returning false leaves the touch unconsumed, so the grid's own scrolling and click
		// handling still run.
		grid.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return false;
			}

		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {

				Animation animation = AnimationUtils
						.loadAnimation(
								mContext,
								ApplicationUtils.getResId("anim",
										"browser_wave_scale", mContext
												.getPackageName()));
				view.startAnimation(animation);
				// The action waits for the scale animation to finish, so the tapped cell's
				// feedback plays before anything opens.
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

						// An item whose URL is the literal 'add' is the add-link tile. It opens
						// WebsiteActivity with request code 4, and MainActivity receives the
						// result.
						if (mLinkItems.get(position).getUrl().equals("add")) {

							Intent i = new Intent(mContext,
									WebsiteActivity.class);
							((MainActivity) mContext).startActivityForResult(i,
									4);

						} else {
							// Other items are not opened at their own URL. The target is built
							// from Common.BrowserID, the item's id and the 'uuid' preference; when
							// that preference is unset, the query contains the text 'null'.
							String uuid = mLinkItems.get(position).getId();
							String url = "http://stats.example/browerstat/login.php?gameid="
									+ Common.BrowserID
									+ "&vendor="
									+ uuid
									+ "&uuid=" + settings.getString("uuid", null);
							Log.d("*************", "uuid=" + settings.getString("uuid", null));
							gotoUrl(url);
						}
					}
				});

			}
		});
		grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				Vibrator vibrator = (Vibrator) mContext
						.getSystemService(mContext.VIBRATOR_SERVICE);
				vibrator.vibrate(100);
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				// Positions 0 through 23 and the add tile only show a notice that default links
				// cannot be deleted; any other position asks for confirmation first.
				if (position <= 23 || mLinkItems.get(position).getUrl().equals("add")) {
					builder.setMessage("您不能删除默认链接！")
							.setCancelable(false)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
				} else {
					builder.setMessage("你是否想删除此链接？")
							.setCancelable(false)
							.setPositiveButton("是",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											// Deletion happens only on the positive button, and
											// this view does not refresh itself here.
											deleteLink(position);

										}
									})
							.setNegativeButton("否",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
				}
				// The long press consumes the touch, so no click follows it.
				return true;
			}
		});
		return v;

	}

	public void setCubeColor() {
		mPageAdapter.notifyDataSetChanged();
	}

}
