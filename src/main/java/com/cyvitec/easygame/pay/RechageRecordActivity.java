/*
 * Shows the current user's recharge history as a numbered list. onCreate resolves views by
 * resource name, binds a RecordAdapter and starts one GetRecordTaks. Its background step fetches
 * records through PayInfo and turns a failure message into a code and text, packed in a
 * TaskMessage. Its UI step hides the progress bar and shows either the filled list or the
 * empty-state view, with a toast for unknown errors.
 */
package com.cyvitec.easygame.pay;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvitec.easygame.pay.bean.RechargeBean;
import com.cyvitec.easygame.pay.net.MyException;
import com.cyvitec.easygame.pay.net.PayInfo;
import com.cyvitec.easygame.pay.utils.LOG;
import com.cyvitec.easygame.utils.MyApplication;
import com.cyvitec.easygame.utils.UserPreferenceUtil;
import com.privaria.project.browser.utils.ApplicationUtils;

import java.util.ArrayList;
import java.util.regex.PatternSyntaxException;

public class RechageRecordActivity extends Activity{
	private Context mContext;
	private String mUserName;
	/**
	 * Static, so these two views belong to the most recently created instance and are shared by
	 * every instance of this activity.
	 */
	private static ListView mRecordList;
	private static ProgressBar mProgress;
	private TextView mNoContent;
	private RecordAdapter mRecordAdapter;
	
	private GetRecordTaks mGetTask; 
	
