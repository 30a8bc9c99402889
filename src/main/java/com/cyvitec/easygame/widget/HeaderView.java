/*
 * A title bar for use from XML. It reads a title and two button-type codes from the view's
 * attributes, inflates a layout with left and right image buttons, and maps each code to an icon
 * and an option number. A tap on either button passes that option number to the listener, so the
 * receiver decides what the tap does. Further setters change the title text, the title colour and
 * the bar's background after inflation.
 */
package com.cyvitec.easygame.widget;

import java.lang.reflect.Field;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privaria.project.browser.utils.ApplicationUtils;

public class HeaderView extends LinearLayout implements View.OnClickListener{
	private ImageView lbtnImg;
	private ImageView rbtnImg;
	private TextView mHeaderTitle;
	private OnHeaderClickListener mHeaderClickListener;
	private Integer mLOption;
	private Integer mROption;
	private RelativeLayout relativeLayout;
	private Context mContext;
	public HeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
		mContext = context;
	}
	
	/**
	 * This runs from the constructor before mContext is set, so it works only from the context
	 * argument.
	 */
	void initView(Context context, AttributeSet attrs) {
		int[] HeaderView = null;
		int VolumePreference_volumeIcon = 0;
		// Styleable arrays are looked up by reflection from the host package's R class
		try{
			// Reflection on the host package's R class is used because the styleable array id
			// cannot be known here. If the lookup fails, the exception is swallowed and the array
			// stays null.
			Class<?> styleableClass = Class.forName(context.getPackageName() + ".R$styleable");  
			Field f = styleableClass.getField("HeaderView");     
			HeaderView = (int[])f.get(styleableClass);  
			f = styleableClass.getField("VolumePreference");
			VolumePreference_volumeIcon = f.getInt(styleableClass); 
			}catch(Exception ex){  
			}  

		// The indexes into the array are also looked up by name. A missing attribute falls back to
		// 0 for each button type, and 0 hides that button.
		TypedArray a = context.obtainStyledAttributes(attrs, HeaderView, 0, 0);
		String headerTitle = a.getString(ApplicationUtils.getResId("styleable", "HeaderView_headerText", context.getPackageName()));
		Integer lbtnIconType = a.getInteger(ApplicationUtils.getResId("styleable", "HeaderView_headerLeftBtn", context.getPackageName()),0);
		Integer rbtnIconType = a.getInteger(ApplicationUtils.getResId("styleable", "HeaderView_headerRightBtn", context.getPackageName()),0);
		
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(ApplicationUtils.getResId("layout", "easygame_header_view", context.getPackageName()), this);
		
		lbtnImg = (ImageView) findViewById(ApplicationUtils.getResId("id", "header_lbtn_img", context.getPackageName()));
		lbtnImg.setOnClickListener(this);
		
		//添加的layout
		relativeLayout = (RelativeLayout)findViewById(ApplicationUtils.getResId("id", "easygame_header_view_layout", context.getPackageName()));
		
		// The left codes map to option numbers as follows: 1 and 3 give option 1 with different
		// back icons, and 2 gives option 4. For code 0 the button is INVISIBLE, so it keeps its
		// space and mLOption stays null.
		switch (lbtnIconType) {
		case 0:
			lbtnImg.setVisibility(View.INVISIBLE);
			break;
		case 1:
			lbtnImg.setImageResource(ApplicationUtils.getResId("drawable", "easygame_header_back_button_selector", context.getPackageName()));
			mLOption = 1;
			break;
		case 2:
			lbtnImg.setImageResource(ApplicationUtils.getResId("drawable", "easygame_header_setting_button_selector", context.getPackageName()));
			mLOption = 4;
			break;
		case 3:
			lbtnImg.setImageResource(ApplicationUtils.getResId("drawable", "easygame_header_back_blue_selector", context.getPackageName()));
			mLOption = 1;
			break;
		}
		
		mHeaderTitle = (TextView) findViewById(ApplicationUtils.getResId("id", "header_text", context.getPackageName()));
		mHeaderTitle.setText(headerTitle);
		
		rbtnImg = (ImageView) findViewById(ApplicationUtils.getResId("id", "header_rbtn_img", context.getPackageName()));
		rbtnImg.setOnClickListener(this);
		// The right codes map as follows: 1 gives option 5, 2 gives 6 and 3 gives 7. Code 0 hides
		// the button the same way as on the left.
		switch (rbtnIconType) {
		case 0:
			rbtnImg.setVisibility(View.INVISIBLE);
			break;
		case 1:
			rbtnImg.setImageResource(ApplicationUtils.getResId("drawable", "easygame_header_share_button_selector", context.getPackageName()));
			mROption = 5;
			break;
		case 2:
			rbtnImg.setImageResource(ApplicationUtils.getResId("drawable", "easygame_header_info_button_selector", context.getPackageName()));
			mROption = 6;
			break;
		case 3:
			rbtnImg.setImageResource(ApplicationUtils.getResId("drawable", "easygame_header_news_filter", context.getPackageName()));
			mROption = 7;
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		// The clicked view is matched by comparing resource ids looked up by name. The listener
		// gets this HeaderView as the source, plus the option number stored for that side during
		// inflation.
		if (v.getId() == ApplicationUtils.getResId("id", "header_lbtn_img", mContext.getPackageName())) {
			if (mHeaderClickListener != null)
				mHeaderClickListener.OnHeaderClick(this, mLOption);
		} else if (v.getId() == ApplicationUtils.getResId("id", "header_rbtn_img", mContext.getPackageName())) {
			if (mHeaderClickListener != null)
				mHeaderClickListener.OnHeaderClick(this, mROption);
		}
	}
	
	public void setOnHeaderClickListener(OnHeaderClickListener l) {
		mHeaderClickListener = l;
	}
	
	public interface OnHeaderClickListener {
		public void OnHeaderClick(View v, int option);
	}
	
	/**
	 * This replaces the text taken from the XML attribute. It is safe to call any time after
	 * construction.
	 */
	public void setHeaderTitle(String text){
		mHeaderTitle.setText(text);
	}
	
	/**
	 * colorId is a colour resource id, not a colour value. The background drawable is cleared
	 * first so the plain colour replaces it.
	 */
	public void setBackGroundColor(int colorId){
		relativeLayout.setBackgroundResource(0);
		relativeLayout.setBackgroundColor(getResources().getColor(colorId));

	}

	/**
	 * The text shadow is removed so that the new colour shows unshaded.
	 */
	public void setHeaderTitleColor(int colorId) {
		mHeaderTitle.setShadowLayer(0, 0, 0, 0);
		mHeaderTitle.setTextColor(getResources().getColor(colorId));
	}
}
