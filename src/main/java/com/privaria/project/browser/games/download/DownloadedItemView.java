/*
 * A list row that shows a finished game download's name with delete and install buttons whose
 * click handlers are supplied by the adapter. Built in code, it inflates its own layout before
 * binding widgets; inflated from XML, it binds them in onFinishInflate. Layout and ids are looked
 * up by name at run time through ApplicationUtils.getResId.
 */
package com.privaria.project.browser.games.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privaria.project.browser.download.GameObject;
import com.privaria.project.browser.utils.ApplicationUtils;

public  class DownloadedItemView extends RelativeLayout
{	
	private TextView txtTitle ;
	private Button btnDelete,btnInstall;	
	private Context mContext;
	private LayoutInflater mInflater;
	
	public DownloadedItemView(Context context)
	{
		super(context);
		mContext=context;
		inflateLayout();
	}
	
	/**
	 * Does not inflate a layout; its children come from the XML and are bound in onFinishInflate.
	 */
	public DownloadedItemView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext=context;
	}
	private void inflateLayout(){
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root=mInflater.inflate(ApplicationUtils.getResId("layout", "browser_downloaded_item_view", mContext.getPackageName()), null);
		this.addView(root);
		initializeWidget();
	}
	@Override
	protected void onFinishInflate()
	{		
		super.onFinishInflate();
		initializeWidget();
	}	
	
	private void initializeWidget()
	{
		
		txtTitle=(TextView)findViewById(ApplicationUtils.getResId("id", "browser_title", mContext.getPackageName()));
		btnInstall=(Button)findViewById(ApplicationUtils.getResId("id", "browser_install_btn", mContext.getPackageName()));
		btnDelete=(Button)findViewById(ApplicationUtils.getResId("id", "browser_delete_btn", mContext.getPackageName()));
	}	
	/**
	 * Needs the widgets bound first, by either constructor path, or txtTitle is null.
	 */
	public void setData(GameObject song){
		txtTitle.setText((CharSequence) song.getName());
	}
	public void setBtnDeleteListener(OnClickListener listener){
		btnDelete.setOnClickListener(listener);
	}
	public void setBtnInstallListener(OnClickListener listener){
		btnInstall.setOnClickListener(listener);
	}
	
}
