/*
 * Feeds a Gallery of recommendation images from a list of Recommend items. Each built ImageView is
 * cached in mChildren at the index of its item, and positions are reduced modulo the item count.
 * getView builds and caches a view from the item's drawable when none is cached. addItem appends a
 * placeholder item with a ready-made view, and updateItem replaces the cached view at an index.
 * Cache changes in addItem, updateItem and getView are made under mLock.
 */
package com.privaria.project.browser.model.adapters;

import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.privaria.project.browser.model.Recommend;
import com.privaria.project.browser.ui.activities.MainActivity;
import com.privaria.project.browser.utils.ApplicationUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private List<Recommend> mRecommends;
	private MainActivity mContext;
	private int mPosition;
	/**
	 * Item count kept apart from the list; addItem and removeItem keep it in step, but changes
	 * made to the list from outside are not seen here.
	 */
	private int mSize;
	private final Object mLock = new Object();

	/**
	 * Cached views by item index; a slot is null where no view has been built yet.
	 */
	private ArrayList<ImageView> mChildren;

	public RecommendAdapter(MainActivity context, List<Recommend> recommends) {
		super();
		this.mContext = context;
		this.mRecommends = recommends;
		this.mInflater = LayoutInflater.from(context);
		mSize = mRecommends.size();
		mChildren = new ArrayList<ImageView>();
	}

	public int getCount() {
		return mSize;
	}

	public Object getItem(int position) {
		// Returns null when there are no items. Otherwise the position wraps; for example, with 3
		// items, position 4 gives item 1.
		return mSize == 0 ? null : mRecommends.get(position % mSize);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * The item and its cached view are both removed.
	 */
	public void removeItem(int position) {
		// position must be below the size of both lists. Removing from both shifts the later
		// entries down together, so each view stays at its item's index.
		mChildren.remove(position);
		mRecommends.remove(position);
		mSize--;
	}

	/**
	 * The drawable is set only on the view; the stored Recommend is empty, so its getRes returns
	 * null.
	 */
	public void addItem(Drawable imgRes) {
		synchronized (mLock) {
			ImageView imageView = new ImageView(mContext);
			imageView.setImageDrawable(imgRes);

			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			float density = dm.density;
			// Each view is a third of the screen in width and in height; for example, 1080x1920
			// gives 360x640.
			int[] params = { dm.widthPixels / 3, dm.heightPixels / 3 };
			imageView.setLayoutParams(new Gallery.LayoutParams(Math
					.round(params[0]), Math.round(params[1])));
			// The new item is the last one; its view is cached at its index, after null fills for
			// views not built yet, so adding at index size() puts it there.
			mRecommends.add(new Recommend());
			while (mChildren.size() < mSize) {
				mChildren.add(null);
			}
			mChildren.add(mChildren.size(), imageView);
			mSize++;
		}
	}

	public void updateItem(ImageView imageView, int position) {
		synchronized (mLock) {
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			float density = dm.density;
			int[] params = { dm.widthPixels / 3, dm.heightPixels / 3 };
			imageView.setLayoutParams(new Gallery.LayoutParams(Math
					.round(params[0]), Math.round(params[1])));
			// set() does not grow the list, so position must already be a cache index.
			mChildren.set(position, imageView);
		}
	}


	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = null;
		// With mSize at 0 this modulo throws ArithmeticException, so getView needs at least one
		// item.
		int p = position % mSize;
		// An index past the cache end, or a null slot, means the view must be built here.
		if (p < mChildren.size()) {
			imageView = getChildAt(p);
		}
		if (imageView == null) {
			// The inflated root is cast to ImageView, so the browser_recommend_item layout must
			// have an ImageView as its root.
			imageView = (ImageView) mInflater.inflate(ApplicationUtils.getResId("layout", "browser_recommend_item", mContext.getPackageName()), null);
			Recommend recommend = (Recommend) mRecommends.get(p);
			Drawable imgRes = recommend.getRes();
			imageView.setImageDrawable(imgRes);

			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			float density = dm.density;
			int[] params = { dm.widthPixels / 3, dm.heightPixels / 3 };
			imageView.setLayoutParams(new Gallery.LayoutParams(Math
					.round(params[0]), Math.round(params[1])));
			synchronized (mLock) {
				// Missing indices below p are filled with null, so the view is stored at index p.
				while (mChildren.size() <= p) {
					mChildren.add(null);
				}
				mChildren.set(p, imageView);
			}
		}
		mPosition = p;
		return imageView;
	}

	/**
	 * Throws IndexOutOfBoundsException for an index past the cache and returns null for a slot
	 * that is not built yet.
	 */
	public ImageView getChildAt(int position) {
		synchronized (mLock) {
			return mChildren.get(position);
		}
	}

}
