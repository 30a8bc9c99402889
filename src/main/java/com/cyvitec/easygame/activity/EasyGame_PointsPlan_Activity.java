/*
 * Shows the numbered list of points reward rules. onCreate first tries the JSON list cached under
 * "pointsplan" in the "userstatus" preferences; when nothing parses, it asks Plans to fetch the
 * rules and the handler takes over. Both paths set up the ListView the same way (selector, no
 * divider) and bind the inner adapter, which turns each RewardIntegralPlan into one row.
 */
package com.cyvitec.easygame.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvitec.easygame.utils.MyApplication;
import com.cyvitec.easygame.utils.Plans;
import com.cyvitec.easygame.utils.UserPreferenceUtil;
import com.privaria.easyplay.bean.rom.RewardIntegralPlan;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/***
 * ClassName : EasyGame_PointsPlan_Activity
 * Description ：积分规则页面
 */
public class EasyGame_PointsPlan_Activity extends Activity {

	/**
	 * Preferences file read for the cached rule list; opened in onCreate.
	 */
	private SharedPreferences sp=null;
	private SharedPreferences.Editor ed=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, since a window feature cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(MyApplication.getNewId("layout", "easygame_pointsplan_activity"));
		sp =this.getSharedPreferences("userstatus", Context.MODE_PRIVATE);
		ed = sp.edit();
		ListView easygame_pointsplan_lv=(ListView)this.findViewById(MyApplication.getNewId("id", "easygame_pointsplan_lv"));
		Gson gson =new Gson();
		Type type = new TypeToken<List<RewardIntegralPlan>>(){}.getType();
		// Gson returns null for the empty default, so a missing cache takes the fetch branch; a
		// cached empty array would instead bind an empty list.
		List<RewardIntegralPlan> list=gson.fromJson(sp.getString("pointsplan", ""), type);
		if (list == null) {
			Plans  plans=new Plans(EasyGame_PointsPlan_Activity.this);
			// The handler caches the fetched plans and fills the list with them.
			plans.getPlans(handler);
		} else {
			My_easygame_pointsplan_lv_Adapter pointsPlan_lv_Adapter =new My_easygame_pointsplan_lv_Adapter(list);
			easygame_pointsplan_lv.setSelector(MyApplication.getNewId("drawable", "easygame_listitem_bg"));
			easygame_pointsplan_lv.setDivider(null);
			easygame_pointsplan_lv.setAdapter(pointsPlan_lv_Adapter);
		}
		
		ImageView easygame_ppexit = (ImageView) this.findViewById(MyApplication.getNewId("id", "easygame_ppexit"));
		// Closes the page on the first touch event of any action, since finish is not gated on
		// ACTION_UP.
		easygame_ppexit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				EasyGame_PointsPlan_Activity.this.finish();
				return false;
			}
		});
	}

	/**
	 * A null list keeps the empty default, so getCount returns 0 and no rows are drawn.
	 */
	private class My_easygame_pointsplan_lv_Adapter extends BaseAdapter{
		private List<RewardIntegralPlan> list=new ArrayList<RewardIntegralPlan>();
		private View view;
		My_easygame_pointsplan_lv_Adapter(List<RewardIntegralPlan> list){
			if(list !=null){
				this.list=list;
			}
			
		}
		@Override
		public int getCount() {
			return list.size();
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
			if (convertView == null) {
				// Inflates only when no recycled row is offered; otherwise the row is reused and
				// only its two texts are reset.
				view = View.inflate(EasyGame_PointsPlan_Activity.this, MyApplication.getNewId("layout", "easygame_pointsplan_item"), null);
			} else {
				view = convertView;
			}
			TextView easygame_pointsplan_tv1=(TextView)view.findViewById(MyApplication.getNewId("id", "easygame_pointsplan_tv1"));
			TextView easygame_pointsplan_tv2=(TextView)view.findViewById(MyApplication.getNewId("id", "easygame_pointsplan_tv2"));
			// One-based rule number, so position 0 shows "1".
			easygame_pointsplan_tv1.setText(position+1+"");
			// A null or empty remark gives rule + easygame_jh string + reward points; otherwise
			// the remark is appended between the easygame_kh1 and easygame_kh2 strings.
			if (list.get(position).getRemark() == null||list.get(position).getRemark().equals("")) {
				easygame_pointsplan_tv2.setText(list.get(position).getRule()+getResources().getString(MyApplication.getNewId("string", "easygame_jh"))+list.get(position).getRewardIntegral());
			}else{
				easygame_pointsplan_tv2.setText(list.get(position).getRule()+getResources().getString(MyApplication.getNewId("string", "easygame_jh"))+list.get(position).getRewardIntegral()+getResources().getString(MyApplication.getNewId("string", "easygame_kh1"))+list.get(position).getRemark()+getResources().getString(MyApplication.getNewId("string", "easygame_kh2")));
			}
			return view;
		}
		
	}
	/**
	 * Receives the fetch result on the main thread as what 901 with the list in obj; any other
	 * code is ignored.
	 */
	private Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 901:
				try {
					List<RewardIntegralPlan> list=(List<RewardIntegralPlan>)msg.obj;
					// Only non-empty lists are cached, so after a null or empty result the next
					// visit fetches again, while this visit still binds an adapter with no rows.
					if (list != null&&list.size()>0) {
						Gson gson=new Gson();
						String tempstr=gson.toJson(list);
						UserPreferenceUtil.setStringPref(EasyGame_PointsPlan_Activity.this, "pointsplan", tempstr);
					}
					ListView easygame_pointsplan_lv=(ListView)findViewById(MyApplication.getNewId("id", "easygame_pointsplan_lv"));
					easygame_pointsplan_lv.setSelector(MyApplication.getNewId("drawable", "easygame_listitem_bg"));
					easygame_pointsplan_lv.setDivider(null);
					easygame_pointsplan_lv.setAdapter(new My_easygame_pointsplan_lv_Adapter(list));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			break;
			}
		};
	};
}
