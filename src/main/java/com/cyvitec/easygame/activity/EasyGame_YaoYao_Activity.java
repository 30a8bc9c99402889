/*
 * A shake-to-draw lottery screen. onCreate reads the entry type ("partvalue") and user name and
 * opens the "userstatus" preferences. onResume starts listening to the accelerometer, and the
 * first strong enough shake calls sendResult, which asks EasyPlayService for a prize on a worker
 * thread. The handler then adjusts the stored points, vibrates, opens the result screen and
 * finishes; on failure it re-arms the shake. alreadyGot is the guard shared by the sensor
 * callback, the handler and onResume.
 */
package com.cyvitec.easygame.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;

import com.cyvitec.easygame.utils.LoadingDialogUtil;
import com.cyvitec.easygame.utils.MyApplication;
import com.cyvitec.easygame.widget.HeaderView;
import com.privaria.easyplay.bean.rom.LotteryPrize;
import com.privaria.easyplay.bean.rom.Prize;
import com.privaria.easyplay.service.EasyPlayService;
import com.privaria.project.browser.utils.ApplicationUtils;

public class EasyGame_YaoYao_Activity extends Activity implements
		SensorEventListener,HeaderView.OnHeaderClickListener {
	/**
	 * True from an accepted shake until a failed request or the next onResume, so it blocks
	 * duplicate requests.
	 */
	private boolean alreadyGot = false;
	private SensorManager mSensorManager;
	private Vibrator vibrator;
	private LoadingDialogUtil ldu;
	private int partvalue;
	private String userName;
	private SharedPreferences sp = null;
	private SharedPreferences.Editor ed = null;
	/**
	 * Written on the worker thread and read by the handler only after message 0, which is sent
	 * after the assignment.
	 */
	private Prize acquireResult;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try{
					ldu.hide();
					vibrator.vibrate(500);
					Intent intent = new Intent();
					intent.setClass(EasyGame_YaoYao_Activity.this,
							EasyGame_PrizeResult_Activity.class);
					intent.putExtra("username", userName);// 标记参与抽奖的用户
					intent.putExtra("prizename",
							acquireResult.getPrizeName());
					intent.putExtra("prizepic", acquireResult.getPicture());
					// Example: a 150-point entry that wins 20 points with a stored "300" saves 300
					// + 20 - 150 = 170.
					int temp = 0;//记录要消费的积分数
					if (partvalue == LotteryPrize.LOTTERY_TYPE.CONSUM50POINTS.getIndex()) {
						temp = 50;
					}
					if (partvalue == LotteryPrize.LOTTERY_TYPE.CONSUM150POINTS.getIndex()) {
						temp = 150;
					}
					// The cost is only deducted when the prize carries points; a prize worth zero
					// points leaves the stored value unchanged.
					if(acquireResult.getIntegralValue() > 0){//修改我的积分
						String oldpoint = sp.getString("point", "0");
						// Points are kept as a string. A non-numeric stored value throws here, and
						// the catch then skips the result screen.
						ed.putString("point", (Integer.valueOf(oldpoint) + (acquireResult.getIntegralValue() - temp)) + "");
						ed.commit();
					}
					startActivity(intent);
					EasyGame_YaoYao_Activity.this.finish();
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			case 1:
				// Clearing the guard lets the next shake retry while this screen stays open.
				ldu.hide();
				alreadyGot = false;
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(MyApplication.getNewId("layout",
				"easygame_yaoyao_activity"));
		ldu = new LoadingDialogUtil(this);
		HeaderView headerView = (HeaderView) findViewById(ApplicationUtils.getResId("id", "easygame_yaoyao_header", 
				getPackageName()));
		headerView.setOnHeaderClickListener(this);
		sp = getSharedPreferences("userstatus",
				Activity.MODE_PRIVATE);
		ed = sp.edit();
		Intent intent = getIntent();
		// A missing extra counts as the 50-point entry type.
		partvalue = intent.getIntExtra("partvalue",
				LotteryPrize.LOTTERY_TYPE.CONSUM50POINTS.getIndex());
		userName = intent.getStringExtra("username");

		mSensorManager = (SensorManager) this
				.getSystemService(SENSOR_SERVICE);
		vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
		alreadyGot = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-arms the shake and registers the listener that onPause unregisters.
		alreadyGot = false;
		mSensorManager.registerListener(this, mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onStop() {
		mSensorManager.unregisterListener(this);
		super.onStop();
	}

	@Override
	protected void onPause() {
		mSensorManager.unregisterListener(this);
		super.onPause();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		// values[0]:X轴，values[1]：Y轴，values[2]：Z轴
		float[] values = event.values;
		// Readings are in m/s². Gravity alone is about 9.8 on one axis, so a device at rest stays
		// under the threshold of 14. Readings of (3, 15.2, 9.8) would trigger a draw.
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			// 摇一摇灵敏度阈值
			if (((Math.abs(values[0]) > 14 || Math.abs(values[1]) > 14 || Math
					.abs(values[2]) > 14) && !alreadyGot)) {
				sendResult(partvalue, userName);
				// Set at once so that sensor events arriving while the request runs do not start a
				// second draw.
				alreadyGot =true;
			}
		}
	}

	/**
	 * The parameters shadow the fields of the same name and are final, so the worker thread can
	 * capture them.
	 */
	void sendResult(final int partvalue, final String userName) {
		ldu.show(MyApplication.getNewId("string", "easygame_acquireing"));
		// The network call runs off the main thread. On failure the loading dialog is hidden and
		// alreadyGot is cleared so that another shake can retry.
		new Thread() {
			@Override
			public void run() {
				try {
					EasyPlayService eps = EasyPlayService
							.getEasyPlayService("667003");
					acquireResult = eps.getLotteryPrize(
							userName, partvalue);
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}
			}
		}.start();
	}

	@Override
	public void OnHeaderClick(View v, int option) {
		switch(option){
		//关闭
		case 1:
			finish();
			break;
		//我的积分
		case 6:
			Intent intent = new Intent(this, EasyGame_PointsPlan_Activity.class);
			startActivity(intent);
			break;
		default:break;
		}
	}
}
