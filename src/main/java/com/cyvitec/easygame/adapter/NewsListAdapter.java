/*
 * Binds News items to list rows showing the author's avatar, a sub-type icon and coloured line,
 * the text, the publish day and a remote picture loaded in the background. Each row's goto button
 * carries its News in its tag and reports to the adapter's onClick. onClick asks ApplicationUtil
 * to fetch the linked Application by association id, and the result comes back to the Handler as
 * message 601 or 602. The Handler then opens the game detail or comment screen. A flag of 1 hides
 * the goto button.
 */
package com.cyvitec.easygame.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvitec.easygame.download.MultiDownloadService;
import com.cyvitec.easygame.utils.ApplicationUtil;
import com.cyvitec.easygame.utils.GameDetail;
import com.cyvitec.easygame.utils.ImageCallback;
import com.cyvitec.easygame.utils.LoadingDialogUtil;
import com.cyvitec.easygame.utils.MyApplication;
import com.cyvitec.easygame.utils.UserHead;
import com.privaria.easyplay.bean.rom.Application;
import com.privaria.easyplay.bean.rom.News;
import com.privaria.project.browser.utils.ApplicationUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class NewsListAdapter extends BaseAdapter implements View.OnClickListener {
	protected LayoutInflater _mInflater;
	protected List<News> _items;
	protected Context mContext;
	protected ListView newsList;

	private LoadingDialogUtil ldu;
	
	private UserHead userHeadPicMgr;
	
	/**
	 * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that builds the adapter, normally the main thread; messages 601 and 602 are answered here.
	 */
	private Handler handler;
	
	/**
	 * A value of 1 hides the goto button on bound rows; other values leave its visibility
	 * untouched.
	 */
	protected int flag = 0;
	
	/**
	 * Replaces the list reference only; the caller has to call notifyDataSetChanged for the rows
	 * to change.
	 */
	public void set_items(List<News> _items) {
		this._items = _items;
	}

	public NewsListAdapter(Context context, ListView newsList,List<News> items) {
		_mInflater = LayoutInflater.from(context);
		_items = items;
		mContext = context;
		this.newsList = newsList;
		ldu = new LoadingDialogUtil(mContext);
		userHeadPicMgr = new UserHead();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 601:
					new GameDetail(mContext).goGameDetailto((Application)msg.obj);
					// Hides the loading dialog that onClick shows for the 601 request, after the
					// detail screen is started.
					ldu.hide();
					break;
				case 602:
					// The 602 path has no dialog to hide, since onClick shows none for comment
					// news.
					new GameDetail(mContext).goCommensto((Application) msg.obj);
					break;
				default:
					break;
				}
			}
		};
	}
	
	/**
	 * Same setup as the three-argument constructor, plus the flag that decides whether the goto
	 * button is hidden.
	 */
	public NewsListAdapter(Context context, ListView newsList,List<News> items, int flag) {
		_mInflater = LayoutInflater.from(context);
		_items = items;
		mContext = context;
		this.newsList = newsList;
		ldu = new LoadingDialogUtil(mContext);
		userHeadPicMgr = new UserHead();
		this.flag = flag;
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 601:
					new GameDetail(mContext).goGameDetailto((Application)msg.obj);
					ldu.hide();
					break;
				case 602:
					new GameDetail(mContext).goCommensto((Application) msg.obj);
					break;
				default:
					break;
				}
			}
		};
	}
	
	@Override
	public int getCount() {
		return _items.size();
	}

	@Override
	public Object getItem(int position) {
		return _items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * @param position 序号
	 * @param convertView 项视图
	 * @return 项视图
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		News item = _items.get(position);
		if (convertView == null) {
			convertView = _mInflater.inflate(ApplicationUtils.getResId("layout", "easygame_news_list_item", mContext.getPackageName()), null);
			holder = new ViewHolder();

			holder.itemNewsUserHeadPic = (ImageView) convertView.findViewById(MyApplication.getNewId("id", "news_user_headpic"));
			holder.itemLayout = (LinearLayout) convertView.findViewById(MyApplication.getNewId("id", "news_layout"));
			holder.itemNewsLocalIcon = (ImageView)convertView.findViewById(MyApplication.getNewId("id", "news_local_icon"));
			holder.itemNewsUserName = (TextView) convertView.findViewById(MyApplication.getNewId("id", "news_user_name"));
			holder.itemNewsType = (TextView) convertView.findViewById(MyApplication.getNewId("id", "news_type"));
			holder.itemNewsIcon = (ImageView) convertView.findViewById(MyApplication.getNewId("id", "news_icon"));
			holder.itemNewsTime = (TextView) convertView.findViewById(MyApplication.getNewId("id", "news_time"));
			holder.itemNewsName = (TextView) convertView.findViewById(MyApplication.getNewId("id", "news_name"));
			holder.itemNewsLine = (TextView) convertView.findViewById(MyApplication.getNewId("id", "news_line"));
			holder.itemNewsGoto = (Button) convertView.findViewById(MyApplication.getNewId("id", "news_bt_goto"));
			/* 将ViewHolder存储在View中（即将控件的容器存储在View中） */
			convertView.setTag(holder);
		} else {
			/* 从View中取出ViewHolder */
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Tagged on every bind so the shared onClick can tell which News was pressed; a recycled
		// button would otherwise keep the previous item.
		holder.itemNewsGoto.setTag(item);
		holder.itemNewsGoto.setOnClickListener(this);
		
		// A missing avatar string falls back to id 0. A string such as "3" is parsed to 3 and
		// mapped by UserHead, while a non-numeric string makes parseInt throw
		// NumberFormatException.
		int head = 0;
		if (item.getUserHeadPic() != null) {
			head = Integer.parseInt(item.getUserHeadPic());
		}
		holder.itemNewsUserHeadPic.setImageResource(userHeadPicMgr.getUserHeadsById(head));
		// Sub-types 1, 2 and 3 pick an icon and a green, blue or red line; any other value sets
		// neither, so a recycled row keeps the ones it had.
		switch (item.getNewsSubType()){
		case 1:
			holder.itemNewsLocalIcon.setImageResource(MyApplication.getNewId("drawable", "easygame_app_news_icon"));
			holder.itemNewsLine.setBackgroundColor(mContext.getResources().getColor(ApplicationUtils.getResId("color", "easygame_green", mContext.getPackageName())));
			break;
		case 2:
			holder.itemNewsLocalIcon.setImageResource(MyApplication.getNewId("drawable", "easygame_comment_news_icon"));
			holder.itemNewsLine.setBackgroundColor(mContext.getResources().getColor(ApplicationUtils.getResId("color", "easygame_blue", mContext.getPackageName())));
			break;
		case 3:
			
			holder.itemNewsLocalIcon.setImageResource(MyApplication.getNewId("drawable", "easygame_activity_news_icon"));
			holder.itemNewsLine.setBackgroundColor(mContext.getResources().getColor(ApplicationUtils.getResId("color", "easygame_red", mContext.getPackageName())));
			break;
		}
		
		holder.itemNewsName.setText(item.getNewsText());
		holder.itemNewsType.setText(item.getNewsTypeBrief());
		String name;
		// The nickname wins when present; the account name is shown only when the nickname is
		// null.
		if(item.getUserNickName() == null){
			name = item.getUserName();
		}else{
			name = item.getUserNickName();
		}
		holder.itemNewsUserName.setText(name);
		// Only the year, month and day of the publish time are shown; the time of day is dropped.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String wintime = sdf.format(item.getPublishTime());
		holder.itemNewsTime.setText(wintime);
		
		String im = "http://images.example/EasyPlay/pic1.5/" + item.getNewsPicName();
		// The URL in the tag lets the load callback find this view with findViewWithTag. If the
		// row has been rebound to another item meanwhile, its tag differs and the late image is
		// not applied to it.
		holder.itemNewsIcon.setTag(im);
		Drawable imgCache =  MultiDownloadService.getImageLoader().loadDrawable(holder.itemNewsIcon, im, new ImageCallback() {
			@Override
			public void iamgeLoaded(ImageView imageView, Drawable imageDrawable,
					String imageString) {
				ImageView imageViewByTag = (ImageView) newsList
						.findViewWithTag(imageString);
				if (null != imageViewByTag && imageDrawable != null) {
					imageViewByTag.setImageDrawable(imageDrawable);
				}
			}
		});
		// A drawable already cached is shown at once; otherwise a placeholder stays until the
		// callback sets the downloaded one.
		if (null != imgCache)
			holder.itemNewsIcon.setImageDrawable(imgCache);
		else
			holder.itemNewsIcon.setImageResource(MyApplication.getNewId("drawable", "easygame_by_bd"));
		
		if(flag == 1)
			holder.itemNewsGoto.setVisibility(View.GONE);
		
		return convertView;
	}
	
	/**
	 * Holds the row's views so recycled rows skip the findViewById lookups; it is kept in the
	 * row's tag.
	 */
	public class ViewHolder {
		public Button itemNewsGoto;
		LinearLayout itemLayout;
		TextView itemNewsType; // 新闻类别简述
		ImageView itemNewsIcon; // 小图标
		ImageView itemNewsLocalIcon;
		TextView itemNewsTime; // 新闻时间
		TextView itemNewsName; // 新闻名称
		ImageView itemNewsUserHeadPic;//新闻用户头像
		TextView itemNewsUserName;	//新闻用户名称
		TextView itemNewsLine;
	}

	@Override
	public void onClick(View v) {
		News news = (News) v.getTag();
		
		// Usual game news loads the linked Application with code 601 and shows a loading dialog,
		// which the Handler hides after opening the detail screen.
		if (news.getNewsSubType() == News.NewsType.GAME_USUALLY_NEWS.getIndex()) {

			ApplicationUtil appUtil = new ApplicationUtil(mContext);
			appUtil.getApplicationById(news.getAssociationId(),handler,601);
			ldu.show(MyApplication.getNewId("string", "easygame_loading"));
			
		} else if (news.getNewsSubType() == News.NewsType.GAME_COMMENT_NEWS.getIndex()) {

			// Comment news uses code 602 and shows no dialog; the Handler opens the comment
			// screen.
			ApplicationUtil appUtil = new ApplicationUtil(mContext);
			appUtil.getApplicationById(news.getAssociationId(),handler,602);
			

		} else if (news.getNewsSubType() == News.NewsType.ACTIVITY_NEWS.getIndex()) {
		}
	}

}
