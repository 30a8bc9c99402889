/*
 * Lists download records from MultiDownloadService in two collapsible sections, current and
 * paused, and lets the user delete a record through a long-press menu and a confirm dialog.
 * getListData rebuilds both lists in place by download state and updates the count labels, and
 * listViewUpdate makes both adapters redraw. This pair runs on resume, on handler messages from
 * the adapters, after a deletion and on DownloadCb events. The callback is registered in onResume
 * and cleared in onPause. The long-pressed list and record name are saved when the menu is built
 * and read when the delete is confirmed.
 */
package com.cyvitec.easygame.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvitec.easygame.download.DownloadListAdapter;
import com.cyvitec.easygame.download.MultiDownLoadDBHelper;
import com.cyvitec.easygame.download.MultiDownloadItem;
import com.cyvitec.easygame.download.MultiDownloadService;
import com.cyvitec.easygame.utils.MyApplication;
import com.cyvitec.easygame.widget.CustomDialog;
import com.privaria.project.browser.utils.ApplicationUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadManagerTab1Activity extends Activity implements
		View.OnCreateContextMenuListener, AdapterView.OnItemClickListener {

	private Context mContext;
	private ListView lvCurrent;
	private ListView lvPause;
	/**
	 * Set in onCreateContextMenu and read by the delete confirmation to know which record to
	 * remove.
	 */
	private ListView lvLongPressed;
	private String longPressedName;
	private TextView tvCurrent;
	private TextView tvPause;
	private RelativeLayout rlCurrent;
	private RelativeLayout rlPause;

	private DownloadListAdapter adapterCurrent = null;
	private DownloadListAdapter adapterPause = null;
	/**
	 * Cleared and refilled by getListData, never replaced, so each adapter keeps its reference to
	 * the list it was given.
	 */
	private List<MultiDownLoadDBHelper.Info> listCurrent = new ArrayList<MultiDownLoadDBHelper.Info>();
	private List<MultiDownLoadDBHelper.Info> listPause = new ArrayList<MultiDownLoadDBHelper.Info>();

	/**
	 * Message codes 0, 1 and 2 all cause a full reload and redraw; other codes are ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0 || msg.what == 1 || msg.what == 2) {
				getListData();
				listViewUpdate();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stores this package's R class name in a static field, for example "x.y" becomes "x.y.R",
		// before any resource lookup here.
		MyApplication.JAR_PACKAGE_NAME = getPackageName() + ".R";
		mContext = this;
		setContentView(ApplicationUtils.getResId("layout",
				"easygame_download_current", mContext.getPackageName()));

		// Runs after setContentView so that the count TextViews it looks up already exist.
		getListData();

		lvCurrent = (ListView) findViewById(ApplicationUtils.getResId("id",
				"easygame_download_cc", mContext.getPackageName()));
		adapterCurrent = new DownloadListAdapter(this, lvCurrent, listCurrent,
				handler);
		lvCurrent.setOnCreateContextMenuListener(this);
		lvCurrent.setOnItemClickListener(this);
		lvCurrent.setAdapter(adapterCurrent);

		lvPause = (ListView) findViewById(ApplicationUtils.getResId("id",
				"easygame_download_ii", mContext.getPackageName()));
		adapterPause = new DownloadListAdapter(this, lvPause, listPause,
				handler);
		lvPause.setOnCreateContextMenuListener(this);
		lvPause.setOnItemClickListener(this);
		lvPause.setAdapter(adapterPause);

		rlCurrent = (RelativeLayout) findViewById(ApplicationUtils.getResId(
				"id", "easygame_download_ingrl", mContext.getPackageName()));
		rlPause = (RelativeLayout) findViewById(ApplicationUtils.getResId("id",
				"easygame_download_edrl", mContext.getPackageName()));

		// Tapping a section header toggles its list between VISIBLE and GONE; a list left
		// INVISIBLE is not changed.
		rlCurrent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int vi = lvCurrent.getVisibility();
				if (vi == View.VISIBLE) {
					lvCurrent.setVisibility(View.GONE);
				} else if (vi == View.GONE) {
					lvCurrent.setVisibility(View.VISIBLE);
				}
			}
		});
		rlPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int vi = lvPause.getVisibility();
				if (vi == View.VISIBLE) {
					lvPause.setVisibility(View.GONE);
				} else if (vi == View.GONE) {
					lvPause.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);

		AdapterView.AdapterContextMenuInfo info;

		try {
			info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		} catch (ClassCastException e) {
			return;
		}

		lvLongPressed = (ListView) view;

		// Takes the record from the pressed list's own adapter by position, so the same code
		// serves both lists.
		MultiDownLoadDBHelper.Info item = (MultiDownLoadDBHelper.Info) lvLongPressed.getAdapter().getItem(info.position);
		if (item != null) {
			longPressedName = item.name;
			menu.setHeaderTitle(item.appname);
			// Group 0 and item id 1; onContextItemSelected matches this id in case 1.
			menu.add(0, 1, 0, getString(MyApplication.getNewId("string",
					"easygame_delete_menu")));
		}
	}

	public boolean onContextItemSelected(final MenuItem item) {
		AdapterView.AdapterContextMenuInfo info;
		try {
			info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		} catch (ClassCastException e) {
			return false;
		}

		switch (item.getItemId()) {
		case 1:
			// Copied into a final local when the dialog is built, so the confirm button acts on
			// this record even if another long-press changes the field.
			final String name = longPressedName;
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle(MyApplication.getNewId("string",
					"easygame_delete_menu"));
			builder.setMessage(MyApplication.getNewId("string",
					"easygame_delete_over_confirm"));
			builder.setPositiveButton(MyApplication.getNewId("string",
					"easygame_yes"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Both lists are handled the same way: the transfer is stopped first, then its
					// record is removed.
					if (lvLongPressed == lvCurrent) {
						MultiDownloadService.stopDownload(name);
						MultiDownloadService.removeRecordByName(name);
					} else if (lvLongPressed == lvPause) {
						MultiDownloadService.stopDownload(name);
						MultiDownloadService.removeRecordByName(name);
					}
					getListData();
					listViewUpdate();
				}
			});
			builder.setNegativeButton(MyApplication.getNewId("string",
					"easygame_no"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			break;
		}
		// Returns the superclass result even after handling the item, and the dialog is shown
		// without waiting for the user.
		return super.onContextItemSelected(item);
	}

	private void listViewUpdate() {
		try {
			adapterCurrent.notifyDataSetChanged();
			adapterPause.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// States 4, 6 and 3 go to the paused list, states 2 and 1 to the current list
	private void getListData() {
		// Any exception is only printed, so the lists may be left partly filled and the labels
		// unchanged.
		try {
			int i;
			listCurrent.clear();
			listPause.clear();

			ArrayList<MultiDownLoadDBHelper.Info> List1 = MultiDownloadService
					.getDownloadInfoByState(4);
			for (i = 0; i < List1.size(); i++) {
				listPause.add(List1.get(i));
			}
			ArrayList<MultiDownLoadDBHelper.Info> List4 = MultiDownloadService
					.getDownloadInfoByState(6);
			for (i = 0; i < List4.size(); i++) {
				listPause.add(List4.get(i));
			}
			ArrayList<MultiDownLoadDBHelper.Info> List11 = MultiDownloadService
					.getDownloadInfoByState(3);
			for (i = 0; i < List11.size(); i++) {
				listPause.add(List11.get(i));
			}
			ArrayList<MultiDownLoadDBHelper.Info> List2 = MultiDownloadService
					.getDownloadInfoByState(2);
			for (i = 0; i < List2.size(); i++) {
				listCurrent.add(List2.get(i));
			}
			ArrayList<MultiDownLoadDBHelper.Info> List3 = MultiDownloadService
					.getDownloadInfoByState(1);
			for (i = 0; i < List3.size(); i++) {
				listCurrent.add(List3.get(i));
			}

			tvCurrent = (TextView) findViewById(ApplicationUtils.getResId("id",
					"easygame_download_cc_text", mContext.getPackageName()));
			// The label is the count followed by a localized suffix; for example, 3 records gives
			// "3" plus that suffix.
			tvCurrent.setText(listCurrent.size()
					+ ""
					+ getResources().getString(
							ApplicationUtils.getResId("string",
									"easygame_download_number",
									mContext.getPackageName())));

			tvPause = (TextView) findViewById(ApplicationUtils.getResId("id",
					"easygame_download_ii_text", mContext.getPackageName()));
			tvPause.setText(listPause.size()
					+ ""
					+ getResources().getString(
							ApplicationUtils.getResId("string",
									"easygame_download_number",
									mContext.getPackageName())));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void onResume() {
		super.onResume();
		// Registers a new DownloadCb on each resume and reloads, so changes made while the screen
		// was away are shown.
		MultiDownloadService.setDownload(new DownloadCb());
		getListData();
		listViewUpdate();
	}

	public void onPause() {
		super.onPause();
		MultiDownloadService.setDownload(null);
	}

	/**
	 * Each transfer event rebuilds both lists and redraws them; AllPause does nothing.
	 */
	class DownloadCb implements MultiDownloadItem.DownloadItemCb {

		@Override
		public void DownloadFinish(String name) {
			getListData();
			listViewUpdate();
		}

		@Override
		public void DownloadError(String name) {
			// An error also shows a toast before the reload.
			Toast.makeText(DownloadManagerTab1Activity.this,
					MyApplication.getNewId("string", "easygame_download_again"),
					Toast.LENGTH_LONG).show();
			getListData();
			listViewUpdate();
		}

		@Override
		public void DownloadUpdate(String name, int pro, long downsize) {
			getListData();
			listViewUpdate();
		}

		@Override
		public void DownloadStart(String name) {
			getListData();
			listViewUpdate();
		}

		@Override
		public void DownloadPause(String name, long currentSize) {
			getListData();
			listViewUpdate();
		}

		@Override
		public void AllPause(){
			
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Asks the clicked list's own adapter to toggle the image of the row at position arg2.
		if (lvCurrent == arg0) {
			adapterCurrent.changeImageVisable(arg1, arg2);
		} else if (lvPause == arg0) {
			adapterPause.changeImageVisable(arg1, arg2);
		}
	}
}
