/*
 * Shows a points-exchange screen with three parts: a grid of prizes split by point cost, a flipper
 * of recent winners, and a start button that opens EasyGame_YaoYao_Activity for the chosen point
 * tier. Two background threads fetch data from EasyPlayService and post to the handler. getPrizes
 * sends message 0, which splits the prizes into two lists and shows the 50-point grid. getPoints
 * runs on every onResume and sends message 1, which rebuilds the winner flipper through initdata
 * and stores the user's profile and points in the "userstatus" preferences. The start button reads
 * those stored points, and partvalue decides both the grid shown and the tier passed on.
 */
package com.cyvitec.easygame.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.cyvitec.easygame.download.MultiDownloadService;
import com.cyvitec.easygame.utils.ImageCallback;
import com.cyvitec.easygame.utils.LoadingDialogUtil;
import com.cyvitec.easygame.utils.MyApplication;
import com.cyvitec.easygame.widget.HeaderView;
import com.privaria.easyplay.bean.rom.LotteryPrize;
import com.privaria.easyplay.bean.rom.Prize;
import com.privaria.easyplay.bean.rom.User;
import com.privaria.easyplay.service.EasyPlayService;
import com.privaria.project.browser.utils.ApplicationUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 积分兑换主界面
 */
public class Easygame_AcquirePrize_Activity extends Activity implements HeaderView.OnHeaderClickListener{

	private Context mContext;
	/**
	 * Full prize list. The worker thread in getPrizes replaces it, and the main thread reads it
	 * only when handling message 0.
	 */
	private List<Prize> prizes=new ArrayList<Prize>();
	/**
	 * Recent winning records. getPoints replaces the list with only the entries that have a user
	 * name, and initdata shows at most four of them.
	 */
	private List<Prize> prizes2=new ArrayList<Prize>();
	/**
	 * Filled by message 0: a prize whose consumption cost is exactly 50 goes here, and any other
	 * cost, for example 100 or 150, goes to prizes_150.
	 */
	private List<Prize> prizes_50=new ArrayList<Prize>();
	private List<Prize> prizes_150=new ArrayList<Prize>();
	private LoadingDialogUtil ldu;
	private GridView easygame_acquireprize_gv;
	private ViewFlipper easygame_flipper;
	private User user;
	private TextView easygame_userinfo;
	/**
	 * Opened in onCreate. Handler case 1 writes through ed, and the start button and onResume read
	 * from sp.
	 */
	private SharedPreferences sp = null;
	private SharedPreferences.Editor ed = null;
	/**
	 * Starts on the 50-point tier so it matches the grid that message 0 first shows.
	 */
	private int partvalue=LotteryPrize.LOTTERY_TYPE.CONSUM50POINTS.getIndex();  //当前所处的积分区间
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and can touch views that worker threads must not.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// Message 0 follows getPrizes, on success or failure; if the fetch failed, prizes
			// keeps its earlier contents.
			case 0:
				try{
					ldu.hide();
					for (Prize item : prizes) {
						if(item.getConsumptionPoints() == 50){
							prizes_50.add(item);
						}else{
							prizes_150.add(item);
						}
					}
					My_easygame_acquireprize_gv_Adapter adapter = 
						new My_easygame_acquireprize_gv_Adapter(prizes_50);
					easygame_acquireprize_gv.setAdapter(adapter);
					// Starts cycling the winner pages that initdata adds.
					easygame_flipper.startFlipping();	
				}catch(Exception e){
					e.printStackTrace();
				}
	
