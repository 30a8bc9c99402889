/*
 * Shows one promotional activity fetched from a remote service and lets a logged-in user join it.
 * onCreate binds the views and listeners, then initDate loads the activity on a worker thread into
 * temp_activity and posts message 0; the handler then fills in the title, validity dates, prizes,
 * description and picture gallery, or gets 1000 if the fetch failed. The join button goes through
 * joinActivityByType, which branches on the activity type into an install-and-download check, a
 * direct join, a mobile-number or nickname dialog, or a points check. Paths whose checks pass call
 * jion_activity, which posts the service's result code back as message 1 for a toast. A login
 * started from the join button resumes the join in onActivityResult.
 */
package com.cyvitec.easygame.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvitec.easygame.download.MultiDownLoadDBHelper;
import com.cyvitec.easygame.download.MultiDownloadService;
import com.cyvitec.easygame.utils.GameDetail;
import com.cyvitec.easygame.utils.GameInfor;
import com.cyvitec.easygame.utils.ImageCallback;
import com.cyvitec.easygame.utils.LoadingDialogUtil;
import com.cyvitec.easygame.utils.MyApplication;
import com.cyvitec.easygame.utils.UserPreferenceUtil;
import com.cyvitec.easygame.widget.CustomDialog;
import com.privaria.easyplay.bean.rom.Application;
import com.privaria.easyplay.bean.rom.OnlinePicture;
import com.privaria.easyplay.bean.rom.Prize;
import com.privaria.easyplay.bean.rom.User;
import com.privaria.easyplay.service.EasyPlayService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 活动广场
 */
