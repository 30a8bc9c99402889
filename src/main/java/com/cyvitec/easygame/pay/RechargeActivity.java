/*
 * Recharge screen: shows the user's avatar, name and balance, lets the user pick an amount from a
 * dropdown, and starts a payment task with it. onResume shows the stored "usermoney" preference at
 * once and also asks UserCenterUtil to refresh it, passing a handler whose message 50 re-reads
 * that preference. Each preset in the dropdown strips the currency label from its text, puts the
 * number in the SpinnerButton and updates the gold preview. The recharge button parses that number
 * and runs a new RechargeTaks, and the record button opens the history screen.
 */
package com.cyvitec.easygame.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvitec.easygame.activity.EasyGame_Record_Activity;
import com.cyvitec.easygame.pay.utils.SpinnerButton;
import com.cyvitec.easygame.utils.MyApplication;
import com.cyvitec.easygame.utils.UserCenterUtil;
import com.cyvitec.easygame.utils.UserHead;
import com.cyvitec.easygame.utils.UserPreferenceUtil;
import com.cyvitec.easygame.widget.HeaderView;
import com.privaria.project.browser.utils.ApplicationUtils;

public class RechargeActivity extends Activity implements View.OnClickListener {
	private Context mContext;
	private String mUserName;
	private ImageView mHeadImg;
	private TextView mName;
	private TextView mGlodBalance;
	private Button mRechargeBt;
	private SpinnerButton mRechargeEdit;
	private TextView mRechargeGlod;
	private Button mRechargeRecord;

	/**
	 * Last shown balance, parsed from the "usermoney" preference, which defaults to "0".
	 */
	private double mRecharge = 0;