				break;
			// Message 1 is sent only after getPoints has set user and prizes2 successfully.
			case 1:
				try{
					
					// Rebuilds the flipper before the profile is written, so an exception in the
					// text or preference steps still leaves the winner list updated.
					initdata();
					
					easygame_userinfo.setText(user.getUserName()+
							getResources().getString(MyApplication.getNewId("string", "easygame_personal_point_header"))
							+user.getIntegralValue());
					
					String nick = user.getName();
					String sex = user.getSex();
					String age=String.valueOf(user.getAge());
					String mobile = user.getTel();
					String point=String.valueOf(user.getIntegralValue());
					String id = String.valueOf(user.getId());
					
					// Every value is stored as a String; the start button later parses "point"
					// back with Integer.valueOf.
					ed.putString("nick", nick);
					ed.putString("sex", sex);
					ed.putString("mobile", mobile);
					ed.putString("age", age);
					ed.putString("point", point);
					ed.putString("id", id);
					
					// commit writes synchronously, so the new point total is in place before any
					// later tap reads it.
					ed.commit();
					
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before setContentView, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(MyApplication.getNewId("layout", "easygame_acquireprize_activity"));
		
		HeaderView headerView =(HeaderView) findViewById(ApplicationUtils.getResId("id",
				"easygame_acquire_header",mContext.getPackageName()));
		
		headerView.setOnHeaderClickListener(this);
		
		ldu=new LoadingDialogUtil(this);
		
		// The thread may finish early, but message 0 is handled on this same main thread only
		// after onCreate returns, by which time the grid and flipper below are assigned.
		getPrizes();
		
		sp = getSharedPreferences("userstatus", MODE_PRIVATE);
		ed = sp.edit();
		
		easygame_acquireprize_gv=(GridView) findViewById(MyApplication.getNewId("id","easygame_acquireprize_gv"));
		easygame_flipper=(ViewFlipper) findViewById(MyApplication.getNewId("id","easygame_flipper"));
		
		easygame_flipper.setInAnimation(AnimationUtils.loadAnimation(this, MyApplication.getNewId("anim","easygame_push_up_in")));
        easygame_flipper.setOutAnimation(AnimationUtils.loadAnimation(this, MyApplication.getNewId("anim","easygame_push_up_out")));
        
        easygame_userinfo=(TextView) findViewById(MyApplication.getNewId("id","easygame_userinfo"));
        
        final ImageView easygame_plan1 = (ImageView)findViewById(MyApplication.getNewId("id", "easygame_plan1"));
		final ImageView easygame_plan2 = (ImageView)findViewById(MyApplication.getNewId("id", "easygame_plan2"));
		
		final ImageView easygame_startacquiprizebtn = 
			(ImageView)findViewById(MyApplication.getNewId("id", "easygame_startacquiprizebtn"));
		// Press swaps in the pressed image. Release restores it and checks the stored points
		// against the selected tier before opening the next screen.
		easygame_startacquiprizebtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					easygame_startacquiprizebtn.setImageResource(MyApplication.getNewId("drawable", "easygame_activity_anniu1"));
				
				if(event.getAction() == MotionEvent.ACTION_UP) {
				easygame_startacquiprizebtn.setImageResource(MyApplication.getNewId("drawable", "easygame_activity_anniu"));
				// Falls back to "0" when getPoints has not yet stored anything, so an early tap
				// shows the not-enough-points toast.
				String point=sp.getString("point", "0");
				// Example: with a stored point of "120", the 50-point check passes. On the
				// 50-point tier the next screen opens; on the other tier 120 < 150 and the toast
				// is shown instead.
				if(Integer.valueOf(point)<50){
					Toast.makeText(Easygame_AcquirePrize_Activity.this, 
							getResources().getString(MyApplication.getNewId("string","easygame_nopoints")), Toast.LENGTH_SHORT).show();
					return false;
				}
				
					if(partvalue==LotteryPrize.LOTTERY_TYPE.CONSUM50POINTS.getIndex()){
						Intent intent=new Intent();
						intent.setClass(Easygame_AcquirePrize_Activity.this, EasyGame_YaoYao_Activity.class);
						intent.putExtra("partvalue", partvalue);
						String userName=sp.getString("username", "");
						intent.putExtra("username", userName);
						startActivity(intent);
					}
					else{
						if(Integer.valueOf(point)<150){
							Toast.makeText(Easygame_AcquirePrize_Activity.this,
									getResources().getString(MyApplication.getNewId("string","easygame_nopoints")), 
									Toast.LENGTH_SHORT).show();
						}else{
							Intent intent=new Intent();
							intent.setClass(Easygame_AcquirePrize_Activity.this, EasyGame_YaoYao_Activity.class);
							intent.putExtra("partvalue", partvalue);
							String userName=sp.getString("username", "");
							intent.putExtra("username", userName);
							startActivity(intent);
						}
					}
				}
				// Returning true for ACTION_DOWN is what makes this listener receive the later
				// ACTION_UP that runs the checks.
				return true;
			}
		});
	
		final ImageView easygame_pointleft=(ImageView) findViewById(MyApplication.getNewId("id","easygame_pointleft"));
		final ImageView easygame_pointright=(ImageView) findViewById(MyApplication.getNewId("id","easygame_pointright"));
		
		final ImageView easygame_part1 = (ImageView)findViewById(MyApplication.getNewId("id", "easygame_part1"));
		final ImageView easygame_part2 = (ImageView)findViewById(MyApplication.getNewId("id", "easygame_part2"));
		
		// Initial marker state matches the default 50-point tier.
		easygame_pointleft.setVisibility(View.VISIBLE);
		easygame_pointright.setVisibility(View.GONE);
		
		// part1 and plan1 both select the 50-point tier, and part2 and plan2 both select the other
		// tier. Each handler runs on any touch action it receives, not only on a completed tap.
		easygame_part1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				easygame_part1.setImageResource(MyApplication.getNewId("drawable", "easygame_activity_dian2"));
    			easygame_part2.setImageResource(MyApplication.getNewId("drawable", "easygame_activity_dian"));
    			easygame_pointleft.setVisibility(View.VISIBLE);
    			easygame_pointright.setVisibility(View.GONE);
    			partvalue = LotteryPrize.LOTTERY_TYPE.CONSUM50POINTS.getIndex();
    			My_easygame_acquireprize_gv_Adapter adapter = 
					new My_easygame_acquireprize_gv_Adapter(prizes_50);
				// A new adapter is set each time, so the grid reloads from the chosen list even
				// when the tier has not changed.
				easygame_acquireprize_gv.setAdapter(adapter);
    			return false;
			}
		});
		
		easygame_part2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				easygame_part1.setImageResource(MyApplication.getNewId("drawable", "easygame_activity_dian"));
    			easygame_part2.setImageResource(MyApplication.getNewId("drawable", "easygame_activity_dian2"));
    			easygame_pointleft.setVisibility(View.GONE);
    			easygame_pointright.setVisibility(View.VISIBLE);
    			// The 150 tier shows prizes_150, which holds every prize whose cost is not exactly
    			// 50.
    			partvalue = LotteryPrize.LOTTERY_TYPE.CONSUM150POINTS.getIndex();
    			My_easygame_acquireprize_gv_Adapter adapter = 
					new My_easygame_acquireprize_gv_Adapter(prizes_150);
				easygame_acquireprize_gv.setAdapter(adapter);
    			return false;
			}
		});
		
		easygame_plan1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				easygame_part1.setImageResource(MyApplication.getNewId("drawable", "easygame_activity_dian2"));
    			easygame_part2.setImageResource(MyApplication.getNewId("drawable", "easygame_activity_dian"));
    			easygame_pointleft.setVisibility(View.VISIBLE);
    			easygame_pointright.setVisibility(View.GONE);
    			partvalue=LotteryPrize.LOTTERY_TYPE.CONSUM50POINTS.getIndex();
    			 My_easygame_acquireprize_gv_Adapter adapter = 
					new My_easygame_acquireprize_gv_Adapter(prizes_50);
				easygame_acquireprize_gv.setAdapter(adapter);
    			return false;
			}
		});
		
		easygame_plan2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				easygame_part1.setImageResource(MyApplication.getNewId("drawable", "easygame_activity_dian"));
    			easygame_part2.setImageResource(MyApplication.getNewId("drawable", "easygame_activity_dian2"));
    			easygame_pointleft.setVisibility(View.GONE);
    			easygame_pointright.setVisibility(View.VISIBLE);
    			partvalue=LotteryPrize.LOTTERY_TYPE.CONSUM150POINTS.getIndex();
    			My_easygame_acquireprize_gv_Adapter adapter = 
					new My_easygame_acquireprize_gv_Adapter(prizes_150);
				easygame_acquireprize_gv.setAdapter(adapter);
    			return false;
			}
		});
		
	}
	
	/**
	 * Runs after onCreate and again whenever the screen returns, so points spent on another screen
	 * are fetched anew.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		String userName=sp.getString("username", "");
		// Uses the empty string when no "username" has been stored.
		getPoints(userName);
	}
	
	/**
	 * Loads the full prize list off the main thread; a failure still sends message 0 so the
	 * loading dialog is hidden.
	 */
	void getPrizes(){
		// Shown here and hidden only in handler case 0.
		ldu.show(MyApplication.getNewId("string", "easygame_activity_loading"));
		new Thread(){
			public void run(){
				try{
					
					EasyPlayService eps=
						EasyPlayService.getEasyPlayService("667003");
					// Replaces the list reference on the worker thread; the main thread reads it
					// only after receiving message 0.
					prizes=eps.getLotteryPrizes();
					
					handler.sendEmptyMessage(0);

				}catch(Exception e){
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}
	
	/**
	 * Fetches the user and the winner records on a worker thread. On an exception no message is
	 * sent, so the flipper and the stored points keep their previous values.
	 */
	void getPoints(final String name){
		new Thread(){
			public void run(){
				try{
					
					EasyPlayService eps=
						EasyPlayService.getEasyPlayService("667003");
					user=eps.getUserInfo(name);
					
					prizes2=eps.getLotteryWinPrizes();
					
					// Drops records without a user name. For example, 5 records of which 2 have a
					// null name leave 3 in prizes2.
					List<Prize> templist=new ArrayList<Prize>();					
					for (Prize item : prizes2) {
						if(item.getUserName()!=null)
							templist.add(item);
					}
					prizes2=templist;
					handler.sendEmptyMessage(1);

				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * Turns the first four winner records into at most two flipper pages: records 0 and 1 go on
	 * the first page and records 2 and 3 on the second. Example: 3 records give a two-line page
	 * and a one-line page, and 7 records show only the first four. Any exception is swallowed,
	 * leaving whatever pages were added so far.
	 */
	void initdata(){
		try{
			// Clears the old pages before the empty check, so an empty list leaves the flipper
			// blank rather than stale.
			easygame_flipper.removeAllViews();
			if(prizes2.size()==0) return;
			if(prizes2.size()>4){
				LinearLayout ll=new LinearLayout(this);
				ll.setOrientation(LinearLayout.VERTICAL);
				LinearLayout ll1=new LinearLayout(this);
				ll1.setOrientation(LinearLayout.VERTICAL);
				for(int i=0;i<4;i++){
					TextView tv=new TextView(this);
					tv.setTextSize(12);
					tv.setTextColor(getResources().getColor(MyApplication.getNewId("color","easygame_acqruire_info1")));
					tv.setSingleLine();
					// Formats the win time as month-day hour:minute, for example 03-15 14:05.
					SimpleDateFormat sdf=new SimpleDateFormat("MM-dd HH:mm");
					String wintime=sdf.format(prizes2.get(i).getWinnTime());
					tv.setText(wintime+getResources().getString(MyApplication.getNewId("string","easygame_acquireprize_info2"))+
							prizes2.get(i).getUserName()+
							getResources().getString(MyApplication.getNewId("string","easygame_acquireprize_info1"))+
							prizes2.get(i).getPrizeName());
					if(i<2)
					ll.addView(tv);
					if(i<4&&i>=2)
					ll1.addView(tv);
				}
				// Adds only non-empty pages, so 1 or 2 records give a single page.
				if(ll.getChildCount()>0)
				easygame_flipper.addView(ll);
				if(ll1.getChildCount()>0)
				easygame_flipper.addView(ll1);
			}
			
			else{
				LinearLayout ll=new LinearLayout(this);
				ll.setOrientation(LinearLayout.VERTICAL);
				LinearLayout ll1=new LinearLayout(this);
				ll1.setOrientation(LinearLayout.VERTICAL);
				// With four or fewer records this loop covers every record, and the same page
				// split applies.
				for(int i=0;i<prizes2.size();i++){
					TextView tv=new TextView(this);
					tv.setTextSize(12);
					tv.setTextColor(getResources().getColor(MyApplication.getNewId("color","easygame_acqruire_info1")));
					tv.setSingleLine();
					SimpleDateFormat sdf=new SimpleDateFormat("MM-dd HH:mm");
					String wintime=sdf.format(prizes2.get(i).getWinnTime());
					tv.setText(wintime+getResources().getString(MyApplication.getNewId("string","easygame_acquireprize_info2"))+
							prizes2.get(i).getUserName()+
							getResources().getString(MyApplication.getNewId("string","easygame_acquireprize_info1"))+
							prizes2.get(i).getPrizeName());
					if(i<2)
					ll.addView(tv);
					if(i<4&&i>=2)
					ll1.addView(tv);
				}
				if(ll.getChildCount()>0)
				easygame_flipper.addView(ll);
				if(ll1.getChildCount()>0)
				easygame_flipper.addView(ll1);
			}
				
		}catch(Exception e){
			
		}
		

	}
	
	/**
	 * Keeps the list it is given rather than a copy. The grid uses only getCount and getView,
	 * since getItem and getItemId return fixed values.
	 */
	private class My_easygame_acquireprize_gv_Adapter extends BaseAdapter{
		private List<Prize> list=new ArrayList<Prize>();
		
		My_easygame_acquireprize_gv_Adapter(List<Prize> prizes){
			super();
			this.list=prizes;
		}
		
		@Override
		public int getCount() {
			// A null list shows an empty grid instead of throwing.
			return list!=null?list.size():0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row inflates its layout and caches both child views in a ViewHolder. A
			// recycled row takes them from its tag and skips the lookups.
			if(null==convertView){
				holder =new ViewHolder();
				convertView=View.inflate(Easygame_AcquirePrize_Activity.this,
										MyApplication.getNewId("layout", "easygame_acquireprize_item"), null);
				holder.easygame_prizepic=(ImageView) convertView.findViewById(MyApplication.getNewId("id", "easygame_prizepic"));
				holder.easygame_prizename=(TextView) convertView.findViewById(MyApplication.getNewId("id","easygame_prizename"));
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			try{
				/* 获取奖品图片 */
				holder.easygame_prizepic.setTag("http://pictures.example/EasyPlay/pic1.5/" + list.get(position).getPicture());
				Drawable cachedImage =
					MultiDownloadService.getImageLoader().loadDrawable(holder.easygame_prizepic,
						"http://pictures.example/EasyPlay/pic1.5/" + list.get(position).getPicture(),
						new ImageCallback() {
    					@Override
    					public void iamgeLoaded(ImageView imageView, Drawable imageDrawable, String imageString) {
    						// Looks the view up by the loaded address, so the image goes only to a
    						// row still showing that prize.
    						ImageView imageViewByTag = (ImageView) easygame_acquireprize_gv.findViewWithTag(imageString);
							if (imageViewByTag != null && imageDrawable != null)
								imageViewByTag.setImageDrawable(imageDrawable);
						}
					});
				// A drawable that is already cached is set at once; otherwise the callback sets it
				// when loading finishes.
				if (cachedImage != null) {
						holder.easygame_prizepic.setImageDrawable(cachedImage);
					}
					
			}catch(Exception e){
				e.printStackTrace();

			}
			
			// Set outside the try, so the name still shows when the image step throws.
			holder.easygame_prizename.setText(list.get(position).getPrizeName());
			
			return convertView;
		}
		
		

		
	}
	

	/**
	 * 奖品列表项的视图缓存
	 */
	private final class ViewHolder {

        private ImageView easygame_prizepic;
        private TextView easygame_prizename;
    }
	
	@Override
	public void OnHeaderClick(View v, int option) {
		// Option 1 closes the screen and option 6 opens the points-plan screen; any other option
		// does nothing.
		switch(option){
		case 1:
			/* 返回 */
			finish();
			break;
		case 6:
			/* 积分规划 */
			Intent intent=new Intent(this, EasyGame_PointsPlan_Activity.class);
			startActivity(intent);
			break;
		}
		
	}
}