public class EasyGame_ActivityPlace_Activity extends Activity {
	/**
	 * App id for which the detail button does nothing; the detail listener compares it with the
	 * attached app's id.
	 */
	private final int EASYGAMEID = 1181;
	private TextView easygame_activity_name, easygame_activity_validity, easygame_activity_introduce;
	private Gallery easygame_activity_pictures;
	private com.privaria.easyplay.bean.rom.Activity temp_activity;
	/**
	 * Picture count, set from getPics().size() when message 0 is handled and 0 until then; the
	 * arrow listeners keep curent between 0 and max - 1.
	 */
	private int max;
	/**
	 * Gallery index moved by the arrow buttons; it changes only in the two arrow listeners, not
	 * when the Gallery itself reports a selection.
	 */
	private int curent = 0;
	private Context mContext;
	/**
	 * 0 while the description is collapsed to two lines, 1 while expanded; the "more" label and
	 * the description share it, so a tap on either toggles the same state.
	 */
	private int flag_more = 0;
	/**
	 * Share text assembled by the share button just before it is handed to shareBySystem.
	 */
	private String sendMsg;
	private CustomDialog alertDialog;
	private Button easygame_appdetail, easygame_jionactivity;
	private LoadingDialogUtil ldu;
	private SharedPreferences spSettings = null;
	private SharedPreferences.Editor speEditor = null;
	private GameInfor infor = null;
	/**
	 * The "userstatus" preferences: isLogin reads "isonline" from them and joinActivityByType
	 * reads "username".
	 */
	private SharedPreferences sp = null;
	private SharedPreferences.Editor ed = null;
	/**
	 * Id of the app attached to the fetched activity, or 0 when the activity has none; written by
	 * the fetch thread in initDate.
	 */
	private int appID = 0;
	/**
	 * Built while the activity is constructed, so it runs on the main thread's looper, and the
	 * worker threads in this class reach the views only through it. what 0 fills the screen, 1 and
	 * 806 report a join result, 1000 reports a failed fetch.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://初始化
				// Closes the loading dialog opened by initDate before any view is filled.
				ldu.hide();
				try {
					// The type sets up the two buttons: 1, 5 and 6 label the detail button as app
					// detail; 3 relabels it for the recommended list, which its click then opens;
					// 2 hides both detail and join; 4 hides only detail. Any other type keeps the
					// layout defaults.
					int activityType = temp_activity.getActivityType();
					switch (activityType) {
					case 1:
					case 5:
					case 6:
						easygame_appdetail.setText(mContext
								.getResources()
								.getString(
										MyApplication
												.getNewId(
														"string",
														"easygame_allactivity_appdetailbtn")));
						;
						break;
					case 2:
						easygame_appdetail.setVisibility(View.GONE);
						easygame_jionactivity.setVisibility(View.GONE);
						break;
					case 3:
						easygame_appdetail
								.setText(mContext
										.getResources()
										.getString(
												MyApplication
														.getNewId(
																"string",
																"easygame_boutique")));
						break;
					case 4:
						easygame_appdetail.setVisibility(View.GONE);
						break;
					default:
						break;
					}
					// max drives the arrow buttons; an activity with 4 pictures lets curent run
					// from 0 to 3.
					max = temp_activity.getPics().size();
					String title = temp_activity.getTitle();
					Date date1 = temp_activity.getStartTime();
					Date date2 = temp_activity.getEndTime();
					// Both dates use the yyyy-MM-dd pattern and sit after the start and end label
					// strings; a null date throws here, and the catch below then skips every later
					// step.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					String starttime = sdf.format(date1);
					String endtime = sdf.format(date2);
					easygame_activity_name.setText(title);
					easygame_activity_validity
							.setText(getResources()
									.getString(
											MyApplication
													.getNewId(
															"string",
															"easygame_activity_starttime"))
									+ starttime
									+ getResources()
											.getString(
													MyApplication
															.getNewId(
																	"string",
																	"easygame_activity_endtime"))
									+ endtime);
					// Prize rows are appended to this container without clearing it first, one row
					// per prize inflated from the prize item layout; an empty prize list adds
					// nothing.
					LinearLayout easygame_ll_showprize = (LinearLayout) findViewById(MyApplication
							.getNewId("id", "easygame_ll_showprize"));
					// 查询奖品
					List<Prize> prizes = temp_activity.getPrizes();
					// 添加到奖品显示上
					for (int i = 0; i < prizes.size(); i++) {
						View view = View.inflate(EasyGame_ActivityPlace_Activity.this, MyApplication
								.getNewId("layout", "easygame_prize_item"),
								null);
						TextView easygame_prize_type = (TextView) view
								.findViewById(MyApplication.getNewId("id",
										"easygame_prize_type"));
						TextView easygame_prize_name = (TextView) view
								.findViewById(MyApplication.getNewId("id",
										"easygame_prize_name"));
						ImageView easygame_prize_pic = (ImageView) view
								.findViewById(MyApplication.getNewId("id",
										"easygame_prize_pic"));
						easygame_prize_type.setTextSize(10);
						easygame_prize_name.setTextSize(10);
						// Type and name are drawn at text size 10, with the name placed between
						// the easygame_kh1 and easygame_kh2 strings.
						easygame_prize_type.setText(prizes.get(i)
								.getPrizeType());
						easygame_prize_name
								.setText(getResources()
										.getString(
												MyApplication
														.getNewId(
																"string",
																"easygame_kh1"))
										+ prizes.get(i).getPrizeName()
										+ getResources()
												.getString(
														MyApplication
																.getNewId(
																		"string",
																		"easygame_kh2")));
						// The tag holds the same full picture URL that goes to the loader: the
						// fixed picture base followed by the prize's picture name.
						easygame_prize_pic
								.setTag("http://games.example/play/pic1.5/"+prizes.get(i)
										.getPicture());
						// loadDrawable may hand back an image at once, which is set just below;
						// the callback sets an image that arrives later and ignores a null view or
						// drawable.
						Drawable cachedImage = MultiDownloadService
								.getImageLoader().loadDrawable(easygame_prize_pic,
										"http://games.example/play/pic1.5/"+prizes.get(i).getPicture(),
										new ImageCallback() {
									@Override
									public void iamgeLoaded(
											ImageView imageView,
											Drawable imageDrawable,
											String imageString) {
										if (imageView != null
												&& imageDrawable != null)
											imageView
													.setImageDrawable(imageDrawable);
									}
								});
						if (cachedImage != null)
							easygame_prize_pic.setImageDrawable(cachedImage);
						easygame_ll_showprize.addView(view);
					}
					String content = temp_activity.getContent();
					easygame_activity_introduce.setText(content);
					// 添加图片适配器
					ImageAdapter adapter = new ImageAdapter(
							EasyGame_ActivityPlace_Activity.this,
							temp_activity.getPics());
					// The Gallery shows the same picture list that set max, so arrow indices and
					// gallery positions match.
					easygame_activity_pictures.setAdapter(adapter);
				} catch (Exception e) {
					// Any failure while filling, such as a null field or a missing resource, is
					// printed and stops the remaining steps; views already changed keep their new
					// state.
					e.printStackTrace();
				}

				break;
			case 1:
			case 806:
				// jion_activity's worker stores the service's result code under "msg"; 806 is
				// handled exactly like 1.
				Bundle bundle = msg.getData();
				// 0 shows the success text, 101 to 106 each have their own toast (104 and 105
				// share easygame_msg2), and any other code shows the join-failed text.
				int result = bundle.getInt("msg");
				if (result == 0){
					// 参与成功
					Toast.makeText(EasyGame_ActivityPlace_Activity.this,
							getResources().getString(MyApplication.getNewId("string", "easygame_jion_success")),
							Toast.LENGTH_SHORT).show();
				}else if (result == 101) {// 已参与
					Toast.makeText(EasyGame_ActivityPlace_Activity.this,
							getResources().getString(MyApplication.getNewId("string", "easygame_jion_ed")),
							Toast.LENGTH_SHORT).show();
				}else if (result == 102) {// 操作频繁，请稍后再试
					Toast.makeText(
							EasyGame_ActivityPlace_Activity.this,
							getResources().getString(
									MyApplication.getNewId("string",
											"easygame_jion_again")),
							Toast.LENGTH_SHORT).show();
				}else if (result == 103) {// 活动人数已满
					Toast.makeText(
							EasyGame_ActivityPlace_Activity.this,
							getResources().getString(
									MyApplication.getNewId("string",
											"easygame_jionenough")),
							Toast.LENGTH_SHORT).show();
				}else if (result == 104) {
					Toast.makeText(
							EasyGame_ActivityPlace_Activity.this,
							getResources().getString(
									MyApplication.getNewId("string",
											"easygame_msg2")),
							Toast.LENGTH_SHORT).show();
				}else if (result == 105) {
					Toast.makeText(
							EasyGame_ActivityPlace_Activity.this,
							getResources().getString(MyApplication.getNewId("string", "easygame_msg2")),
							Toast.LENGTH_SHORT).show();
				}else if (result == 106) {
					Toast.makeText(
							EasyGame_ActivityPlace_Activity.this,
							getResources().getString(MyApplication.getNewId("string", "easygame_msg3")),
							Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(EasyGame_ActivityPlace_Activity.this,
							getResources().getString(MyApplication.getNewId("string", "easygame_jion_failed")),
							Toast.LENGTH_SHORT).show();
				}
				
				break;
			case 1000:
				// Sent when initDate's fetch throws: the loading dialog closes and a retry hint
				// shows, and temp_activity keeps whatever value it had, null if no fetch ever
				// worked.
				ldu.hide();
				Toast.makeText(mContext, mContext.getResources().getString(MyApplication.getNewId("string", "easygame_query_retry")),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The platform requires requestWindowFeature before setContentView; here it runs even
		// before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Set before setContentView and before every getNewId lookup in this class, all of which
		// resolve resources by type and name.
		MyApplication.JAR_PACKAGE_NAME = getPackageName() + ".R";
		mContext = this;
		setContentView(MyApplication.getNewId("layout",
				"easygame_activityplace_activity"));
		ldu = new LoadingDialogUtil(this);
		sp = getSharedPreferences("userstatus", MODE_PRIVATE);
		ed = sp.edit();
		spSettings = this.getSharedPreferences("easyPlay", Context.MODE_PRIVATE);
		speEditor = spSettings.edit();
		easygame_appdetail = (Button) findViewById(MyApplication.getNewId("id",
				"easygame_appdetail"));
		easygame_jionactivity = (Button) findViewById(MyApplication.getNewId(
				"id", "easygame_jionactivity"));
		// Id supplied by the caller; a missing extra gives 0, which is still passed to the fetch.
		int activity_id = getIntent().getIntExtra("activity_id", 0);
		easygame_activity_name = (TextView) findViewById(MyApplication
				.getNewId("id", "easygame_activity_name"));
		easygame_activity_validity = (TextView) findViewById(MyApplication
				.getNewId("id", "easygame_activity_validity"));
		easygame_activity_introduce = (TextView) findViewById(MyApplication
				.getNewId("id", "easygame_activity_introduce"));
		easygame_activity_pictures = (Gallery) findViewById(MyApplication
				.getNewId("id", "easygame_activity_pictures"));
		ImageView easygame_backbtn = (ImageView) findViewById(MyApplication
				.getNewId("id", "easygame_backbtn"));
		final ImageView easygame_gallerybtn_prve = (ImageView) findViewById(MyApplication
				.getNewId("id", "easygame_gallerybtn_prve"));
		final ImageView easygame_gallerybtn_next = (ImageView) findViewById(MyApplication
				.getNewId("id", "easygame_gallerybtn_next"));
		Button easygame_share = (Button) findViewById(MyApplication.getNewId(
				"id", "easygame_share"));
		TextView easygame_openmore = (TextView) findViewById(MyApplication
				.getNewId("id", "easygame_openmore"));
		// The fetch starts before the listeners are attached; its result comes through the handler
		// on this same thread, so it is applied only after onCreate returns.
		initDate(activity_id);
		easygame_activity_pictures
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Arrow images follow the Gallery's reported position: 0 gives zuojiant
						// and youjiant, a position equal to the Gallery's current child count
						// gives the two "1" variants, any other gives zuojiant1 with youjiant.
						if (arg2 == 0) {
							easygame_gallerybtn_prve.setImageResource(MyApplication
									.getNewId("drawable", "easygame_activity_zuojiant"));
							easygame_gallerybtn_next.setImageResource(MyApplication
									.getNewId("drawable", "easygame_activity_youjiant"));
						} else if (arg2 == easygame_activity_pictures
								.getChildCount()) {
							easygame_gallerybtn_prve
									.setImageResource(MyApplication.getNewId(
											"drawable",
											"easygame_activity_zuojiant1"));
							easygame_gallerybtn_next
									.setImageResource(MyApplication.getNewId(
											"drawable",
											"easygame_activity_youjiantou1"));
						} else {
							easygame_gallerybtn_prve
									.setImageResource(MyApplication.getNewId(
											"drawable",
											"easygame_activity_zuojiant1"));
							easygame_gallerybtn_next.setImageResource(MyApplication
									.getNewId("drawable", "easygame_activity_youjiant"));
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
		// 图片轮番点击事件
		easygame_gallerybtn_prve.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				// Steps back on release, and every touch is consumed. At 0 it reselects 0;
				// otherwise it moves one back, for example from 2 to 1, and sets the arrow images
				// for the new index.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (curent <= 0) {
						easygame_activity_pictures.setSelection(0);
						curent = 0;
					} else {
						easygame_activity_pictures.setSelection(curent - 1);
						curent = curent - 1;
						if (curent == 0) {
							easygame_gallerybtn_prve
									.setImageResource(MyApplication.getNewId(
											"drawable",
											"easygame_activity_zuojiant"));
						} else if (curent == max - 1)
							easygame_gallerybtn_next
									.setImageResource(MyApplication.getNewId(
											"drawable",
											"easygame_activity_youjiantou1"));
						else {
							easygame_gallerybtn_prve
									.setImageResource(MyApplication.getNewId(
											"drawable",
											"easygame_activity_zuojiant1"));
							easygame_gallerybtn_next.setImageResource(MyApplication
									.getNewId("drawable", "easygame_activity_youjiant"));
						}
					}
				}
				return true;
			}
		});
		// Mirror of the left arrow, stepping forward up to max - 1. With max 3 and curent 1 a
		// release selects 2, and because 2 equals max - 1 the right arrow switches to youjiantou1;
		// another release stays at 2.
		easygame_gallerybtn_next.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (curent >= max - 1) {
						easygame_activity_pictures.setSelection(max - 1);
						curent = max - 1;
					} else {
						easygame_activity_pictures.setSelection(curent + 1);
						curent = curent + 1;
						if (curent == 0) {
							easygame_gallerybtn_prve
									.setImageResource(MyApplication.getNewId(
											"drawable",
											"easygame_activity_zuojiant"));
						} else if (curent == max - 1)
							easygame_gallerybtn_next
									.setImageResource(MyApplication.getNewId(
											"drawable",
											"easygame_activity_youjiantou1"));
						else {
							easygame_gallerybtn_prve
									.setImageResource(MyApplication.getNewId(
											"drawable",
											"easygame_activity_zuojiant1"));
							easygame_gallerybtn_next.setImageResource(MyApplication
									.getNewId("drawable", "easygame_activity_youjiant"));
						}
					}

				}

				return true;
			}
		});
		// Press shows the pressed background, and release clears it and closes the screen.
		// Returning true on ACTION_DOWN is what lets the listener receive the later ACTION_UP.
		easygame_backbtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					easygame_backbtn.setBackgroundResource(MyApplication
							.getNewId("drawable",
									"easygame_activity_anxiaqudxiaoguo"));
				if (event.getAction() == MotionEvent.ACTION_UP) {
					easygame_backbtn.setBackgroundResource(0);
					finish();
				}
				return true;
			}
		});
		// Logged-in users join by activity type; others are sent to LoginActivity with request
		// code 0, and onActivityResult picks the join up again. It reads temp_activity, which
		// stays null until the fetch finishes.
		easygame_jionactivity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (isLogin()) {
						// 查询活动类型
						int activityType = temp_activity.getActivityType();
						// 根据类型进行分类
						joinActivityByType(activityType);
					} else {
						Intent intent = new Intent();
						intent.setClass(EasyGame_ActivityPlace_Activity.this,
								LoginActivity.class);
						startActivityForResult(intent, 0);
					}

				} catch (Resources.NotFoundException e) {
					// Only Resources.NotFoundException is caught here; other exceptions from the
					// join path are not.
					e.printStackTrace();
				}
			}
		});
		// Share text is easygame_sharecontent1, the app name, easygame_sharecontent2, the download
		// URL and easygame_sharecontent3 joined in that order. Without a login the login screen
		// opens with no request code, so the share is not resumed afterwards.
		easygame_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isLogin()) {
					sendMsg = getResources().getString(
							MyApplication.getNewId("string",
									"easygame_sharecontent1"))
							+ temp_activity.getApp().getAppName()
							+ getResources()
									.getString(
											MyApplication.getNewId("string",
													"easygame_sharecontent2"))
							+ temp_activity.getApp().getDownloadUrl()
							+ getResources()
									.getString(
											MyApplication.getNewId("string",
													"easygame_sharecontent3"));
					MyApplication.shareBySystem(mContext, sendMsg);
				} else {
					Intent intent = new Intent(
							EasyGame_ActivityPlace_Activity.this,
							LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		// Release toggles the description between 200 lines and 2 lines, switching the label's
		// text and background along with it.
		easygame_openmore.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP)
					if (flag_more == 0) {
						easygame_activity_introduce.setMaxLines(200);
						easygame_openmore
								.setBackgroundResource(MyApplication.getNewId(
										"drawable",
										"easygame_activity_shouqi"));
						easygame_openmore.setText(getResources().getString(
								MyApplication.getNewId("string",
										"easygame_lowbtn")));
						flag_more = 1;
					} else {
						easygame_activity_introduce.setMaxLines(2);
						easygame_openmore
								.setBackgroundResource(MyApplication.getNewId(
										"drawable",
										"easygame_activity_zhankai"));
						easygame_openmore.setText(getResources().getString(
								MyApplication.getNewId("string",
										"easygame_activity_moreintroduce")));
						flag_more = 0;
					}
				return true;
			}
		});
		// Same toggle as the "more" label, driven by a tap on the description text itself.
		easygame_activity_introduce.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP)
					if (flag_more == 0) {
						easygame_activity_introduce.setMaxLines(200);
						easygame_openmore
								.setBackgroundResource(MyApplication.getNewId(
										"drawable",
										"easygame_activity_shouqi"));
						easygame_openmore.setText(getResources().getString(
								MyApplication.getNewId("string",
										"easygame_lowbtn")));
						flag_more = 1;
					} else {
						easygame_activity_introduce.setMaxLines(2);
						easygame_openmore
								.setBackgroundResource(MyApplication.getNewId(
										"drawable",
										"easygame_activity_zhankai"));
						easygame_openmore.setText(getResources().getString(
								MyApplication.getNewId("string",
										"easygame_activity_moreintroduce")));
						flag_more = 0;
					}
				return true;
			}
		});
		// Type 3 opens the recommended list; any other type opens the attached app's detail page
		// unless its id equals EASYGAMEID. A missing app throws inside the try and is only
		// printed.
		easygame_appdetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (temp_activity.getActivityType() == 3) {
					Intent intent = new Intent(mContext,
							EasyGame_BoutiqueRecom_Activity.class);
					startActivity(intent);
				} else {
					try {
						Application app = temp_activity.getApp();
						if(app.getId()!=EasyGame_ActivityPlace_Activity.this.EASYGAMEID){
							GameDetail gd = new GameDetail(EasyGame_ActivityPlace_Activity.this);
							gd.goGameDetailto(app);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	// 其他activity返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 0 is the login started by the join button. resultCode 0 equals RESULT_CANCELED,
		// so leaving login with Back also shows the join-failed text; only result code 1 resumes
		// the join, and RESULT_OK (-1) matches neither branch.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			// 未登录成功时提示参与失败
			if (resultCode == 0) {
				Toast.makeText(
						this,
						getResources().getString(
								MyApplication.getNewId("string",
										"easygame_jion_failed")),
						Toast.LENGTH_SHORT).show();
			}
			if (resultCode == 1) {
				joinActivityByType(this.temp_activity.getActivityType());
			}
			break;

		default:
			break;
		}
	}

	// 游戏未安装提示
	void showDialog() {
		// Confirmation offered when the game is missing: the positive button copies the attached
		// app's fields into a GameInfor and starts its download, and the negative button just
		// closes.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(getResources().getString(
				MyApplication.getNewId("string", "easygame_note")));
		builder.setMessage(getResources().getString(
				MyApplication.getNewId("string", "easygame_jiondialog")));
		builder.setPositiveButton(
				getResources().getString(
						MyApplication.getNewId("string", "easygame_ok")),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 下载游戏
						Application app = temp_activity.getApp();
						infor = new GameInfor();
						infor.SetGameID(app.getId());
						infor.SetGameName(app.getAppName());
						infor.SetPackageName(app.getPackageName());
						infor.SetDownUri(app.getDownloadUrl());
						infor.SetIcoName(app.getIcon());
						infor.SetPackageSize(app.getSize());
						StringBuffer sb = new StringBuffer();
						// The APK saved by this download is named after the app id, e.g. id 57
						// gives "57.apk", the name joinActivityByType looks up.
						sb.append(app.getId() + "");
						sb.append(".apk");
						String apkname = sb.toString();
						infor.SetGameAPKname(apkname);
						infor.SetGameIntroduce(app.getDescription());
						// Picture addresses are copied in list order into a plain string list for
						// the GameInfor.
						List<OnlinePicture> pics = app.getPics();
						ArrayList<String> myPics = new ArrayList<String>();
						for (int i = 0; i < pics.size(); i++) {
							OnlinePicture pic = pics.get(i);
							myPics.add(pic.getAddress());
						}
						infor.SetGamePicsList(myPics);
						// Both icon URLs are the fixed picture base plus the icon name; img is
						// stored in infor, and iconUrl, built the same way from infor's icon name,
						// goes to startDownload.
						String img = "http://games.example/play/pic1.5/" + app.getIcon();
						infor.SetGameIcoUri(img);
						String iconUrl = "http://games.example/play/pic1.5/"+ infor.GetIcoName();
						MultiDownloadService.startDownload(infor.GetGameID(),
								infor.GetGameAPKname(), infor.GetDownUri(),
								infor.GetGameName(), iconUrl,
								infor.GetPackageSize(), infor.GetPackageName(),
								true);
						// The toast appears after startDownload returns.
						Toast.makeText(
								EasyGame_ActivityPlace_Activity.this,
								getResources()
										.getString(
												MyApplication
														.getNewId(
																"string",
																"easygame_jiondownload")),
								Toast.LENGTH_SHORT).show();
					}
				});
		builder.setNegativeButton(
				getResources().getString(
						MyApplication.getNewId("string", "easygame_cancle")),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		alertDialog = builder.create();
		alertDialog.show();
	}

	// 初始化数据
	private void initDate(final int activity_id) {
		// The loading dialog stays up until the handler receives 0 or 1000.
		ldu.show(MyApplication.getNewId("string", "easygame_activity_loading"));
		new Thread() {
			@Override
			public void run() {
				try {
					EasyPlayService eps = EasyPlayService
							.getEasyPlayService("YOUR_APP_KEY");
					temp_activity = eps.getActivity(activity_id);
					if(temp_activity.getApp()==null)appID = 0;
					else appID = temp_activity.getApp().getId();
					// Message 0 is sent only after temp_activity has been set, so the handler can
					// fill the screen. If the fetch throws, 1000 closes the loading dialog and asks
					// to retry.
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1000);
				}
			}
		}.start();

	}

	// 加入活动
	void jion_activity(final Integer activityId, final String username) {
		// Runs the join on a new thread and posts what=1 carrying the service's result code. If
		// the call throws, only the stack trace is printed and no message is posted, so no toast
		// appears.
		new Thread() {
			@Override
			public void run() {
				try {
					EasyPlayService esp = EasyPlayService
							.getEasyPlayService("YOUR_APP_KEY");
					int msg = esp.addActivityRecord(activityId, username);
					Message message = Message.obtain();
					message.what = 1;
					Bundle bundle = new Bundle();
					bundle.putInt("msg", msg);
					message.setData(bundle);
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	// 未登录为false，登录为true
	boolean isLogin() {
		// Returns false when the flag has never been stored.
		return sp.getBoolean("isonline", false);
	}

	// 判断手机里有游戏没
	boolean hasGame() {
		// The loop looks for a match in the installed package list; if none returns,
		// getApplicationInfo is asked directly, which throws NameNotFoundException for a missing
		// package, and the catch turns that into false. A missing app also lands in the catch.
		try {
			String pn = temp_activity.getApp().getPackageName();
			PackageManager pm = getPackageManager();
			List<PackageInfo> paklist = pm.getInstalledPackages(0);
			for (PackageInfo packageInfo : paklist) {
				if (packageInfo.packageName == pn)
					return true;
			}
			// 未安装时下面的调用会抛出异常
			ApplicationInfo pi = null;
			pi = pm.getApplicationInfo(pn, 0);
			if (pi != null)
				return true;

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return false;
	}

	// 游戏是否在下载中并返回状态
	Integer isDownLoading(String name) {
		// Returns the stored state of the download row with that name, or -1 when there is none,
		// which joinActivityByType treats as a cue to offer the download.
		MultiDownLoadDBHelper.Info info = MultiDownloadService.getDownloadInfoByName(name);
		if (info != null) {
			return info.state;
		}
		return -1;
	}

	// 活动是否还在进行
	boolean isJoining() {
		// The comparison is strict: 50 attendees out of 50 gives false, 49 out of 50 gives true.
		return temp_activity.getAttendPersonNum() < temp_activity
				.getMaxPersonNum();
	}
	
	void joinActivityByType(int type) {
		// Activity id and username are read once up front; the username comes from key "username"
		// in "userstatus", or an empty string when absent.
		final int activityId = temp_activity.getId();
		String username = sp.getString("username", "");
		switch (type) {
		// Type 1 needs the game installed and a free place; without the game it reports the
		// download state or offers the download.
		case 1:// 01活动，需要带有游戏或者游戏下载完毕
				// 获取游戏的包名
			if (hasGame()) {
				// 执行活动的参与操作
				if (isJoining()) {
					jion_activity(activityId,username);
				} else {
					Toast.makeText(
							EasyGame_ActivityPlace_Activity.this,
							getResources()
									.getString(
											MyApplication
													.getNewId("string",
															"easygame_jionenough")),
							Toast.LENGTH_LONG).show();
				}
			} else {
				StringBuffer sb = new StringBuffer();
				// The APK name looked up in the download table is the app id plus ".apk", as the
				// download dialog saves it.
				sb.append(temp_activity.getApp().getId());
				sb.append(".apk");
				// State -1 opens the download dialog; 4, 1 or 2, and 3 each show their own toast;
				// any other state shows nothing.
				int state = isDownLoading(sb.toString());
				if (state == -1) {// 在里面去下载
					showDialog();
				} else {// 未安装提示游戏下载状态
					if (state == 4) {
						Toast.makeText(
								EasyGame_ActivityPlace_Activity.this,
								getResources()
										.getString(
												MyApplication
														.getNewId("string",
																"easygame_jiondownloaded")),
								Toast.LENGTH_LONG).show();
					} else if (state == 2 || state == 1) {
						Toast.makeText(
								EasyGame_ActivityPlace_Activity.this,
								getResources()
										.getString(
												MyApplication
														.getNewId("string",
																"easygame_jiondownloading")),
								Toast.LENGTH_LONG).show();
					} else if (state == 3) {
						Toast.makeText(
								EasyGame_ActivityPlace_Activity.this,
								getResources()
										.getString(
												MyApplication
														.getNewId("string",
																"easygame_jiondownloadpause")),
								Toast.LENGTH_LONG).show();
					}
				}
			}
			break;
		case 2:// 02活动，直接参加
			jion_activity(activityId,username);
			break;
		// Type 3 asks for the mobile number through dialog type 4, which joins once the number is
		// saved.
		case 3:// 刮刮卡获取(精品推荐)
			createModifyDialog(4,activityId);
			break;
		// Type 4 shows the points confirmation, which joins only when the stored points cover the
		// cost.
		case 4:// 积分兑换
			showDialog1(activityId,username);
			break;
		case 5:
		case 6:
			// Types 5 and 6 need a stored nickname: an empty or whitespace-only one opens the
			// nickname dialog, which joins after saving; otherwise the join runs at once. Types
			// outside 1 to 6 do nothing.
			if(UserPreferenceUtil.getStringPref(mContext, "nick", "").trim().length()<1){
				createModifyDialog(1,activityId);
			}else{
				jion_activity(activityId,username);
			}
			break;
		}
	}

	// 积分兑换弹出界面
	void showDialog1(final Integer activityId, final String username) {
		// The message is the easygame_need format filled with the activity title, its cost and the
		// stored points string. With a cost of 200 and stored "150", confirming compares 150 >=
		// 200, which is false, so the no-points toast shows.
		try {
			CustomDialog.Builder cb = new CustomDialog.Builder(this);
			cb.setTitle(mContext.getResources().getString(
					MyApplication.getNewId("string", "easygame_activity_jionbtn")));
			String msgFormat = mContext.getString(MyApplication.getNewId("string",
					"easygame_need"));
			String msgStr = String.format(msgFormat,
					temp_activity.getTitle(),
					temp_activity.getConsumeIntegral(),
					UserPreferenceUtil.getStringPref(mContext, "point", "0"));
			cb.setMessage(msgStr);
			cb.setPositiveButton(
					getResources().getString(
							MyApplication.getNewId("string", "easygame_ok")),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// The stored points must reach the cost. A non-numeric stored value
							// makes Integer.valueOf throw, and the exception is not caught inside
							// this listener.
							if (Integer.valueOf(UserPreferenceUtil.getStringPref(
									mContext, "point", "0")) >= temp_activity
									.getConsumeIntegral()) {
								jion_activity(activityId,username);
							} else {
								Toast.makeText(
										mContext,
										mContext.getResources().getString(
												MyApplication.getNewId("string",
														"easygame_nopoints")),
										Toast.LENGTH_SHORT).show();
							}
						}
					});
			cb.setNegativeButton(
					getResources().getString(
							MyApplication.getNewId("string", "easygame_cancle")),
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			Dialog dialog = cb.create();
			dialog.show();
		} catch (Exception e) {
			// A failure while building the dialog is printed and no dialog appears.
			e.printStackTrace();
		}
	}
	
	// 用户信息获取
		protected void createModifyDialog(final int type, final int activityId) {
			// Builds a dialog around one text field that starts with the stored value: type 1
			// edits the nickname, type 4 edits the mobile number with a note above the field. Any
			// other type gets an empty title and an empty preference key.
			LinearLayout ll = new LinearLayout(EasyGame_ActivityPlace_Activity.this);
			ll.setOrientation(LinearLayout.VERTICAL);
			final EditText et = new EditText(EasyGame_ActivityPlace_Activity.this);
			et.setBackgroundResource(MyApplication.getNewId("drawable","easygame_search_bg"));
			String strTitle = "";
			String strHint = "";
			String strType = "";
			switch (type) {
			case 1:// 编辑昵称
				strTitle = mContext.getResources().getString(
						MyApplication.getNewId("string",
								"easygame_personal_editnick"));
				strHint = UserPreferenceUtil.getStringPref(mContext,
						"nick", "");
				strType = "nick";
				et.setInputType(InputType.TYPE_CLASS_TEXT);
				et.setText(strHint);
				break;
			case 4:// 编辑手机号码
				strTitle = mContext.getResources().getString(
						MyApplication.getNewId("string",
								"easygame_personal_mobile"));
				strHint = UserPreferenceUtil.getStringPref(mContext,
						"mobile", "");
				strType = "mobile";
				et.setInputType(InputType.TYPE_CLASS_PHONE);
				et.setText(strHint);
				TextView tv = new TextView(EasyGame_ActivityPlace_Activity.this);
				tv.setText(getResources().getString(
						MyApplication.getNewId("string",
								"easygame_personal_editmobile_note")));
				tv.setTextColor(getResources().getColor(
						MyApplication.getNewId("color", "easygame_gray_light")));
				ll.addView(tv);
				break;
			}

			// Final copy so the click listener can use it as the preference key when saving.
			final String strTypeExt = strType;
			ll.addView(et);
			CustomDialog.Builder cb = new CustomDialog.Builder(EasyGame_ActivityPlace_Activity.this);
			cb.setTitle(strTitle)
					.setContentView(ll)
					.setPositiveButton(
							getResources().getString(
									MyApplication.getNewId("string", "easygame_ok")),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									try {
										EasyPlayService eps = EasyPlayService
												.getEasyPlayService("YOUR_APP_KEY");
										// A null service shows the network-error text and stores
										// nothing.
										if (eps == null) {
											Toast.makeText(
													mContext,
													MyApplication
															.getNewId("string",
																	"easygame_internet_wrong"),
													Toast.LENGTH_SHORT).show();
										} else {
											User user = new User();
											// This username comes from UserPreferenceUtil, not
											// from the "userstatus" preferences that
											// joinActivityByType reads.
											String userName = UserPreferenceUtil
													.getStringPref(mContext,
															"username", "");
											user.setUserName(userName);
											if (type == 1) {
												// Nicknames of 10 or more characters are refused
												// before the empty check, so only 1 to 9 characters
												// get through; "abcdefghij" (10) is rejected.
												if(et.getText().toString().length()>=10){
													Toast.makeText(mContext, MyApplication.getNewId("string", "easygame_personal_edit_toolong_9"), Toast.LENGTH_SHORT).show();
													return;
												}
												if (TextUtils.isEmpty(et.getText()
														.toString())) {
													Toast.makeText(
															mContext,
															MyApplication
																	.getNewId(
																			"string",
																			"easygame_passempty"),
															Toast.LENGTH_SHORT).show();
													return;
												}
												user.setName(et.getText()
														.toString());
											} else if (type == 4) {
												try {
													// Input shorter than 11 characters is refused;
													// anything of 11 or more passes, with no further
													// check on its content here.
													String tel = et.getText()
															.toString();
													if (tel.length() < 11) {
														Toast.makeText(
																mContext,
																getResources()
																		.getString(
																				MyApplication
																						.getNewId(
																								"string",
																								"easygame_mobilenumwrong")),
																Toast.LENGTH_SHORT)
																.show();
														return;
													}
													user.setTel(tel);
												} catch (Exception e) {
													e.printStackTrace();
												}

											}
											// A 102 from updateUserInfo shows the
											// easygame_personal_editnick_in text and reopens the
											// nickname dialog (type 1), even when this dialog
											// edited the mobile number. Any other code counts as
											// success: the text is stored under strTypeExt and the
											// join runs for userName.
											if (eps.updateUserInfo(user) == 102) {
												Toast.makeText(
														mContext,
														MyApplication
																.getNewId(
																		"string",
																		"easygame_personal_editnick_in"),
														Toast.LENGTH_SHORT).show();
												createModifyDialog(1, activityId);
											} else {
												// 更新本地信息
												UserPreferenceUtil.setStringPref(
														mContext, strTypeExt, et
																.getText().toString());
												Toast.makeText(
														mContext,
														MyApplication.getNewId(
																"string",
																"easygame_personal_editsuccess"),
														Toast.LENGTH_SHORT).show();
												jion_activity(activityId,userName);
											}
										}
									} catch (Exception e) {
										// Service failures are printed, and nothing is stored or
										// joined.
										e.printStackTrace();
									}
								}
							})
					.setNegativeButton(
							getResources().getString(
									MyApplication.getNewId("string", "easygame_cancle")),
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});

			Dialog dialog = cb.create();
			dialog.show();
		}

	// Image_Adapter
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;
		/**
		 * Replaced by the list passed to the constructor, which is kept as given, so getCount
		 * follows its size.
		 */
		private List<String> list = new ArrayList<String>();
		/**
		 * Holds the view from the most recent getView call, overwritten on each call.
		 */
		private View view;

