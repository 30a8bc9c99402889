/*
 * Runs the registration screen, where the user enters an id and the password twice. The id can be
 * prefilled from the "passid" extra, and the "isQuickReg" extra makes onCreate click the register
 * button at once. A click checks the network, builds a User, validates it with Utils.validate and
 * then runs an AsyncTask that calls User.register, retrying through Utils.register on status "8".
 * onPostExecute maps the status to a toast. On "200.1" it marks the user online, stores the
 * credentials in the "personalCenter" preferences shared with LoginActivity, opens
 * PersonalInfoEditActivity and finishes.
 */
package com.privaria.project.gamecenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.privaria.project.browser.ui.activities.base.BaseActivity;
import com.privaria.project.browser.utils.ApplicationUtils;
import com.privaria.project.gamecenter.beans.User;
import com.privaria.project.gamecenter.utils.Utils;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private Button register_button;
    private ProgressDialog pd = null;
    private EditText register_passid;
    private EditText register_password;
    private EditText register_passwordAgain;
    private SharedPreferences settings;
    private Context mContext;
    private boolean isQuickReg = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isQuickReg = getIntent().getBooleanExtra("isQuickReg", false);
        // settings and mContext are assigned before the views are wired because performClick below
        // runs onClick synchronously, and onClick needs both.
        settings = getSharedPreferences("personalCenter", Context.MODE_PRIVATE);
        mContext = this;

        setContentView(ApplicationUtils.getResId("layout", "browser_usercenter_register",
                        getPackageName()));
        // If the extra is missing, passid is null and the id field starts empty.
        String passid = getIntent().getStringExtra("passid");
        register_passid = (EditText) findViewById(ApplicationUtils.getResId("id",
                "browser_register_passid", getPackageName()));
        register_button = (Button) findViewById(ApplicationUtils.getResId("id",
                "browser_register_button", getPackageName()));
        register_password = (EditText) findViewById(ApplicationUtils.getResId("id",
                "browser_register_password", getPackageName()));
        register_passwordAgain = (EditText) findViewById(ApplicationUtils.getResId("id",
                "browser_register_passwordAgain", getPackageName()));

        register_passid.setText(passid);
        register_button.setOnClickListener(this);
        if (isQuickReg) {
            // Submits the prefilled form straight away, so a quick registration needs no input
            // from the user.
            register_button.performClick();
        }
    }

    public void onClick(View v) {
        if (v.getId() == ApplicationUtils.getResId("id", "browser_register_button",
                getPackageName())) {
            if (Utils.theNetIsOK(mContext, true)) {
                // Both password entries go into the User, so Utils.validate can check them
                // together. Sex 3 and money "50" are fixed values.
                final User user = new User(register_passid.getText()
                        .toString(), "", null, register_password.getText()
                        .toString(), register_passwordAgain.getText()
                        .toString(), 3, "50");
                // validate returns null when the form is acceptable. Otherwise it is called again
                // at the toast below, and its message is shown.
                if (Utils.validate(user) == null) {
                    new AsyncTask<Context, Integer, String>() {

                        @Override
                        protected void onPreExecute() {
                            pd = new ProgressDialog(mContext);
                            pd.setMessage(mContext.getString(ApplicationUtils.getResId("string",
                                    "browser_reging", mContext.getPackageName())));
                            pd.show();
                        }

                        @Override
                        protected String doInBackground(Context... params) {
                            String result = String.valueOf(User.register(user,
                                    mContext));
                            // status "8": retry through Utils.register
                            if ("8".equals(result)) {
                                result = Utils.register(user, mContext);
                            }
                            return result;

                        }

                        @Override
                        protected void onPostExecute(String result) {
                            pd.dismiss();
                            // Here a null or blank result counts as a failure and shows a fixed
                            // text message. LoginActivity's quick registration treats the same
                            // result as success.
                            if (result == null || "".equals(result.trim())) {
                                Toast.makeText(mContext, "注册失败",
                                        Toast.LENGTH_SHORT).show();
                            } else if ("103".equals(result)) {
                                Toast.makeText(mContext, ApplicationUtils.getResId("string",
                                        "browser_user_keyerror",
                                        mContext.getPackageName()),
                                        Toast.LENGTH_SHORT).show();
                            } else if ("1".equals(result)) {
                                Toast.makeText(mContext, ApplicationUtils.getResId("string",
                                        "browser_userisExist",
                                        mContext.getPackageName()),
                                        Toast.LENGTH_SHORT).show();
                            } else if ("5".equals(result)) {
                                Toast.makeText(mContext, ApplicationUtils.getResId("string",
                                        "browser_userbaseInfoWerr",
                                        mContext.getPackageName()),
                                        Toast.LENGTH_SHORT).show();
                            } else if ("7".equals(result)) {
                                Toast.makeText(mContext, ApplicationUtils.getResId("string",
                                        "browser_userinfoWerror",
                                        mContext.getPackageName()),
                                        Toast.LENGTH_SHORT).show();
                            } else if (result
                                    .equals("200.1")) {
                                Toast.makeText(mContext, ApplicationUtils.getResId("string",
                                        "browser_regSuccess",
                                        mContext.getPackageName()),
                                        Toast.LENGTH_SHORT).show();
                                // Saves the new account so LoginActivity's onResume can prefill
                                // it. No "mobilenumber" key is written here.
                                SharedPreferences.Editor editor = settings
                                        .edit();
                                User.writeUserStatus(mContext, true, settings);
                                editor.putString("userid", user.userId);
                                editor.putString("pass",
                                        user.password);
                                editor.putString("nickname", null);
                                editor.putString("email", null);
                                editor.putString("sex", "0");
                                editor.putString("money", "50");
                                editor.commit();
                                startActivity(new Intent(mContext,
                                        PersonalInfoEditActivity.class));

                                Utils.userLogin(user.userId, user.password);
                                // Unlike quick registration in LoginActivity, this screen finishes
                                // right after opening the profile editor.
                                finish();
                            } else if ("100.1".equals(result)) {
                                Toast.makeText(mContext, ApplicationUtils.getResId("string",
                                        "browser_userisExist",
                                        mContext.getPackageName()),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                // Any status not matched above is shown raw, as a long toast.
                                Toast.makeText(mContext, result, Toast.LENGTH_LONG).show();
                            }
                        }
                    }.execute(mContext);

                } else {
                    Toast.makeText(mContext, Utils.validate(user), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(mContext, ApplicationUtils.getResId("string", "browser_netError",
                        getPackageName()), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
