/*
 * Fetches a random "guess you like" list on a background thread, asking for 8 entries. A handler
 * then lays out each keyword as a TextView inside a RelativeLayout, with a fixed position, size
 * and colour for each index. Touching a word opens the detail page of the application recommended
 * for it. The refresh button repeats the fetch, and each reply replaces every word shown.
 */
package com.cyvitec.easygame.activity;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvitec.easygame.utils.GameDetail;
import com.cyvitec.easygame.utils.MyApplication;
import com.privaria.easyplay.bean.rom.Application;
import com.privaria.easyplay.bean.rom.GuessYouLike;
import com.privaria.easyplay.service.EasyPlayService;
import com.privaria.project.browser.utils.Common;

import java.util.List;

/**
 * 猜你喜欢界面，随机加载推荐词条
 */
public class GuesslikeTab1Activity extends Activity implements View.OnClickListener {
	private ImageView mImage = null; // 刷新按钮

	/**
	 * Written by the worker thread and read by the handler on the UI thread. A failed fetch leaves
	 * the previous value in place.
	 */
	List<GuessYouLike> alGyl = null;
	String TAG = "Guessliketab1Activity";

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message redraws the words from the current alGyl.
			generateGuessRandom();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MyApplication.getNewId("layout", "easygame_guess_tab1"));
		mImage = (ImageView) findViewById(MyApplication.getNewId("id",
				"easygame_refresh_bt"));

		// 猜你喜欢和热搜词随机刷新各个terms
		mImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startLoadThread();
			}
		});

		startLoadThread();
	}

	// 触发加载
	private void startLoadThread() {
		new Thread() {
			public void run() {
				try {
					EasyPlayService easyplaySvr = EasyPlayService
							.getEasyPlayService(Common.channelID);

					alGyl = easyplaySvr
							.getGuessYouLikeRandomList(Integer.valueOf(8));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent even when the call threw, so the layout is redrawn from the old list, or
				// left empty if alGyl is still null.
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	// 猜你喜欢和热搜词随机刷新各个terms
	private void generateGuessRandom() {
		RelativeLayout rlGuess = (RelativeLayout) findViewById(MyApplication
				.getNewId("id", "easygame_rlGuessLike"));
		// Old words are removed first so that a refresh replaces them. A null or empty list leaves
		// the area blank.
		rlGuess.removeAllViews();

		// This reduces to alGyl being non-null and non-empty.
		if (alGyl != null && (alGyl == null || alGyl.size() > 0)) {
			for (int i = 0; i < alGyl.size(); i++) {
				int Left = 82;
				int Top = 32;
				int Size = 24;
				int color;
				int j = i;
				// Indices 0 to 7 each have their own margin, size and colour. Any index past 7
				// takes the default slot, so such words would share one position.
				switch (j) {
				case 0:
					Left = 82;
					Top = 20;
					Size = 20;
					color = MyApplication.getNewId("color", "easygame_hotword1");
					break;
				case 1:
					Left = 200;
					Top = 72;
					Size = 30;
					color = MyApplication.getNewId("color", "easygame_hotword2");
					break;
				case 2:
					Left = 20;
					Top = 117;
					Size = 20;
					color = MyApplication.getNewId("color", "easygame_hotword3");
					break;
				case 3:
					Left = 84;
					Top = 169;
					Size = 36;
					color = MyApplication.getNewId("color", "easygame_hotword4");
					break;
				case 4:
					Left = 270;
					Top = 244;
					Size = 20;
					color = MyApplication.getNewId("color", "easygame_hotword5");
					break;
				case 5:
					Left = 74;
					Top = 287;
					Size = 20;
					color = MyApplication.getNewId("color", "easygame_hotword6");
					break;
				case 6:
					Left = 103;
					Top = 341;
					Size = 24;
					color = MyApplication.getNewId("color", "easygame_hotword7");
					break;
				case 7:
					Left = 317;
					Top = 300;
					Size = 16;
					color = MyApplication.getNewId("color", "easygame_hotword8");
					break;
				default:
					Left = 82;
					Top = 32;
					Size = 24;
					color = MyApplication.getNewId("color", "easygame_hotword1");
					break;
				}
				ColorStateList csl = getResources().getColorStateList(color);
				final TextView tv = new TextView(this);
				String ss = alGyl.get(i).getKeyWord();

				// Keywords are cut to their first 6 characters. For example, an 8-character
				// keyword keeps only its first 6. The marquee settings then apply to whatever
				// still overflows.
				if (alGyl.get(i).getKeyWord().length() > 6) {
					ss = alGyl.get(i).getKeyWord().substring(0, 6);
				}

				tv.setText(ss);
				tv.setTextColor(csl);
				tv.setTextSize(Size);

				// 文本超出宽度时跑马灯显示
				tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				tv.setSingleLine(true);
				tv.setMarqueeRepeatLimit(6);
				// J copies the index for the listener. The entry itself is read from alGyl only
				// when the touch ends.
				final int J = j;

				tv.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						// Down highlights the word, and up clears the highlight and opens the
						// detail page. Returning true consumes every event, so no click listener
						// on the word runs.
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							v.setBackgroundColor(getResources().getColor(MyApplication.getNewId("color", "easygame_blue")));
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							v.setBackgroundColor(Color.TRANSPARENT);
							setOnClickHandler(alGyl.get(J));
						}
						return true;
					}
				});

				RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Margins place each word by its left and top offset inside the RelativeLayout.
				lp1.setMargins(Left, Top, 0, 0);
				rlGuess.addView(tv, lp1);

				Animation mAnimation = AnimationUtils.loadAnimation(this,
						MyApplication.getNewId("anim",
								"easygame_zoom_hotwords"));
				// The animation runs on the whole container and is started again for each word
				// added.
				rlGuess.startAnimation(mAnimation);
			}
		}
	}

	protected void setOnClickHandler(GuessYouLike gy) {
		// Opens the detail page of the application attached to the keyword, not a search for the
		// keyword itself.
		Application app = gy.getRecApp();
		GameDetail gd=new GameDetail(this);
		gd.goGameDetailto(app);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
	}
}