	private HeaderView mHeaderView;
	private AsyncTask<PayMessage, Void, TaskMessage> mRechargeTaks;
	/**
	 * Message 50 means the stored balance may have changed, so the handler reads the preference
	 * again and redraws it.
	 */
	private Handler handler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 50) {
				String usermoney= UserPreferenceUtil.getStringPref(RechargeActivity.this,
						"usermoney","0");
				mRecharge = Double.parseDouble(usermoney);
				setGlodBalance(mRecharge);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		
		mUserName = UserPreferenceUtil.getStringPref(this, 
				"username", 
				getResources().getString(MyApplication.getNewId("string","easygame_nickno")));
		// finish() does not end onCreate, so the layout is still set and initView still runs
		// before the activity closes.
		if(mUserName == null || mUserName.length() <1) {
			Toast.makeText(this,
					getString(ApplicationUtils.getResId("string", "user_name_error", this.mContext.getPackageName())),
					Toast.LENGTH_LONG).show();
			this.finish();
		}
		setContentView(MyApplication.getNewId("layout",
				"pay_recharge_layout"));
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Passes the handler so a later message 50 can redraw the balance; the lines after it show
		// the cached value in the meantime.
		new UserCenterUtil(this).setUserMoney(handler);
		String usermoney= UserPreferenceUtil.getStringPref(this,
				"usermoney","0");
		// parseDouble throws NumberFormatException if the stored value is not numeric.
		mRecharge = Double.parseDouble(usermoney);
		setGlodBalance(mRecharge);
		
	}
	/**
	 * Convenience entry point: starts this activity from any Context with no extras.
	 */
	public static void startRechargeActivity(Context con){
		Intent it = new Intent(con, RechargeActivity.class);
		con.startActivity(it);
	}
	public void initView() {
		mHeadImg = (ImageView) findViewById(ApplicationUtils.getResId("id",
				"head_img", this.mContext.getPackageName()));
		mName = (TextView) findViewById(ApplicationUtils.getResId("id", "name",
				this.mContext.getPackageName()));
		mGlodBalance = (TextView) findViewById(ApplicationUtils.getResId("id",
				"money", this.mContext.getPackageName()));
		mRechargeRecord = (Button) findViewById(ApplicationUtils.getResId("id",
				"recharge_record", this.mContext.getPackageName()));
		mRechargeRecord.setOnClickListener(this);

		mRechargeEdit = (SpinnerButton) findViewById(ApplicationUtils.getResId(
				"id", "recharge_money", this.mContext.getPackageName()));
		mRechargeGlod = (TextView) findViewById(ApplicationUtils.getResId(
				"id", "gold", this.mContext.getPackageName()));
		
		TextView easygame_callnumber = (TextView) findViewById(MyApplication.getNewId("id", "easygame_callnumber"));
		easygame_callnumber.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_DIAL opens the dialer with the number from the resource, without placing
				// the call. Returning false leaves the touch unconsumed.
				Uri uri = Uri.parse("tel:"+getResources().getString(MyApplication.getNewId("string","recharge_help_phone_label1")));
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
				return false;
			}
		});

		// Runs when the dropdown view is created, sending taps on all nine presets textView0
		// through textView8 to one shared listener.
		mRechargeEdit.setResIdAndViewCreatedListener(
				ApplicationUtils.getResId("layout", "pay_recharge_choice_money",
						this.mContext.getPackageName()), new SpinnerButton.ViewCreatedListener() {
					@Override
					public void onViewCreated(View v) {
						v.findViewById(
								ApplicationUtils.getResId("id","textView0",RechargeActivity.this.mContext.getPackageName()))
								.setOnClickListener(mChoiseMoneyListener);
						v.findViewById(ApplicationUtils.getResId("id", "textView1",RechargeActivity.this.mContext.getPackageName())).setOnClickListener(
								mChoiseMoneyListener);
						v.findViewById(ApplicationUtils.getResId("id", "textView2",RechargeActivity.this.mContext.getPackageName())).setOnClickListener(
								mChoiseMoneyListener);
						v.findViewById(ApplicationUtils.getResId("id", "textView3",RechargeActivity.this.mContext.getPackageName())).setOnClickListener(
								mChoiseMoneyListener);

						v.findViewById(ApplicationUtils.getResId("id", "textView4",RechargeActivity.this.mContext.getPackageName())).setOnClickListener(
								mChoiseMoneyListener);

						v.findViewById(ApplicationUtils.getResId("id", "textView5",RechargeActivity.this.mContext.getPackageName())).setOnClickListener(
								mChoiseMoneyListener);

						v.findViewById(ApplicationUtils.getResId("id", "textView6",RechargeActivity.this.mContext.getPackageName())).setOnClickListener(
								mChoiseMoneyListener);

						v.findViewById(ApplicationUtils.getResId("id", "textView7",RechargeActivity.this.mContext.getPackageName())).setOnClickListener(
								mChoiseMoneyListener);

						v.findViewById(ApplicationUtils.getResId("id", "textView8",RechargeActivity.this.mContext.getPackageName())).setOnClickListener(
								mChoiseMoneyListener);

					}
				});
		// Starts at 10, and the gold preview is set to match, so both agree before any choice is
		// made.
		mRechargeEdit.setText("10");
		changeRechargeGoldText(10);

		mHeaderView = (HeaderView) findViewById(ApplicationUtils.getResId("id",
				"recharge_header", this.mContext.getPackageName()));
		mHeaderView
				.setOnHeaderClickListener(new HeaderView.OnHeaderClickListener() {

					@Override
					public void OnHeaderClick(View v, int option) {
						RechargeActivity.this.finish();
					}
				});
		mRechargeBt = (Button) findViewById(ApplicationUtils.getResId("id",
				"recharge_bt", this.mContext.getPackageName()));
		mRechargeBt.setOnClickListener(this);

		// The "head" preference holds an avatar index, default "0", and UserHead maps it to a
		// drawable.
		int head = Integer.parseInt(UserPreferenceUtil.getStringPref(this, 
				"head", "0"));
		UserHead uh = new UserHead();
		mHeadImg.setImageResource(uh.getUserHeadsById(head));
		setUserName(mUserName);
	}

	private void setUserName(String userName) {
		mName.setText(new StringBuilder()
				.append(getString(ApplicationUtils.getResId("string",
								"name_label", this.mContext.getPackageName())))
				.append(userName).toString());
	}

	private void setGlodBalance(double balance) {
		mGlodBalance.setText(new StringBuilder()
				.append(getString(ApplicationUtils.getResId("string",
						"glod_label", this.mContext.getPackageName())))
				.append(balance).toString());
	}

	@Override
	public void onClick(View v) {
		// The recharge button is matched by looking up its id, while the record button is matched
		// by reference.
		if (v.getId() == ApplicationUtils.getResId("id", "recharge_bt",
				this.mContext.getPackageName())) {
			String moneyStr = mRechargeEdit.getText().toString();
			// parseInt fails with NumberFormatException if the spinner text is not a whole number.
			// The int is widened to double for PayoffOrder.
			int money = Integer.parseInt(moneyStr);
			PayoffOrder(mUserName, money);
		} else if (v == mRechargeRecord) {
			startActivity(new Intent(this, EasyGame_Record_Activity.class));
		}
	}

	/**
	 * Shared by every preset: it closes the dropdown and strips the currency label from the tapped
	 * text. If the label is "X", the text "50X" becomes 50, which goes into the spinner and the
	 * gold preview.
	 */
	private class ChoiseMoneyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			RechargeActivity.this.mRechargeEdit.dismiss();
			String str = ((TextView) v).getText().toString();
			String temp = str.replace(
					RechargeActivity.this.getResources().getString(MyApplication.getNewId("string", "yuan_label")),
						 "");
			int money = Integer.parseInt(temp);
			RechargeActivity.this.mRechargeEdit.setText(new StringBuilder()
					.append(money).toString());
			changeRechargeGoldText(money);
		}
	}

	/**
	 * A field initializer, so it is set when the activity is constructed, before onCreate and
	 * before onViewCreated can use it.
	 */
	private ChoiseMoneyListener mChoiseMoneyListener = new ChoiseMoneyListener();

	private void changeRechargeGoldText(int money) {

		String str = getString(ApplicationUtils.getResId("string",
				"money_to_glod_label", this.mContext.getPackageName()));
		// The rate is 1, so 10 gives a preview of 10 gold.
		String text = String.format(str, money * 1);
		mRechargeGlod.setText(text);
	}

	/**
	 * Builds the name and amount into a PayMessage and runs a fresh RechargeTaks, since an
	 * AsyncTask instance can execute only once.
	 */
	private void PayoffOrder(String name, double money) {
		PayMessage msg = new PayMessage();

		msg.name = name;
		msg.money = money;
		mRechargeTaks = new RechargeTaks(this);
		mRechargeTaks.execute(msg);
	}

	/**
	 * Argument passed to RechargeTaks: the user name and the amount chosen.
	 */
	class PayMessage {
		String name;
		double money;
	}

}
