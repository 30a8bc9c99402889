/*
 * Shows one message in full: the title, content and time strings passed as extras by
 * SysInfoActivity are copied into three text views found by resource name through
 * ApplicationUtils.getResId. The header's option 1 closes this screen.
 */
package com.cyvitec.easygame.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvitec.easygame.widget.HeaderView;
import com.cyvitec.easygame.widget.HeaderView.OnHeaderClickListener;
import com.privaria.project.browser.utils.ApplicationUtils;

public class SysInfoDetailActivity extends Activity implements OnHeaderClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ApplicationUtils.getResId("layout", "easygame_sysinfo_detail", getPackageName()));
		
		HeaderView headerView = (HeaderView)findViewById(ApplicationUtils.getResId("id", "easygame_sysinfo_detail_header", getPackageName()));
		headerView.setOnHeaderClickListener(this);
		
		String title =  getIntent().getStringExtra("title");
		String content = getIntent().getStringExtra("content");
		// The time arrives already formatted by SysInfoActivity, and any missing extra comes back
		// as null.
		String time = getIntent().getStringExtra("time");
		
		TextView tvTitle = (TextView) findViewById(ApplicationUtils.getResId("id", "title", getPackageName()));
		tvTitle.setText(title);
		TextView tvContent = (TextView) findViewById(ApplicationUtils.getResId("id", "content", getPackageName()));
		tvContent.setText(content);
		TextView tvTime = (TextView) findViewById(ApplicationUtils.getResId("id", "time", getPackageName()));
		tvTime.setText(time);
	}
	
	// 页头接口
	@Override
	public void OnHeaderClick(View v, int option) {
		// Only option 1 is handled; other header options do nothing.
		switch (option) {
		case 1:
			finish();
			break;
		default:
			break;
		}
	}
}
