/*
 * Compound download control for list rows: the constructor inflates a layout holding a button, a
 * state indicator and a progress indicator, and adds it to this LinearLayout. Callers take the
 * button through getDownLoadBtn to attach click handling, then push updates through
 * setDownLoadState and setDownLoadPro. Both setters only swap drawables and keep no state of their
 * own.
 */
package com.cyvitec.easygame.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvitec.easygame.utils.MyApplication;

public class DownLoadBtnForList extends LinearLayout{
	private Context mContext;
	private Button easygame_downloadbtn;
	private ImageView easygame_downloadstate;
	private ImageView easygame_downloadpro;
	/**
	 * The two-argument constructor lets the view be declared in XML layouts; the child views are
	 * looked up in the inflated layout before it is attached.
	 */
	public DownLoadBtnForList(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		View downloadbtnview  = View.inflate(mContext, MyApplication.getNewId("layout", "easygame_downloadbtn"), null);
		easygame_downloadbtn = (Button)downloadbtnview.findViewById(MyApplication.getNewId("id", "easygame_downloadbtn"));
		easygame_downloadstate = (ImageView)downloadbtnview.findViewById(MyApplication.getNewId("id", "easygame_downloadstate"));
		easygame_downloadpro = (ImageView)downloadbtnview.findViewById(MyApplication.getNewId("id", "easygame_downloadpro"));
		this.addView(downloadbtnview);
	}
	
	public Button getDownLoadBtn(){
		return easygame_downloadbtn;
	}
	
	// Picks the state indicator drawable for the given download state code
	public void setDownLoadState(int noDownload){
		// Codes do not map in number order: 1 and 2 share state2, 3 shows state5 and 5 shows
		// state3; any code outside 0 to 6 leaves the current image unchanged.
		if(noDownload == 0){
			easygame_downloadstate.setImageResource(MyApplication.getNewId("drawable", "easygame_download_state1"));
		}else if(noDownload == 1 || noDownload == 2){
			easygame_downloadstate.setImageResource(MyApplication.getNewId("drawable", "easygame_download_state2"));
		}else if(noDownload == 3){
			easygame_downloadstate.setImageResource(MyApplication.getNewId("drawable", "easygame_download_state5"));
		}else if(noDownload == 4){
			easygame_downloadstate.setImageResource(MyApplication.getNewId("drawable", "easygame_download_state4"));
		}else if(noDownload == 5){
			easygame_downloadstate.setImageResource(MyApplication.getNewId("drawable", "easygame_download_state3"));
		}else if(noDownload == 6){
			easygame_downloadstate.setImageResource(MyApplication.getNewId("drawable", "easygame_download_state6"));
		}
	}
	
	/**
	 * Chooses one of ten progress drawables in 10-point buckets, e.g. 45 falls in 40 to 49 and
	 * shows downloadingpro5; 100 is grouped into the 90 bucket.
	 */
	public void setDownLoadPro(int pro){
				if(pro > 0 && pro < 10){
					easygame_downloadpro.setImageResource(MyApplication.getNewId("drawable", "easygame_downloadingpro1"));
				}else if(pro >= 10 && pro < 20){
					easygame_downloadpro.setImageResource(MyApplication.getNewId("drawable", "easygame_downloadingpro2"));
				}else if(pro >= 20 && pro < 30){
					easygame_downloadpro.setImageResource(MyApplication.getNewId("drawable", "easygame_downloadingpro3"));
				}else if(pro >= 30 && pro < 40){
					easygame_downloadpro.setImageResource(MyApplication.getNewId("drawable", "easygame_downloadingpro4"));
				}else if(pro >= 40 && pro < 50){
					easygame_downloadpro.setImageResource(MyApplication.getNewId("drawable", "easygame_downloadingpro5"));
				}else if(pro >= 50 && pro < 60){
					easygame_downloadpro.setImageResource(MyApplication.getNewId("drawable", "easygame_downloadingpro6"));
				}else if(pro >= 60 && pro < 70){
					easygame_downloadpro.setImageResource(MyApplication.getNewId("drawable", "easygame_downloadingpro7"));
				}else if(pro >= 70 && pro < 80){
					easygame_downloadpro.setImageResource(MyApplication.getNewId("drawable", "easygame_downloadingpro8"));
				}else if(pro >= 80 && pro < 90){
					easygame_downloadpro.setImageResource(MyApplication.getNewId("drawable", "easygame_downloadingpro9"));
				}else if(pro >= 90 && pro <= 100){
					easygame_downloadpro.setImageResource(MyApplication.getNewId("drawable", "easygame_downloadingpro10"));
				}else{
					easygame_downloadpro.setImageResource(0);
				}
				
			
	}
}
