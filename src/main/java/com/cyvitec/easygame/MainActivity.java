/*
 * Main screen with four swipeable pages, each the window of an embedded MainTab1Activity to
 * MainTab4Activity run by a LocalActivityManager. onCreate sets up that manager, then the cursor
 * width, the four header labels and the ViewPager, in that order. The page-change listener reads
 * offset and bmpW when it is built, and its callbacks use the labels. A header click selects a
 * page, and each page selection slides the cursor under the new header and recolors the labels.
 * Pages are created lazily by the adapter and cached in listViews, so an embedded activity's view
 * is built once and then reused.
 */
package com.cyvitec.easygame;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvitec.easygame.utils.DensityUtil;
import com.cyvitec.easygame.utils.MyApplication;
import com.cyvitec.easygame.widget.MainTitle;
import com.privaria.project.browser.utils.ApplicationUtils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {
    private ViewPager mPager;
    private List<View> listViews; // Tab页面列表
    private ImageView cursor;// 动画图片
    private TextView t1, t2, t3, t4;// 页卡头标
    /**
     * Starting x of the cursor; set to 0 and not changed afterward, so the page positions below
     * depend only on bmpW.
     */
    private int offset = 0;// 动画图片偏移量
    /**
     * Page the cursor currently sits under; onPageSelected uses it as the animation's start point.
     */
    private int currIndex = 0;// 当前页卡编号
    /**
     * Cursor width in pixels: a quarter of the screen width after a 16 dp allowance, set in
     * InitImageView.
     */
    private int bmpW;// 动画图片宽度
    Context mContext;
    private MainTitle mt;

    /**
     * Hosts the embedded tab activities; getView needs it, so it is created in onCreate before any
     * page can be instantiated.
     */
    LocalActivityManager manager = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  
	  mContext = MainActivity.this;
	  MyApplication.getInstance().getChannelId(mContext);

	  	  setContentView(ApplicationUtils.getResId("layout", "main", mContext.getPackageName()));
	    
		mt =(MainTitle) findViewById(ApplicationUtils.getResId("id", "maintitle", mContext.getPackageName()));
  
		  // dispatchCreate and dispatchResume forward this activity's saved state and resume to
		  // the activities the manager will start.
		  manager = new LocalActivityManager(this, true);
		  manager.dispatchCreate(savedInstanceState);
		  manager.dispatchResume();
   
	  // This order matters: InitViewPager builds MyOnPageChangeListener, whose fields copy offset
	  // and bmpW at that moment, and page selection calls setTextColor on the labels set up by
	  // InitTextView.
	  InitImageView();
	  InitTextView();
	  InitViewPager();

         MyApplication.getInstance().finishActivity(0);
    }


    @Override
	protected void onResume() {
		super.onResume();
		mContext = MainActivity.this;
	mt.checkNews();
	}
	/**
     * 初始化头标
     */
    private void InitTextView() {
	   t1 = (TextView) findViewById(ApplicationUtils.getResId("id", "text1", mContext.getPackageName()));
	   t2 = (TextView) findViewById(ApplicationUtils.getResId("id", "text2", mContext.getPackageName()));
	   t3 = (TextView) findViewById(ApplicationUtils.getResId("id", "text3", mContext.getPackageName()));
	   t4 = (TextView) findViewById(ApplicationUtils.getResId("id", "text4", mContext.getPackageName()));
       
       // Each label carries its page index; the click only moves the pager, and the resulting
       // onPageSelected does the animation and recoloring.
       t1.setOnClickListener(new MyOnClickListener(0));
       t2.setOnClickListener(new MyOnClickListener(1));
       t3.setOnClickListener(new MyOnClickListener(2));
       t4.setOnClickListener(new MyOnClickListener(3));
       // Highlights the first label to match the pager's starting page.
       setTextColor(0);
    }
    
    /**
     * 初始化ViewPager
     */
    private void InitViewPager() {
    	mPager = (ViewPager) findViewById(ApplicationUtils.getResId("id", "vPager", mContext.getPackageName()));
    	// The list starts empty and is filled by MyPagerAdapter.instantiateItem as pages are first
    	// shown.
    	listViews = new ArrayList<View>();
	    listViews.clear();

        mPager.setAdapter(new MyPagerAdapter(listViews));
        mPager.setCurrentItem(0);
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }
    
    /**
     * 初始化图片偏移
     */
    private void InitImageView() {
    		
	DisplayMetrics dm = new DisplayMetrics();
   	getWindowManager().getDefaultDisplay().getMetrics(dm);
        	
        cursor = (ImageView) findViewById(ApplicationUtils.getResId("id", "cursor", mContext.getPackageName()));
        
        // The screen size is also stored in MyApplication's static width and height.
        MyApplication.width=dm.widthPixels;
        MyApplication.height=dm.heightPixels;
         
 		 int screenW = dm.widthPixels;
 		// For example, on a 720-pixel-wide screen where dip2px returns 32 for 16 dp, bmpW = (720 -
 		// 32) / 4 = 172.
 		bmpW=(screenW-DensityUtil.dip2px(mContext, 16))/4;

    		offset=0;
		Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);// 设置动画初始位置
        
        //设置cursor尺寸
  	  ViewGroup.LayoutParams lp = cursor.getLayoutParams();  
    	  // The cursor is resized to bmpW, one tab's share of the usable width.
    	  lp.width = bmpW;  
                cursor.setLayoutParams(lp);  
    }
       
    /**头标点击监听 **/
    public class MyOnClickListener implements View.OnClickListener {
    	private int index = 0;
    	public MyOnClickListener(int position) {	
    		index = position;
    	}
		@Override
		public void onClick(View v) {
		  mPager.setCurrentItem(index);		  
		}	
    };

    
    /**页卡切换监听 **/
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
    	/**
    	 * Cursor x for each page, computed once when the listener is built: with offset 0 and bmpW
    	 * 172, pages one to four sit at 0, 172, 344 and 516.
    	 */
    	int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
        int two = one * 2;// 页卡1 -> 页卡3 偏移量
        int three = one * 3;//  页卡1 -> 页卡4 偏移量
        
	@Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {	
	}
		@Override
		public void onPageSelected(int position) {
		 Animation animation = null;
        switch (position) {
        case 0:
            if (currIndex == 1) {
            	animation = new TranslateAnimation(one, 0, 0, 0);
            } 
            else if (currIndex == 2) {
            	animation = new TranslateAnimation(two, 0, 0, 0);
            } 
            else if (currIndex == 3) {
            	animation = new TranslateAnimation(three, 0, 0, 0);
            } 
            break;
        case 1:
            if (currIndex == 0) {
            	animation = new TranslateAnimation(offset, one, 0, 0);
            } 
            else if (currIndex == 2) {
            	animation = new TranslateAnimation(two, one, 0, 0);
            } 
            else if (currIndex == 3) {
            	animation = new TranslateAnimation(three, one, 0, 0);
            } 
            break;
        case 2:
            if (currIndex == 0) {
            	animation = new TranslateAnimation(offset, two, 0, 0);
            } 
            else if (currIndex == 1) {
            	animation = new TranslateAnimation(one, two, 0, 0);
            } 
            else if (currIndex == 3) {
            	animation = new TranslateAnimation(three, two, 0, 0);
            } 
            break;
        case 3:
            if (currIndex == 0) {
            	animation = new TranslateAnimation(offset, three, 0, 0);
            } 
            else if (currIndex == 1) {
            	animation = new TranslateAnimation(one, three, 0, 0);
            } 
            else if (currIndex == 2) {
            	animation = new TranslateAnimation(two, three, 0, 0);
            } 
            break;
        }
        // currIndex is updated before the animation starts, so the next selection animates from
        // this page.
        currIndex = position;
        animation.setFillAfter(true);// True:图片停在动画结束位置
        // A 300 ms slide; fillAfter keeps the cursor drawn at its end position, since the view
        // itself never moves.
        animation.setDuration(300);
        cursor.startAnimation(animation);
        setTextColor(currIndex);
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	
    } 
    
    /* 设置选中tab颜色*/
    public void setTextColor(int tab){
        // All labels are first reset to gray, then only the selected one turns blue; a tab outside
        // 0 to 3 leaves all of them gray.
        t1.setTextColor(getResources().getColor(ApplicationUtils.getResId("color", "easygame_gray_middle", mContext.getPackageName())));
    	t2.setTextColor(getResources().getColor(ApplicationUtils.getResId("color", "easygame_gray_middle", mContext.getPackageName())));
    	t3.setTextColor(getResources().getColor(ApplicationUtils.getResId("color", "easygame_gray_middle", mContext.getPackageName())));
    	t4.setTextColor(getResources().getColor(ApplicationUtils.getResId("color", "easygame_gray_middle", mContext.getPackageName())));
    	switch (tab) {
		case 0:	 
			t1.setTextColor(getResources().getColor(ApplicationUtils.getResId("color", "easygame_blue", mContext.getPackageName())));
			break;
		case 1:
			t2.setTextColor(getResources().getColor(ApplicationUtils.getResId("color", "easygame_blue", mContext.getPackageName())));
			break;
		case 2:
			t3.setTextColor(getResources().getColor(ApplicationUtils.getResId("color", "easygame_blue", mContext.getPackageName())));
			break;
		case 3:
			t4.setTextColor(getResources().getColor(ApplicationUtils.getResId("color", "easygame_blue", mContext.getPackageName())));
			break;
		default:
			break;
		}
    }
    
    /**
     * 这个类对PagerAdapter进行实例化并且进行view切换动作
     */
    public class MyPagerAdapter extends PagerAdapter {
        /**
         * Cache of page views by index; destroyItem only detaches a view from the pager, so the
         * view stays here and is re-added when the page returns.
         */
        public  List<View> mListViews;

        public MyPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        //释放资源
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mListViews.get(position));
        }

        @Override
        public void finishUpdate(View container) {

        }

        //返回有多少项
        @Override
        public int getCount() {
            // Fixed at four, independent of how many views are cached so far.
            return 4;
        }

        @Override
        public Object instantiateItem(View container, int position) {                                                
	            // Each case builds its page only while the list is shorter than that index plus
	            // one, so an existing view is reused rather than started again.
	            switch (position) {
		    case 0:
			  Intent intent0=new Intent(mContext,MainTab1Activity.class);
		      if(mListViews.size()<1)
		      	 mListViews.add(0,getView("A", intent0));
		      
			  break;
		     case 1:
			  Intent intent1=new Intent(mContext,MainTab2Activity.class);
		      if(mListViews.size()<2)
			     mListViews.add(1,getView("B", intent1));
		      break;   		    	
		     case 2:
			  Intent intent2=new Intent(mContext,MainTab3Activity.class);
		      if(mListViews.size()<3)
			     mListViews.add(2,getView("C", intent2));
		      break;
		     case 3:
			  Intent intent3=new Intent(mContext,MainTab4Activity.class);
		      // List.add at index 3 needs index 2 to be filled, so page C is created here first if
		      // it is missing.
		      if(mListViews.size()<3)
			     mListViews.add(2,getView("C", new Intent(mContext,MainTab3Activity.class)));
		      if(mListViews.size()<4)
		    	 mListViews.add(3, getView("D", intent3));
			  break;
		    } 
	            ((ViewPager) container).addView(mListViews.get(position));
	            return mListViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {
            // No adapter state is saved; the cached views live only as long as this adapter.
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }
    }
    
    /**
     * Starts the activity under the given id in the local manager and returns its window's decor
     * view to use as a page.
     */
    private View getView(String id, Intent intent) {
        return manager.startActivity(id, intent).getDecorView();
    }
}
