/*
 * Base list adapter that keeps its rows in a List and leaves row layout to subclasses through
 * newView and bindView. getView caches a ViewHolder per visible position in mVisibleView, so
 * getViewHolder can reach the row shown at a position, and a recycled view is unmapped from its
 * old position. When a choice mode other than none is set, checked flags are kept per position in
 * a SparseBooleanArray. The delete and clear methods keep those flags in line with the list. One
 * clicked position is tracked and handed to bindView as the selected flag.
 */
package com.privaria.project.browser.download;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class DownloadBaseAdapter<T> extends BaseAdapter {

	public final static int CHOICE_MODE_NONE = 0;
	public final static int CHOICE_MODE_SINGLE = 1;
	public final static int CHOICE_MODE_MULTIPLE = 2;
	public List<DownloadBaseAdapter<T>.ViewHolder> mAllView;
	public HashMap<Integer, Integer> itemIdPositionMaps;
	protected Context mContext;
	private LayoutInflater mInflater;
	protected List<T> mList;
	/**
	 * Maps a position to the holder last bound there; setSource clears it.
	 */
	protected HashMap<Integer, ViewHolder> mVisibleView;
	/**
	 * -1 means no row is clicked; bindView gets true only for the row at this position.
	 */
	protected int currentClickedPosition = -1;
	private int mChoiceMode = CHOICE_MODE_NONE;
	/**
	 * Stays null until setChoiceMode picks a mode other than none.
	 */
	public SparseBooleanArray mCheckStates;
	private String highLightText = "";
	private boolean showExpendTextView = false;
	public int groupPosition = -1;
	
	public boolean isSortMode;

	private static final String TAG = "DownloadBaseAdapter";

	private static final boolean DBG = true;
	private String mSkinMode;

	public DownloadBaseAdapter(Context mContext) {
		init(mContext, new ArrayList<T>());
	}

	public DownloadBaseAdapter(Context mContext, List<T> mList) {
		init(mContext, mList);
		this.mContext = mContext;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Keeps the given list as is, without copying it, and starts with empty view caches.
	 */
	private void init(Context context, List<T> sox) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		itemIdPositionMaps = new HashMap<Integer, Integer>();
		mList = sox;
		mVisibleView = new HashMap<Integer, ViewHolder>();
		mAllView = new ArrayList<DownloadBaseAdapter<T>.ViewHolder>();
	}

	public Context getAdapterContext() {
		return mContext;
	}
	
	public void setSortMode(boolean isSort){
		isSortMode = isSort;
	}

	public LayoutInflater getAdapterLayoutInflater() {
		return mInflater;
	}

	public int getCount() {
		// A null list counts as empty.
		return mList == null ? 0 : mList.size();
	}

	public int getScreenOrientation(Context context) {
		return context.getResources().getConfiguration().orientation;
	}

	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@SuppressWarnings("unchecked")
	public long getItemId(int position) {
		// Integer elements use their own value as the id. Any other element, a null element or a
		// position past the end gives -1.
		long itemId = -1;
		if (mList == null || position >= mList.size()) {
			return itemId;
		}
		T object = mList.get(position);
		if (object == null) {
			return itemId;
		}
		if (object instanceof Integer) {
			itemId = (Integer) object;
		} else if (object instanceof String) {

		}
		return itemId;
	}

	public void setItem(int position, T object) {
		// Out-of-range positions are ignored, and the adapter is not notified, so callers must
		// refresh it themselves.
		if (position >= mList.size() || position < 0) {
			return;
		}
		mList.set(position, object);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;

		// Reuse the holder cached for this position, otherwise create or recycle one
		mViewHolder = mVisibleView.get(position);
		if (mViewHolder == null) {
			if (convertView == null) {
				// A fresh view gets a new holder stored as its tag, which later recycling reads
				// back.
				convertView = newView(convertView, mList.get(position));
				mViewHolder = new ViewHolder();
				mViewHolder.view = convertView;
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
				// The recycled holder may still be cached under the row it showed before, and
				// removing that entry keeps getViewHolder from returning a view now bound to
				// another row. The identity check leaves the entry alone if another holder has
				// since taken that position.
				if (mViewHolder.viewId != -1 && mVisibleView.get(mViewHolder.viewId) == mViewHolder) {
					mVisibleView.remove(mViewHolder.viewId);
				}
			}
		} else {
			convertView = mViewHolder.view;
		}

		// Binding runs every time, even for a cached holder, so row content always follows the
		// current list.
		bindView(mViewHolder.view, mContext, position, mList.get(position), currentClickedPosition == position);
		mViewHolder.viewId = position;
		mVisibleView.put(position, mViewHolder);
		return convertView;
	}

	public boolean getPositionIsVisible(int position) {
		return mVisibleView.containsKey(position);
	}

	public void toggle(int position) {
		// Only records the position; the adapter must be refreshed before bindView sees the new
		// selection.
		currentClickedPosition = position;
	}

	public int getCurrentIndexOfDetail() {
		return currentClickedPosition;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();

	}

	public void setSource(List<T> sox) {
		mList = sox;
		// Cached holders belong to the old list, so they are dropped before the refresh.
		mVisibleView.clear();
		notifyDataSetChanged();
	}

	public List<Integer> getCheckedItemPositions() {
		List<Integer> list = new ArrayList<Integer>(0);
		// With no choice mode or no states yet, an empty list is returned.
		if (mChoiceMode == CHOICE_MODE_NONE || mCheckStates == null) {
			return list;
		}
		int position;
		for (int i = 0; i < mCheckStates.size(); i++) {
			position = mCheckStates.keyAt(i);
			// Unchecked entries stay in the array, so only true values are collected.
			if (mCheckStates.get(position)) {
				list.add(position);
			}
		}
		return list;
	}

	public List<T> getCheckedItems() {
		List<T> list = new ArrayList<T>(0);
		if (mChoiceMode == CHOICE_MODE_NONE || mCheckStates == null) {
			return list;
		}
		int position;
		for (int i = 0; i < mCheckStates.size(); i++) {
			position = mCheckStates.keyAt(i);
			if (mCheckStates.get(position)) {
				// A checked position past the end of the list makes List.get throw.
				list.add(getSourceByIndex(position));
			}
		}
		return list;
	}

	public ViewHolder getViewHolder(int position) {
		return mVisibleView.get(position);
	}

	public void refrushAdapter() {
		notifyDataSetChanged();
	}

	public List<T> getSource() {
		return mList;
	}

	public T getSourceByIndex(int index) {
		return mList.get(index);
	}

	/**
	 * Checked states after the removed row move up one index with their rows.
	 */
	public void deleteSourceByIndex(int index) {
		mList.remove(index);
		if (mCheckStates != null) {
			SparseBooleanArray states = new SparseBooleanArray();
			for (int i = 0; i < mCheckStates.size(); i++) {
				int position = mCheckStates.keyAt(i);
				if (position != index) {
					// For checked positions 1 and 3, deleting index 2 leaves 1 and 2; the deleted
					// row's own flag is dropped.
					states.put(position > index ? position - 1 : position, mCheckStates.valueAt(i));
				}
			}
			mCheckStates = states;
		}
		notifyDataSetChanged();
	}

	public void removeAllData() {
		// Clears the list in place, so a list passed to setSource is emptied for its owner too.
		mList.clear();
		if (mCheckStates != null) {
			mCheckStates.clear();
		}
		notifyDataSetChanged();
	}

	public void addSource(List<T> newList) {
		if (newList != null) {
			// Appends to the current list in place; a null list is ignored without a refresh.
			mList.addAll(newList);
			notifyDataSetChanged();
		}
	}

	public void setCheckedStateByIndex(int index, boolean isChecked) {
		// Ignored until setChoiceMode has created the states; no refresh follows the change.
		if (mCheckStates == null) {
			return;
		}
		mCheckStates.put(index, isChecked);
	}

	public SparseBooleanArray getCheckedStates() {
		return mCheckStates;
	}

	public abstract void bindView(View view, Context context, int position, T object, boolean isSelected);

	public abstract View newView(View convertView, T object);

	public int getChoiceMode() {
		return mChoiceMode;
	}

	public void setChoiceMode(int choiceMode) {
		mChoiceMode = choiceMode;
		// States are created on the first mode other than none and kept if the mode later returns
		// to none, though the checked getters then return empty lists.
		if (mChoiceMode != CHOICE_MODE_NONE && mCheckStates == null) {
			mCheckStates = new SparseBooleanArray();
		}
	}

	public String getHighLightText() {
		return highLightText;
	}

	public void setHighLightText(String highLightText) {
		this.highLightText = highLightText;
	}

	public boolean isShowExpendTextView() {
		return showExpendTextView;
	}

	public void setShowExpendTextView(boolean showExpendTextView) {
		this.showExpendTextView = showExpendTextView;
	}

	/**
	 * Ties an inflated row view to the position it was last bound to; viewId stays -1 until
	 * getView first binds it, and data holds any object set through setTag.
	 */
	public class ViewHolder {
		public View view;

		public int viewId = -1;
		Object data;

		public Object getTag() {
			return data;
		}

		public void setTag(Object obj) {
			data = obj;
		}
	}

}