		public ImageAdapter(Context c, List<String> list) {
			mContext = c;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the view the Gallery passes back when there is one; otherwise the gallery
			// item layout is inflated.
			if (convertView == null) {
				view = View.inflate(
						EasyGame_ActivityPlace_Activity.this,
						MyApplication.getNewId("layout",
								"easygame_gallery_item"), null);
			} else {
				view = convertView;
			}
			ImageView easygame_gallery_item_iv = (ImageView) view
					.findViewById(MyApplication.getNewId("id",
							"easygame_gallery_item_iv"));
			// Tag and load URL are the fixed picture base followed by the picture name at this
			// position.
			easygame_gallery_item_iv.setTag("http://games.example/play/pic1.5/" + list.get(position));
			Drawable cachedImage = MultiDownloadService
					.getImageLoader().loadDrawable(
							easygame_gallery_item_iv,
							"http://games.example/play/pic1.5/" + list.get(position),
							new ImageCallback() {
								@Override
								public void iamgeLoaded(ImageView imageView,
										Drawable imageDrawable,
										String imageString) {
									if (imageView != null
											&& imageDrawable != null)
										imageView
												.setImageDrawable(imageDrawable);
								}
							});
			// A cached image is set as the background, while an image delivered later through the
			// callback is set as the ImageView's drawable.
			if (cachedImage != null)
				easygame_gallery_item_iv.setBackgroundDrawable(cachedImage);
			return view;
		}
	}

}
