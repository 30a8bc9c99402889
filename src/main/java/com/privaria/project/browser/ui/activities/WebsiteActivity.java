/*
 * Shows a two-pane picker of stored links grouped by category and queues the chosen ones in
 * Constants.linkList_add before closing. initData parses addlinklist.xml, sorts the items into
 * seven category lists kept in channelList, and replaces the queue with an empty list. The left
 * list shows one row per category, and the right list shows the links of the category whose index
 * is held in curcalss, which both adapters read. Tapping a link the user lacks, or releasing the
 * add-all button, queues links and finishes the activity. Row icons come from a bundled drawable,
 * a PNG in the SD icon folder, or a background download that refreshes both lists when it ends.
 */
package com.privaria.project.browser.ui.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.platform.domain.co.LinkItemBean;
import com.privaria.project.browser.ui.activities.base.BaseActivity;
import com.privaria.project.browser.utils.ApplicationUtils;
import com.privaria.project.browser.utils.Constants;
import com.privaria.project.browser.utils.DownloadIconAsyncTask;
import com.privaria.project.browser.xml.AddLinkXmlUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

public class WebsiteActivity extends BaseActivity {

	/**
	 * Set in onCreate and used as the Context for the toasts shown by the row click listeners.
	 */
	public static WebsiteActivity INSTANCE = null;
	private static String TAG = "BROWSERWEB";
	private String packageName;

	private ListView listViewWeb, listViewClass;
	private BaseAdapter classAdapter, webAdapter;

	/**
	 * One list per category, filled once in initData; the index of each list is both its row in
	 * the left pane and the value curcalss takes when that row is selected.
	 */
	private ArrayList<ArrayList<LinkItemBean>> channelList = new ArrayList<ArrayList<LinkItemBean>>();

	/**
	 * Replaced by the parse result; if opening or parsing the file throws IOException it stays
	 * empty, so all seven categories are empty.
	 */
	private ArrayList<LinkItemBean> addLinkList = new ArrayList<LinkItemBean>();

	private ArrayList<LinkItemBean> useLinkList = new ArrayList<LinkItemBean>();
	private ArrayList<LinkItemBean> bbsLinkList = new ArrayList<LinkItemBean>();
	private ArrayList<LinkItemBean> journeyLinkList = new ArrayList<LinkItemBean>();
	private ArrayList<LinkItemBean> lifeLinkList = new ArrayList<LinkItemBean>();
	private ArrayList<LinkItemBean> maleLinkList = new ArrayList<LinkItemBean>();
	private ArrayList<LinkItemBean> femaleLinkList = new ArrayList<LinkItemBean>();
	private ArrayList<LinkItemBean> shoppingLinkList = new ArrayList<LinkItemBean>();
	private ArrayList<LinkItemBean> favLinkList = new ArrayList<LinkItemBean>();
	private ArrayList<LinkItemBean> manualLinkList = new ArrayList<LinkItemBean>();

	/**
	 * Icon file names whose download has already been started on this screen.
	 */
	private HashSet<String> requestedIcons = new HashSet<String>();

	/**
	 * Index into channelList of the selected category, shared by both adapters and reset to the
	 * first category on each onCreate.
	 */
	private int curcalss = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		packageName = getPackageName();
		INSTANCE = this;

		curcalss = 0;
		// Runs before any adapter is attached because WebsiteAdapter.getCount calls
		// channelList.get(curcalss), which needs the seven category lists already in place.
		initData();


		setContentView(ApplicationUtils.getResId("layout", "browser_website",
				packageName));

		listViewClass = (ListView) findViewById(ApplicationUtils.getResId(
				"id", "listViewClass", packageName));
		classAdapter = new BaseAdapter() {
			public int getCount() {
				return channelList.size();
			}

			public Object getItem(int position) {
				return channelList.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// A new row layout is built on every call rather than reusing convertView, so the
				// background always reflects the current curcalss.
				LinearLayout ll = new LinearLayout(WebsiteActivity.this);
				ll.setOrientation(ll.VERTICAL);

				if (position == curcalss) {
					ll.setBackgroundResource(ApplicationUtils.getResId(
							"drawable", "browser_leftitem_yes", packageName));
				} else {
					ll.setBackgroundResource(ApplicationUtils.getResId(
							"drawable", "browser_leftitem_no", packageName));
				}

				ll.setPadding(0, 0, 0, 0);

				TextView tv = new TextView(WebsiteActivity.this);

				// The first item of a category list supplies the row label; an empty list leaves
				// the label blank.
				if (!channelList.get(position).isEmpty()) {
					tv.setText(channelList.get(position).get(0).getCategory());
				}
				tv.setTextColor(getResources().getColor(
						ApplicationUtils.getResId("color", "browser_black",
								packageName)));

				// text size depends on the screen height
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				int height = dm.heightPixels;
				// Only these exact heights pick a size, so 1280 gives 24 while a 720-pixel screen
				// keeps the TextView default.
				switch (height) {
				case 400:
					tv.setTextSize(18);
					break;
				case 800:
					tv.setTextSize(18);
					break;
				case 960:
					tv.setTextSize(20);
					break;
				case 1280:
					tv.setTextSize(24);
					break;
				}
				tv.setGravity(Gravity.CENTER);
				ll.addView(tv);

				return ll;
			}

		};
		listViewClass.setAdapter(classAdapter);

