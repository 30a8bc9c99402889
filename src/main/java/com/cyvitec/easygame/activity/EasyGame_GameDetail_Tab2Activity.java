/*
 * Lists and posts comments for one app. onCreate asks Comments to load the list and shows a
 * loading dialog, and the list arrives on the handler as message 601. A send by a user marked
 * online builds a Comment from the stored preferences and the typed text, while others are sent to
 * LoginActivity. A successful post comes back as 602: the pending comment is completed, put at the
 * top of the list and counted on the detail screen. A background thread then asks for reward
 * points, and the result comes back as message 5 and is added to the stored "point" preference.
 */
package com.cyvitec.easygame.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.cyvitec.easygame.adapter.AppCommentsAdapter;
import com.cyvitec.easygame.utils.AppPreferencesUtil;
import com.cyvitec.easygame.utils.Comments;
import com.cyvitec.easygame.utils.LoadingDialogUtil;
import com.cyvitec.easygame.utils.MyApplication;
import com.cyvitec.easygame.utils.UserPreferenceUtil;
import com.privaria.easyplay.bean.rom.Comment;
import com.privaria.easyplay.bean.rom.RewardIntegralPlan;
import com.privaria.easyplay.service.EasyPlayService;
import com.privaria.project.browser.utils.ApplicationUtils;
import com.privaria.project.browser.utils.Common;

import java.util.LinkedList;
import java.util.List;

public class EasyGame_GameDetail_Tab2Activity extends Activity {

