package com.cyvitec.easygame.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvitec.easygame.activity.DownloadManagerActivity;
import com.cyvitec.easygame.activity.GuesslikeActivity;
import com.cyvitec.easygame.activity.PersonalActivity;
import com.cyvitec.easygame.activity.SettingsActivity;
import com.cyvitec.easygame.utils.SysInfoUtil;
import com.privaria.project.browser.utils.ApplicationUtils;

/**
 * The game centre's title bar (layout easygame_maintitle): its buttons open the settings, the
 * download manager, the personal centre and the search; a mark on the personal button tells of
 * unread messages.
 */
public class MainTitle extends LinearLayout implements View.OnClickListener {

	private Context mContext;
	private View newIcon;

	public MainTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(getId("layout", "easygame_maintitle"), this);
		findViewById(getId("id", "main_setting")).setOnClickListener(this);
		findViewById(getId("id", "main_download")).setOnClickListener(this);
		findViewById(getId("id", "main_personal")).setOnClickListener(this);
		findViewById(getId("id", "main_search")).setOnClickListener(this);
		newIcon = findViewById(getId("id", "easygame_newicon"));
	}

	/**
	 * Shows the mark when the message centre holds unread messages.
	 */
	public void checkNews() {
		int unread = new SysInfoUtil(mContext).getUnreadSysInfo();
		newIcon.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		Class<?> target = null;
		if (v.getId() == getId("id", "main_setting")) {
			target = SettingsActivity.class;
		} else if (v.getId() == getId("id", "main_download")) {
			target = DownloadManagerActivity.class;
		} else if (v.getId() == getId("id", "main_personal")) {
			target = PersonalActivity.class;
		} else if (v.getId() == getId("id", "main_search")) {
			target = GuesslikeActivity.class;
		}
		if (target != null) {
			Intent intent = new Intent(mContext, target);
			mContext.startActivity(intent);
		}
	}

	private int getId(String type, String name) {
		return ApplicationUtils.getResId(type, name, mContext.getPackageName());
	}
}
