/*
 * Shows the outcome of a prize draw from three intent extras: the winner's name, the prize name
 * and the prize picture's file name. The picture URL is a fixed prefix plus that file name, loaded
 * through the shared image loader, and the header's option 6 opens the points rule page.
 */
package com.cyvitec.easygame.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvitec.easygame.download.MultiDownloadService;
import com.cyvitec.easygame.utils.ImageCallback;
import com.cyvitec.easygame.utils.MyApplication;
import com.cyvitec.easygame.widget.HeaderView;
import com.privaria.project.browser.utils.ApplicationUtils;

/***
 * ClassName : EasyGame_PrizeResult_Activity
 * Description ：抽奖结果
 */
public class EasyGame_PrizeResult_Activity extends Activity implements HeaderView.OnHeaderClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		super.onCreate(savedInstanceState);
		Intent intent=getIntent();
		String username=intent.getStringExtra("username");
		String prizename=intent.getStringExtra("prizename");
		String prizepic=intent.getStringExtra("prizepic");
		View prizeresult_view = View.inflate(this, MyApplication.getNewId("layout", "easygame_prizeresult_activity"), null);
		setContentView(prizeresult_view);
		HeaderView header = (HeaderView) this.findViewById(ApplicationUtils.getResId("id", "easygame_prizeresult_header",this.getPackageName()));
		header.setOnHeaderClickListener(this);
		ImageView easygame_prizepic=(ImageView)prizeresult_view.findViewById(MyApplication.getNewId("id", "easygame_prizepic"));
		TextView easygame_prizeinfo=(TextView)prizeresult_view.findViewById(MyApplication.getNewId("id", "easygame_prizeinfo"));
		TextView easygame_prizename=(TextView)prizeresult_view.findViewById(MyApplication.getNewId("id", "easygame_prizename"));
		// The tag carries the same URL that is passed to the loader just below.
		easygame_prizepic.setTag("http://images.example/pic1.5/"+prizepic);
		// A non-null return is shown at once; otherwise the callback sets the drawable when it
		// arrives, ignoring a null view or drawable.
		Drawable tempdrawable=MultiDownloadService.getImageLoader().loadDrawable(easygame_prizepic, "http://images.example/pic1.5/"+prizepic,new ImageCallback() {
			@Override
			public void iamgeLoaded(ImageView imageView, Drawable imageDrawable,String imageString) {
				if (imageView != null&&imageDrawable!=null) {
					imageView.setImageDrawable(imageDrawable);
				}
			}
		});
		if (tempdrawable != null) {
			easygame_prizepic.setImageDrawable(tempdrawable);
		}
		easygame_prizepic.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Finishes only on ACTION_UP; returning true for every event, including
				// ACTION_DOWN, is what keeps the rest of the gesture coming to this listener.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					EasyGame_PrizeResult_Activity.this.finish();
				}
				return true;
			}
		});
		easygame_prizename.setText(prizename);
		// Text is easygame_prizeresult1 + username + easygame_prizeresult2 + prize name; a missing
		// extra shows as "null" through string concatenation.
		easygame_prizeinfo.setText(getResources().getString(MyApplication.getNewId("string", "easygame_prizeresult1"))+username+getResources().getString(MyApplication.getNewId("string", "easygame_prizeresult2"))+prizename);
		Button easygame_exit_btn = (Button) this.findViewById(MyApplication.getNewId("id", "easygame_exit_btn"));
		// Unlike the picture, the exit button finishes on the first touch event of any action.
		easygame_exit_btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				EasyGame_PrizeResult_Activity.this.finish();
				return false;
			}
		});
	}

	// 实现OnHeaderClickListener接口.	
		@Override
		public void OnHeaderClick(View v, int option) {	
			switch(option) {			
			// Opens the points rule page on top of this one; other options do nothing.
			case 6:
				Intent it = new Intent(this,EasyGame_PointsPlan_Activity.class);
				startActivity(it);
				break;
			}		
		}
}