	private Context mContext;
	private AppCommentsAdapter aca;
	private LoadingDialogUtil ldu;
	private ListView easygame_gamedetail_tab2_listview;
	/**
	 * Cap on the input length, enforced by the LengthFilter set below.
	 */
	private final int MAXTEXTCOUNT = 100;
	/**
	 * Written by the thread in addpoint and read when message 5 arrives.
	 */
	private int points;
	/**
	 * Comment last sent. Case 602 completes and inserts this object, so a send click must set it
	 * before the reply arrives.
	 */
	private Comment comment;
	/**
	 * Replaced by the loaded list on message 601; new comments go in at index 0.
	 */
	private List<Comment> list = new LinkedList<Comment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setTheme(android.R.style.Theme_NoTitleBar);
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(MyApplication.getNewId("layout", "easygame_gamedetail_tab2"));
		final Intent intent = getIntent();
		// Long to int through a string, for example 42L becomes "42" and then 42. An id outside
		// int range makes Integer.valueOf throw NumberFormatException.
		final int appid = Integer.valueOf(new StringBuilder(String.valueOf(intent
				.getLongExtra("appid", 0))).toString());
		final Comments comments = new Comments(mContext);
		easygame_gamedetail_tab2_listview = (ListView) findViewById(MyApplication.getNewId(
				"id", "easygame_gamedetail_tab2_listview"));
		final EditText easygame_gamedetail_tab2_editext = (EditText) findViewById(MyApplication.getNewId(
				"id", "easygame_gamedetail_tab2_editext"));
		final Animation shake = AnimationUtils.loadAnimation(this,
				ApplicationUtils.getResId("anim", "easygame_shake", mContext.getPackageName()));
		Button easygame_gamedetail_tab2_sendbtn = (Button) findViewById(MyApplication.getNewId(
				"id", "easygame_gamedetail_tab2_sendbtn"));
		// Warns with a toast when typing into a field that already holds 100 characters; the super
		// call still trims the new text to fit.
		InputFilter[] filters = { new InputFilter.LengthFilter(MAXTEXTCOUNT) {

			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				// Fires only when text is being added and the field is exactly full, which
				// includes replacing a selection in a full field.
				if (source.length() > 0 && (dest.length() == MAXTEXTCOUNT)) {
					Toast.makeText(
							mContext,
							getResources().getString(
									MyApplication.getNewId("string", "easygame_maxtext")), Toast.LENGTH_SHORT).show();
				}
				return super.filter(source, start, end, dest, dstart, dend);
			}
		} };
		easygame_gamedetail_tab2_editext.setFilters(filters);
		easygame_gamedetail_tab2_sendbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String cc = easygame_gamedetail_tab2_editext.getText().toString();
				int textLength = cc.length();
				// Only a length of zero is refused, so text made only of spaces is still sent.
				if (textLength <= 0) {
					Toast.makeText(
							mContext,
							getResources().getString(
									MyApplication.getNewId("string",
											"easygame_commonts_blank")), Toast.LENGTH_SHORT).show();
				} else {
					boolean isonline = UserPreferenceUtil.getBooleanPref(
							mContext, "isonline", false);
					// Login state comes from the "isonline" preference. An offline user is sent to
					// LoginActivity and the typed text stays in the box.
					if (isonline) {
						comment = new Comment();
						comment.setAppId(appid);
						comment.setPhoneType(Build.MODEL);
						String userName = UserPreferenceUtil.getStringPref(
								mContext, "username", "");
						comment.setUserName(userName);
						comment.setUserHeadPic(UserPreferenceUtil.getStringPref(
								mContext, "head", "0"));
						comment.setContent(easygame_gamedetail_tab2_editext
								.getText().toString());
						// The reply comes through the handler as message 602. The box is shaken
						// and cleared at once, without waiting for that reply.
						comments.addComments(comment, handler);
						easygame_gamedetail_tab2_editext.startAnimation(shake);
						easygame_gamedetail_tab2_editext.setText("");
					} else {
						Intent intent = new Intent();
						intent.setClass(mContext, LoginActivity.class);
						EasyGame_GameDetail_Tab2Activity.this.startActivity(intent);
					}
				}
			}
		});

		// The load starts before the dialog is shown; the handler hides the dialog on any message
		// it receives.
		comments.getAppComments(appid, handler);
		ldu = new LoadingDialogUtil(mContext);
		ldu.show(MyApplication.getNewId("string", "easygame_loading"));
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message, including 602 and 5.
			ldu.hide();
			switch (msg.what) {
			case 601:
				list = (List<Comment>) msg.obj;
				aca = new AppCommentsAdapter(mContext, list);
				easygame_gamedetail_tab2_listview.setAdapter(aca);
				// The detail screen's count is reset to the loaded list's size, then message 0
				// makes it relabel its comments button.
				EasyGame_GameDetail_Activity.commentnum = list.size();
				EasyGame_GameDetail_Activity.getHandler().sendEmptyMessage(0);
				break;
			case 602:
				Comment result = (Comment) msg.obj;
				String nick = UserPreferenceUtil.getStringPref(mContext, "nick",
						getResources().getString(
								MyApplication.getNewId("string", "easygame_nickno")));
				String userPic = UserPreferenceUtil.getStringPref(mContext, "head",
						"0");
				// The head picture from the reply replaces the stored one, and the floor number
				// and time also come from the reply. The name is the "nick" preference, which
				// defaults to the no-nickname string.
				comment.setUserHeadPic(userPic);
				comment.setUserName(nick);
				comment.setUserHeadPic(result.getUserHeadPic());
				comment.setFloorNum(result.getFloorNum());
				comment.setTime(result.getTime());
				// This relies on message 601 having built aca from this list before any post
				// succeeds.
				list.add(0, comment);
				aca.notifyDataSetChanged();
				EasyGame_GameDetail_Activity.commentnum += 1;
				EasyGame_GameDetail_Activity.getHandler().sendEmptyMessage(0);
				String name = UserPreferenceUtil.getStringPref(mContext, "username",
						"");
				boolean isOnLine = UserPreferenceUtil.getBooleanPref(mContext,
						"isonline", false);
				// Points are requested only if the user is still marked online when the reply
				// arrives.
				if (isOnLine) {
					addpoint(name, RewardIntegralPlan.REWARD_TYPE.PUBLISH_COMMENT);
				}
				break;
			case 5:
				// A result of 0 or less shows and stores nothing. With a stored "120" and 5
				// points, the stored value becomes "125".
				if (points > 0) {
					Toast.makeText(
							mContext,
							mContext.getResources().getString(
									MyApplication.getNewId("string", "easygame_commonts"))
									+ points, Toast.LENGTH_LONG).show();
					String oldpoint = UserPreferenceUtil.getStringPref(mContext,
							"point", "0");
					UserPreferenceUtil.setStringPref(mContext, "point",
							new StringBuilder(String.valueOf(Integer.valueOf(oldpoint)
									+ points)).toString());
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Runs off the main thread. The points returned by updateIntegral go into the field, and then
	 * message 5 is sent; any exception ends the thread without sending a message.
	 */
	void addpoint(final String name, final RewardIntegralPlan.REWARD_TYPE rewardType) {
		// 修改用户积分
		new Thread() {
			public void run() {
				try {
					EasyPlayService eps = EasyPlayService.getEasyPlayService(Common.channelID);
					points = eps.updateIntegral(name, rewardType.getIndex());
					handler.sendEmptyMessage(5);
				} catch (Exception e) {
				}
			};
		}.start();
	}

}