		listViewClass.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Changing curcalss then refreshing both adapters moves the highlight and makes
				// the right list rebuild from the newly selected category.
				curcalss = position;
				classAdapter.notifyDataSetChanged();
				webAdapter.notifyDataSetChanged();
			}
		});
		listViewWeb = (ListView) findViewById(ApplicationUtils.getResId("id",
				"listViewWeb", packageName));
		webAdapter = new WebsiteAdapter(this);

		listViewWeb.setAdapter(webAdapter);
		
		
		final ImageView rlButAddAll = (ImageView) findViewById(ApplicationUtils
				.getResId("id", "rlButAddAll", packageName));

		rlButAddAll.setOnTouchListener(new OnTouchListener() {

			// Swaps the button image on press and release; returning true consumes every touch
			// event, so no separate click listener fires.
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					rlButAddAll.setImageResource(ApplicationUtils.getResId(
							"drawable", "browser_website_addall_no",
							packageName));
					break;
				case MotionEvent.ACTION_UP:
					rlButAddAll
							.setImageResource(ApplicationUtils.getResId(
									"drawable", "browser_website_addall_yes",
									packageName));

					// add every link of the current category that the user does not have yet
					for (int i = 0; i < channelList.get(curcalss).size(); i++) {
						if (!Constants.USER_LINK_MAP.containsKey(channelList
								.get(curcalss).get(i).getId())) {
							Constants.linkList_add.add(channelList
									.get(curcalss).get(i));
						}
					}
					// The queue was replaced with an empty list in initData and a single-item add
					// finishes the screen, so zero here means every link in the category is
					// already in USER_LINK_MAP or the category is empty.
					if(Constants.linkList_add.size() == 0){
						 Toast.makeText(WebsiteActivity.this, "所有链接已存在 , 不需要重复添加", Toast.LENGTH_SHORT).show();
					}else{
						 Toast.makeText(WebsiteActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
						 finish();
					}
					break;
				}
				return true;
			}
		});
	}

	private void initData() {

		try {
			addLinkList = AddLinkXmlUtil.parseXml(openFileInput("addlinklist.xml"));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		

		// Matching is by exact string equality; items whose category matches none of the seven
		// values are dropped, and a null category would throw NullPointerException.
		for (int i = 0; i < addLinkList.size(); i++) {
			LinkItemBean myLinkItemBean = addLinkList.get(i);
			if (myLinkItemBean.getCategory().equals(
					"\u5e38\u7528\u7f51\u7ad9")) {
				useLinkList.add(myLinkItemBean);
			} else if (myLinkItemBean.getCategory().equals(
					"\u793e\u533a\u8bba\u575b")) {
				bbsLinkList.add(myLinkItemBean);
			} else if (myLinkItemBean.getCategory().equals(
					"\u751f\u6d3b\u65c5\u884c")) {
				journeyLinkList.add(myLinkItemBean);
			} else if (myLinkItemBean.getCategory().equals(
					"\u751f\u6d3b\u5e38\u7528")) {
				lifeLinkList.add(myLinkItemBean);
			} else if (myLinkItemBean.getCategory().equals(
					"\u7537\u6027\u9891\u9053")) {
				maleLinkList.add(myLinkItemBean);
			} else if (myLinkItemBean.getCategory().equals(
					"\u5973\u6027\u9891\u9053")) {
				femaleLinkList.add(myLinkItemBean);
			} else if (myLinkItemBean.getCategory().equals(
					"\u8d2d\u7269\u9891\u9053")) {
				shoppingLinkList.add(myLinkItemBean);
			}
		}

		// This order fixes the row order of the left list and therefore what each curcalss value
		// selects.
		channelList.add(useLinkList);
		channelList.add(bbsLinkList);
		channelList.add(journeyLinkList);
		channelList.add(lifeLinkList);
		channelList.add(maleLinkList);
		channelList.add(femaleLinkList);
		channelList.add(shoppingLinkList);

		// Each new screen starts with an empty queue, so only links chosen here are in it when the
		// activity finishes.
		Constants.linkList_add = new ArrayList<LinkItemBean>();
	}

	/**
	 * Caches the child views of a row so recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public ImageView img;
		public ImageView butadd;
		public TextView name;
	}

	/**
	 * Every method reads channelList.get(curcalss), so this one adapter serves whichever category
	 * is selected after notifyDataSetChanged.
	 */
	public class WebsiteAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public WebsiteAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return channelList.get(curcalss).size();
		}

		public Object getItem(int position) {
			return channelList.get(curcalss).get(position);
		}

		public long getItemId(int position) {

			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Captured as a final copy for use inside the click listener created below.
			final int currentPostion = position;
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						ApplicationUtils.getResId("layout",
								"browser_website_item", packageName), null);
				holder.img = (ImageView) convertView
						.findViewById(ApplicationUtils.getResId("id",
								"websiteItem", packageName));
				holder.butadd = (ImageView) convertView
						.findViewById(ApplicationUtils.getResId("id",
								"websiteButAdd", packageName));
				holder.name = (TextView) convertView
						.findViewById(ApplicationUtils.getResId("id",
								"websiteItemName", packageName));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// icon: bundled drawable, else cached file on the SD card, else download it

			try {
				// The drawable name is browser_bg_ plus the item's image file name; when resolving
				// or setting it throws, the row falls back to the fox drawable and then tries the
				// SD card copy.
				holder.img.setImageResource(ApplicationUtils.getResIdEx(
						"drawable",
						"browser_bg_"
								+ channelList.get(curcalss).get(position)
										.getImageFileName(), packageName));
			} catch (Exception ne) {
				ne.printStackTrace();
				holder.img.setImageResource(ApplicationUtils.getResId(
						"drawable",
						"browser_bg_fox", packageName));
				
				// For an image file name abc this is SD_ICON_FOLDER/browser_bg_abc.png.
				File file = new File(Constants.SD_ICON_FOLDER + File.separator 
						+ "browser_bg" + "_"
						+ channelList.get(curcalss).get(position)
						.getImageFileName() + ".png");
				if (file.exists()) {
					Bitmap bitmap = BitmapFactory
							.decodeFile(Constants.SD_ICON_FOLDER + File.separator 
									+ "browser_bg" + "_"
									+ channelList.get(curcalss).get(position)
									.getImageFileName() + ".png");
					holder.img.setImageBitmap(bitmap);
				} else if (requestedIcons.add(channelList.get(curcalss).get(position)
						.getImageFileName())) {
					myDownloadIconAsyncTask mTask = new myDownloadIconAsyncTask(WebsiteActivity.this);
					mTask.execute(channelList.get(curcalss).get(position)
							.getImageFileName());
				}
			}

			// Links the user already has hide the add button and only show a toast when tapped;
			// other links are queued and the screen finishes.
			if (Constants.USER_LINK_MAP.containsKey(channelList.get(curcalss)
					.get(position).getId())) {
				holder.butadd.setVisibility(View.INVISIBLE);
				// A listener is set on every call because a recycled row may switch between an
				// owned and a new link.
				convertView.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Toast.makeText(WebsiteActivity.INSTANCE, "已存在，不需重复添加",
								Toast.LENGTH_LONG).show();
					}
				});
			} else {
				holder.butadd.setVisibility(View.VISIBLE);
				convertView.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Constants.linkList_add.add(channelList.get(curcalss)
								.get(currentPostion));
						Toast.makeText(WebsiteActivity.INSTANCE, "添加成功", Toast.LENGTH_LONG)
								.show();
						finish();
					}
				});
			}
			holder.name.setText(channelList.get(curcalss).get(position)
					.getTitle());
			return convertView;
		}
	}

	/**
	 * Download task whose completion ignores the result and refreshes both adapters, so visible
	 * rows rebuild and retry the icon lookup, now able to find the SD card file.
	 */
	class myDownloadIconAsyncTask extends DownloadIconAsyncTask{

		public myDownloadIconAsyncTask(Context mContext) {
			super(mContext);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			classAdapter.notifyDataSetChanged();
			webAdapter.notifyDataSetChanged();
		}
		
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