	private final static String TAG = RechageRecordActivity.class.getSimpleName();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this runs ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.mContext = this;
		setContentView(MyApplication.getNewId(
				"layout", "pay_recharge_record_activity"));
		// Falls back to a string resource when no "username" preference is stored, so mUserName is
		// not null when the task reads it.
		mUserName = UserPreferenceUtil.getStringPref(this, 
				"username", 
				getResources().getString(MyApplication.getNewId("string","easygame_nickno")));
		mRecordList = (ListView) findViewById(ApplicationUtils
				.getResId("id", "list_record", this.mContext.getPackageName()));
		mProgress = (ProgressBar) findViewById(ApplicationUtils
				.getResId("id", "record_progress_task", this.mContext.getPackageName()));
		mNoContent = (TextView) findViewById(ApplicationUtils
				.getResId("id", "no_content", this.mContext.getPackageName()));
		mRecordAdapter = new RecordAdapter(this);
		mRecordList.setAdapter(mRecordAdapter);
		// An AsyncTask can execute only once, so a new task is built each time the activity is
		// created.
		mGetTask = new GetRecordTaks();
		mGetTask.execute();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	private Handler mTaskHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 10: {
				
			}
				break;
			case 30: {
				
			}
				break;
			}
		}

	};
	
	
	/**
	 * Runs on a background thread, then hands a TaskMessage back to the UI thread, which hides the
	 * progress bar and shows one result view.
	 */
	private class GetRecordTaks extends AsyncTask<Void, Void, TaskMessage>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgress.setVisibility(View.VISIBLE);
		}


		@Override
		protected void onPostExecute(TaskMessage result) {
			
			super.onPostExecute(result);
			// Never null, because doInBackground returns a TaskMessage on every path.
			int errorCode = result.errorCode;
			ArrayList<RechargeBean> records = result.successlist;
			
			// All three views are hidden first, so exactly one of the list or the empty-state view
			// ends up visible.
			mProgress.setVisibility(View.GONE);
			mNoContent.setVisibility(View.GONE);
			mRecordList.setVisibility(View.GONE);
			// Code 100 marks success, but the list may still be null or empty, and then only the
			// empty-state view is shown.
			if(100 == errorCode){
				if(null != records && records.size()>0){
					mRecordList.setVisibility(View.VISIBLE);
					mRecordAdapter .setEventList(records);
					mRecordAdapter.notifyDataSetChanged();
					
					mRecordList.setVisibility(View.VISIBLE);
				}else{
					mNoContent.setVisibility(View.VISIBLE);
				}
			}else if(303 == errorCode){
				mNoContent.setVisibility(View.VISIBLE);
			}else{
				mNoContent.setVisibility(View.VISIBLE);
				Toast.makeText(RechageRecordActivity.this, result.errorMsg, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected TaskMessage doInBackground(Void... params) {
			// Holds the records on success, or the parsed error code and text on failure.
			TaskMessage error_msg = new TaskMessage();
			try {
				error_msg.successlist = PayInfo.getRecharge_Log(RechageRecordActivity.this, mUserName);
			} catch (MyException e) {
				// The message has the form "code:text"
				String msg = e.getMessage();
				if(null!=msg && !"".equals(msg))
				{
					try {
						// A message without a colon leaves strArr of length 1, so strArr[1] throws
						// ArrayIndexOutOfBoundsException, which is caught below.
						String[] strArr = msg.split(":");
						// For "303:nothing", strArr is {"303","nothing"}, which gives code 303 and
						// text "nothing". Only strArr[1] is kept, so with "12:a:b" the text is
						// just "a".
						error_msg.errorCode = Integer.parseInt(strArr[0]);
						error_msg.errorMsg = strArr[1]; 
						LOG.d(true, TAG, "errorCode"+error_msg.errorCode + " errorMsg: "+error_msg.errorMsg);
						return error_msg;
					} catch (NullPointerException ex) {
						ex.printStackTrace();
					}catch (PatternSyntaxException ex) {
						ex.printStackTrace();
					}catch (ArrayIndexOutOfBoundsException ex) {
						ex.printStackTrace();
					}catch (NumberFormatException ex) {
						ex.printStackTrace();
					}	
				}
				
			}
			// Reached on success and whenever the message could not be parsed. For "abc:x",
			// parseInt throws, and the result is code 100 with a null list, so only the
			// empty-state view appears.
			error_msg.errorCode = 100;
			return error_msg;
		}
	}
	
	/**
	 * Draws each RechargeBean as one row, with a position number in tv1 and a "time:money:status"
	 * summary in tv2.
	 */
	private class RecordAdapter extends BaseAdapter{
		private ArrayList<RechargeBean> records;
		private Context mCon;
		private LayoutInflater mInflater;
		private RecordAdapter(Context con){
			mCon = con;
			mInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		public void setEventList(ArrayList<RechargeBean> events){
			records = events;
		}		
		@Override
		public int getCount() {
			// Reports zero rows until setEventList has supplied a list.
			return  records == null ? 0 : records.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the RechargeBean at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Reuses a recycled row only when its tag is a ViewHolder; otherwise a new row is
			// inflated.
			if(null != convertView){
				Object obj = convertView.getTag();
				if(null!= obj && obj instanceof ViewHolder){
					holder = (ViewHolder) obj;
				}
			}
			
			if(null == holder){
				holder = new ViewHolder();
				// Inflated with a null parent, so the row's root layout params come from the
				// ListView rather than the layout file.
				convertView = mInflater.inflate(ApplicationUtils
						.getResId("layout", 
								"pay_recharge_record_item", RechageRecordActivity.this.mContext.getPackageName()), null);
				holder.tv1 = (TextView) convertView.findViewById(ApplicationUtils
						.getResId("id", "tv1", RechageRecordActivity.this.mContext.getPackageName()));
				holder.tv2 = (TextView) convertView.findViewById(ApplicationUtils
						.getResId("id", "tv2", RechageRecordActivity.this.mContext.getPackageName()));
				convertView.setTag(holder);
			}
			RechargeBean record = records.get(position);
			// Row numbers start at 1: position 0 shows "1".
			holder.tv1.setText(new StringBuilder().append(position+1).toString());
			String status = null;
			// Maps change_desc to a label: 0 is fail, 1 audit, 2 success and 9 cancel. Any other
			// value leaves status null, and StringBuilder then appends the text "null".
			switch (record.change_desc) {
			case 1:
			{
				status = getString(ApplicationUtils
						.getResId("string", "recharge_audit_label", RechageRecordActivity.this.mContext.getPackageName()));	
			}
				break;

			case 0:
			{
				status =  getString(ApplicationUtils
						.getResId("string", "recharge_fail_label", RechageRecordActivity.this.mContext.getPackageName()));	
			}
				break;
			case 2:
			{
				status =  getString(ApplicationUtils
						.getResId("string", "recharge_success_label", RechageRecordActivity.this.mContext.getPackageName()));	
			}
				break;	
			case 9:
				{
					status =  getString(ApplicationUtils
							.getResId("string", "recharge_cancel_label", RechageRecordActivity.this.mContext.getPackageName()));	
				}
				break;	
			}
			
			// For example, time T, money 50 and status S give "T:50:S".
			String recordStr = new StringBuilder().append(record.change_time).append(":")
					.append(record.user_money).append(":").append(status).toString();
			holder.tv2.setText(recordStr);
			return convertView;
		}
		
	}
	/**
	 * Caches a row's two TextViews in the row's tag, so getView avoids repeated findViewById
	 * calls.
	 */
	static class ViewHolder{
		TextView tv1;
		TextView tv2;
		
	}
	/**
	 * Result carrier from doInBackground to onPostExecute; errorMsg stays null on success.
	 */
	private class TaskMessage{
		ArrayList<RechargeBean> successlist;
		int errorCode;
		String errorMsg;
	}
}
