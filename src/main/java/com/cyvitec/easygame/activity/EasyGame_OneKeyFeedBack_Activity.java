/*
 * Collects one-key feedback: six check boxes act as a single-choice list of preset problems, with
 * an optional free-text field and a required contact field, and a second button copies a shown
 * number to the clipboard. The map hm, keyed by each box's label text, mirrors which box is
 * selected; the click handler resets every box and every entry, then marks only the chosen one.
 * Sending joins the selected label and both text fields into one semicolon-separated string,
 * reports it with the channel id and closes the screen.
 */
package com.cyvitec.easygame.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvitec.easygame.utils.InstallSataUtil;
import com.cyvitec.easygame.utils.MyApplication;
import com.cyvitec.easygame.widget.HeaderView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EasyGame_OneKeyFeedBack_Activity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,HeaderView.OnHeaderClickListener {
	
	private Context mContext;

	private CheckBox easygame_question1;

	private CheckBox easygame_question2;

	private CheckBox easygame_question3;

	private CheckBox easygame_question4;

	private CheckBox easygame_question5;

	private CheckBox easygame_question6;

	/**
	 * Keys are the checkbox label texts, so two boxes with identical text would share one entry;
	 * each value says whether that box is the current choice.
	 */
	private HashMap<String, Boolean> hm = new HashMap();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, which is why this comes before
		// the layout call.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(MyApplication.getNewId("layout", "easygame_onekeyfeedback_activity"));

		HeaderView headerView = (HeaderView) findViewById(MyApplication.getNewId(
				"id", "easygame_about_header"));
		headerView.setOnHeaderClickListener(this);

		easygame_question1 = (CheckBox) this.findViewById(MyApplication.getNewId(
				"id", "easygame_question1"));
		easygame_question2 = (CheckBox) this.findViewById(MyApplication.getNewId(
				"id", "easygame_question2"));
		easygame_question3 = (CheckBox) this.findViewById(MyApplication.getNewId(
				"id", "easygame_question3"));
		easygame_question4 = (CheckBox) this.findViewById(MyApplication.getNewId(
				"id", "easygame_question4"));
		easygame_question5 = (CheckBox) this.findViewById(MyApplication.getNewId(
				"id", "easygame_question5"));
		easygame_question6 = (CheckBox) this.findViewById(MyApplication.getNewId(
				"id", "easygame_question6"));
		// Starts with every box cleared and the sixth box as the default choice, both in the views
		// and in hm.
		this.initCheckbox();
		easygame_question6.setChecked(true);
		this.initHm();
		hm.put(easygame_question6.getText().toString(), true);
		// Only click listeners are set, so selection changes from the user go through onClick.
		easygame_question1.setOnClickListener(this);
		easygame_question2.setOnClickListener(this);
		easygame_question3.setOnClickListener(this);
		easygame_question4.setOnClickListener(this);
		easygame_question5.setOnClickListener(this);
		easygame_question6.setOnClickListener(this);

		final EditText easygame_content = (EditText) this.findViewById(MyApplication
				.getNewId("id", "easygame_content"));
		final EditText easygame_contact = (EditText) this.findViewById(MyApplication
				.getNewId("id", "easygame_contact"));
		Button easygame_send = (Button) this.findViewById(MyApplication.getNewId(
				"id", "easygame_send"));
		Button easygame_copynumber = (Button) this.findViewById(MyApplication
				.getNewId("id", "easygame_copynumber"));
		final TextView qqnumber = (TextView) this.findViewById(MyApplication
				.getNewId("id", "qqnumber"));

		easygame_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rebuilt on each press, so a press rejected for a missing contact leaves no text
				// behind for the next try.
				StringBuffer content = new StringBuffer();

				// Collects every label whose value is true, each followed by ';'; HashMap order is
				// unspecified, but the click handler leaves at most one true entry.
				Iterator It = hm.entrySet().iterator();

				while (It.hasNext()) {
					Map.Entry entry = (Map.Entry) It.next();

					String key = (String) entry.getKey();
					boolean value = (Boolean) entry.getValue();

					if (value) {
						content.append(key + ";");
					}
				}

				// Empty when no label is marked true; the user gets the first error toast and
				// nothing is sent.
				if (content.toString().length() < 1) {
					Toast.makeText(
							mContext,
							mContext.getResources().getString(
									MyApplication.getNewId("string",
											"easygame_feedbackwrong1")),
							Toast.LENGTH_SHORT).show();
				} else {
					// The free-text field is optional and is appended even when blank.
					content.append("OtherQuestion:"
							+ easygame_content.getText().toString() + ";");
					// Contact is required, and text of only spaces counts as missing. For example,
					// box label "A", content "slow" and contact "123" send
					// "A;OtherQuestion:slow;ContactWay:123;".
					if (easygame_contact.getText().toString().trim().length() < 1) {
						Toast.makeText(
								mContext,
								mContext.getResources().getString(
										MyApplication.getNewId("string",
												"easygame_feedbackwrong2")),
								Toast.LENGTH_SHORT).show();

					} else {
						content.append("ContactWay:"
								+ easygame_contact.getText().toString() + ";");
						// Sent with MyApplication.CHANNEL_ID; the success toast and finish follow
						// as soon as this call returns.
						new InstallSataUtil(mContext).ReportComments(
								content.toString(), MyApplication.CHANNEL_ID);
						Toast.makeText(
								mContext,
								getResources().getString(
										MyApplication.getNewId("string",
												"easygame_send_success")),
								Toast.LENGTH_SHORT).show();
						EasyGame_OneKeyFeedBack_Activity.this.finish();

					}
				}
			}
		});

		easygame_copynumber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the older android.text.ClipboardManager, whose setText puts plain text on
				// the clipboard.
				ClipboardManager cm;
				cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText(qqnumber.getText().toString());
				Toast.makeText(
						mContext,
						getResources().getString(
								MyApplication.getNewId("string", "easygame_copyok")),
						Toast.LENGTH_SHORT).show();
			}
		});

	}

	@Override
	public void OnHeaderClick(View v, int option) {
		// Only option 1, the back control, is handled; it closes the screen.
		switch (option) {
		case 1:
			finish();
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		this.initCheckbox();
		this.initHm();
		buttonView.setChecked(true);
		if (isChecked) {
			if (buttonView.getId() == MyApplication.getNewId("id",
					"easygame_question1")) {
				hm.put(easygame_question1.getText().toString(), true);
			} else if (buttonView.getId() == MyApplication.getNewId("id",
					"easygame_question2")) {
				hm.put(easygame_question2.getText().toString(), true);
			} else if (buttonView.getId() == MyApplication.getNewId("id",
					"easygame_question3")) {
				hm.put(easygame_question3.getText().toString(), true);
			} else if (buttonView.getId() == MyApplication.getNewId("id",
					"easygame_question4")) {
				hm.put(easygame_question4.getText().toString(), true);
			} else if (buttonView.getId() == MyApplication.getNewId("id",
					"easygame_question5")) {
				hm.put(easygame_question5.getText().toString(), true);
			} else if (buttonView.getId() == MyApplication.getNewId("id",
					"easygame_question6")) {
				hm.put(easygame_question6.getText().toString(), true);
			}
		} else {
			if (buttonView.getId() == MyApplication.getNewId("id",
					"easygame_question1")) {
				hm.put(easygame_question1.getText().toString(), false);
			} else if (buttonView.getId() == MyApplication.getNewId("id",
					"easygame_question2")) {
				hm.put(easygame_question2.getText().toString(), false);
			} else if (buttonView.getId() == MyApplication.getNewId("id",
					"easygame_question3")) {
				hm.put(easygame_question3.getText().toString(), false);
			} else if (buttonView.getId() == MyApplication.getNewId("id",
					"easygame_question4")) {
				hm.put(easygame_question4.getText().toString(), false);
			} else if (buttonView.getId() == MyApplication.getNewId("id",
					"easygame_question5")) {
				hm.put(easygame_question5.getText().toString(), false);
			} else if (buttonView.getId() == MyApplication.getNewId("id",
					"easygame_question6")) {
				hm.put(easygame_question6.getText().toString(), false);
			}
		}
	}

	/**
	 * Unchecks all six boxes without touching hm; initHm is the matching reset for the map, and
	 * callers run both together.
	 */
	private void initCheckbox() {
		easygame_question1.setChecked(false);
		easygame_question2.setChecked(false);
		easygame_question3.setChecked(false);
		easygame_question4.setChecked(false);
		easygame_question5.setChecked(false);
		easygame_question6.setChecked(false);
	}

	/**
	 * Marks every label as not chosen, which is what lets the send handler treat a true value as
	 * the single selection.
	 */
	private void initHm() {
		hm.put(easygame_question1.getText().toString(), false);
		hm.put(easygame_question2.getText().toString(), false);
		hm.put(easygame_question3.getText().toString(), false);
		hm.put(easygame_question4.getText().toString(), false);
		hm.put(easygame_question5.getText().toString(), false);
		hm.put(easygame_question6.getText().toString(), false);
	}

	/**
	 * By the time this runs the CheckBox has already toggled itself, so clearing every box and
	 * then checking the clicked one keeps exactly one selected. Clicking the already selected box
	 * leaves it checked rather than clearing it.
	 */
	@Override
	public void onClick(View v) {
		this.initCheckbox();
		this.initHm();
		if (v.getId() == MyApplication.getNewId("id", "easygame_question1")) {
			hm.put(easygame_question1.getText().toString(), true);
			easygame_question1.setChecked(true);
		} else if (v.getId() == MyApplication.getNewId("id", "easygame_question2")) {
			hm.put(easygame_question2.getText().toString(), true);
			easygame_question2.setChecked(true);
		} else if (v.getId() == MyApplication.getNewId("id", "easygame_question3")) {
			hm.put(easygame_question3.getText().toString(), true);
			easygame_question3.setChecked(true);
		} else if (v.getId() == MyApplication.getNewId("id", "easygame_question4")) {
			hm.put(easygame_question4.getText().toString(), true);
			easygame_question4.setChecked(true);
		} else if (v.getId() == MyApplication.getNewId("id", "easygame_question5")) {
			hm.put(easygame_question5.getText().toString(), true);
			easygame_question5.setChecked(true);
		} else if (v.getId() == MyApplication.getNewId("id", "easygame_question6")) {
			hm.put(easygame_question6.getText().toString(), true);
			easygame_question6.setChecked(true);
		}

	}

}
