/*
 * Runs the user-center login screen, which offers three actions: log in with typed credentials,
 * quick-register a generated account, or open RegisterActivity for manual sign-up. Both network
 * actions run in an AsyncTask. onPreExecute shows the shared ProgressDialog in pd, doInBackground
 * calls User and Utils, and onPostExecute dismisses pd, maps the result to a toast and, on
 * success, stores profile values. The "personalCenter" SharedPreferences hold the online flag and
 * the last credentials. onCreate and onResume read them to close the screen for an online user, or
 * else to prefill the name and password fields.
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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privaria.project.browser.ui.activities.base.BaseActivity;
import com.privaria.project.browser.utils.ApplicationUtils;
import com.privaria.project.gamecenter.beans.User;
import com.privaria.project.gamecenter.utils.NameGenerator;
import com.privaria.project.gamecenter.utils.Utils;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shared by both tasks. Quick registration creates the dialog only the first time and reuses
     * it after that, while login always replaces it with a new one.
     */
    private ProgressDialog pd = null;
    private Button usercenter_login_btnquickreg;
    private Button usercenter_login_btnLogin;
    private Button usercenter_login_btnnormalreg;
    private EditText usercenter_login_edtName;
    private EditText usercenter_login_edtPass;
    private Context mContext;
    private SharedPreferences settings;
    private boolean isFirstLogin;
    private LinearLayout browser_login_bg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(ApplicationUtils.getResId("layout", "browser_usercenter_login_main",
                getPackageName()));
        // RegisterActivity opens the same preferences file, so keys such as "userid", "pass" and
        // "money" written on either screen are read back in onResume here.
        settings = getSharedPreferences("personalCenter", Context.MODE_PRIVATE);
        boolean isCurrentLogin = settings
                .getBoolean("isOnLine", false);
        // finish() only schedules the close, so the rest of onCreate still runs and the views and
        // listeners are still set up.
        if (isCurrentLogin) {
            finish();
        }
        isFirstLogin = settings.getBoolean("firstLogin", true);

        usercenter_login_btnquickreg = (Button) findViewById(ApplicationUtils.getResId("id",
                "browser_usercenter_login_btnquickreg", getPackageName()));
        usercenter_login_btnLogin = (Button) findViewById(ApplicationUtils.getResId("id",
                "browser_usercenter_login_btnLogin", getPackageName()));
        usercenter_login_btnnormalreg = (Button) findViewById(ApplicationUtils.getResId("id",
                "browser_usercenter_login_btnnormalreg", getPackageName()));
        usercenter_login_edtName = (EditText) findViewById(ApplicationUtils.getResId("id",
                "browser_usercenter_login_edtName", getPackageName()));
        usercenter_login_edtPass = (EditText) findViewById(ApplicationUtils.getResId("id",
                "browser_usercenter_login_edtPass", getPackageName()));
        browser_login_bg = (LinearLayout) findViewById(ApplicationUtils.getResId(
                "id", "browser_login_bg", getPackageName()));

        // All three buttons share this activity as their listener, so onClick must tell them apart
        // by view id.
        usercenter_login_btnquickreg.setOnClickListener(this);
        usercenter_login_btnLogin.setOnClickListener(this);
        usercenter_login_btnnormalreg.setOnClickListener(this);
    }

    public void onClick(View v) {
        // Ids are resolved by name at click time, the same way onCreate found the views, so the
        // comparison matches whichever id the package's resources assign.
        if (v.getId() == ApplicationUtils.getResId("id",
                "browser_usercenter_login_btnquickreg",
                getPackageName())) {
            quickregister();
        } else if (v.getId() == ApplicationUtils.getResId("id",
                "browser_usercenter_login_btnLogin",
                getPackageName())) {
            // Trimming makes whitespace-only input count as empty: a name of "   " shows
            // browser_nameOrPassNull. login() then sends the untrimmed text.
            if (usercenter_login_edtName.getText().toString() == null
                    || "".equals(usercenter_login_edtName.getText().toString()
                            .trim())
                    || usercenter_login_edtPass.getText().toString() == null
                    || "".equals(usercenter_login_edtPass.getText().toString()
                            .trim())) {
                Toast.makeText(mContext, ApplicationUtils.getResId("string",
                        "browser_nameOrPassNull", getPackageName()),
                        Toast.LENGTH_LONG).show();
            } else {
                login();
            }

        } else if (v.getId() == ApplicationUtils.getResId("id",
                "browser_usercenter_login_btnnormalreg",
                        getPackageName())) {
            // Starts RegisterActivity without the "isQuickReg" extra, so that screen waits for its
            // own button press.
            startActivity(new Intent(mContext, RegisterActivity.class));
        }
    }

    private void quickregister() {
        // The same network check guards login(). Without a connection, only the browser_netError
        // toast at the end of this method is shown.
        if (Utils.theNetIsOK(mContext, true)) {
            new AsyncTask<Context, Integer, String>() {
                User mUser;

                @Override
                protected void onPreExecute() {
                    if (pd == null) {
                        pd = new ProgressDialog(LoginActivity.this);
                        pd.setMessage(mContext.getString(ApplicationUtils.getResId("string",
                                "browser_user_loading",
                                        mContext.getPackageName())));
                    }
                    if (!pd.isShowing()) {
                        pd.show();
                    }
                }

                @Override
                protected String doInBackground(Context... params) {
                    // mUser is a field of the task, so the account built here on the worker thread
                    // is still available in onPostExecute. Sex 3 and money "50" match the values
                    // later written under "sex" and "money".
                    mUser = new User();
                    mUser.userId = NameGenerator.getUserName();
                    mUser.password = "111111";
                    mUser.qr_password = "111111";
                    mUser.sex = 3;
                    mUser.money = "50";
                    // String.valueOf turns the register result into text so it can be compared
                    // with status codes such as "8", "103" or "200.1".
                    String result = String.valueOf(User
                            .register(mUser, mContext));
                    // status "8": retry through Utils.register
                    if ("8".equals(result)) {
                        result = Utils.register(mUser, mContext);
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(String result) {
                    pd.dismiss();
                    // A null or blank result counts as success here. The code shows
                    // browser_regSuccess and calls Utils.userLogin, but it writes no preferences,
                    // unlike the "200.1" branch.
                    if (result == null || "".equals(result.trim())) {
                        Toast.makeText(LoginActivity.this, ApplicationUtils.getResId("string",
                                "browser_regSuccess", mContext.getPackageName()),
                                Toast.LENGTH_SHORT).show();
                        Utils.userLogin(mUser.userId, mUser.password);
                    } else if ("103".equals(result)) {
                        Toast.makeText(LoginActivity.this, ApplicationUtils.getResId("string",
                                "browser_user_keyerror",
                                        mContext.getPackageName()),
                                Toast.LENGTH_SHORT).show();
                    } else if ("1".equals(result)) {
                        Toast.makeText(LoginActivity.this, ApplicationUtils.getResId("string",
                                "browser_userisExist", mContext.getPackageName()),
                                Toast.LENGTH_SHORT).show();
                    } else if ("5".equals(result)) {
                        Toast.makeText(LoginActivity.this, ApplicationUtils.getResId("string",
                                "browser_userbaseInfoWerr", mContext.getPackageName()),
                                Toast.LENGTH_SHORT).show();
                    } else if ("7".equals(result)) {
                        Toast.makeText(LoginActivity.this, ApplicationUtils.getResId("string",
                                "browser_userinfoWerror", mContext.getPackageName()),
                                Toast.LENGTH_SHORT).show();
                    } else if ((result != null)
                            && "200.1".equals(result
                                    .trim())) {
                        Toast.makeText(LoginActivity.this, ApplicationUtils.getResId("string",
                                "browser_regSuccess", mContext.getPackageName()),
                                Toast.LENGTH_SHORT).show();
                        // The editor is taken before writeUserStatus, which gets settings itself.
                        // Only the keys put below are saved by this editor's commit.
                        SharedPreferences.Editor editor = settings.edit();
                        User.writeUserStatus(mContext, true, settings);
                        editor.putString("userid", mUser.userId);
                        editor.putString("pass", mUser.password);
                        // Passing null to putString removes the key, which clears any nickname,
                        // email or mobile number left by an earlier account.
                        editor.putString("nickname", null);
                        editor.putString("email", null);
                        editor.putString("sex", "3");
                        editor.putString("money", "50");
                        editor.putString("mobilenumber", null);
                        editor.commit();
                        // This screen is not finished here. When the user comes back, onResume
                        // sees the online status and closes it.
                        startActivity(new Intent(mContext, PersonalInfoEditActivity.class));
                        // Result code 1 tells the calling activity that a user is now logged in.
                        // The login success paths set the same code.
                        setResult(1);
                        Utils.userLogin(mUser.userId, mUser.password);
                    } else if (result != null && !"".equals(result.trim())) {
                        if ("100.1".equals(result))
                            Toast.makeText(LoginActivity.this, ApplicationUtils.getResId("string",
                                    "browser_userisExist", mContext.getPackageName()),
                                    Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(LoginActivity.this, ApplicationUtils.getResId("string",
                                    "browser_regFail", mContext.getPackageName()),
                                    Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(LoginActivity.this, ApplicationUtils.getResId("string",
                                "browser_getIdError", mContext.getPackageName()),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }.execute(this);
        } else {
            Toast.makeText(this, ApplicationUtils.getResId("string", "browser_netError",
                    getPackageName()), Toast.LENGTH_SHORT).show();
        }
    }

    private void login() {
        if (Utils.theNetIsOK(mContext, true)) {
            new AsyncTask<Context, Integer, Boolean>() {
                // Set when User.login returns 3, even if the profile fetch that follows fails.
                // onPostExecute uses it to tell "logged in without a fetched profile" apart from
                // "login rejected".
                public boolean isLoginSuccess = false;
                User user;

                @Override
                protected void onPreExecute() {
                    isLoginSuccess = false;
                    pd = new ProgressDialog(LoginActivity.this);
                    pd.setMessage(mContext.getString(ApplicationUtils.getResId("string",
                            "browser_logining", mContext.getPackageName())));
                    pd.show();
                }

                @Override
                protected Boolean doInBackground(Context... params) {
                    boolean isLoginSucceed = false;
                    // The User is built from the text as typed, without the trimming used by the
                    // empty check in onClick.
                    user = new User(usercenter_login_edtName.getText()
                            .toString(), usercenter_login_edtPass.getText()
                            .toString());

                    // Only a return value of 3 counts as accepted credentials. Any other value
                    // leaves both flags false, so the login is reported as failed.
                    if (3 == User.login(user,
                            mContext)) {
                        isLoginSuccess = true;
                        // The profile endpoint's host comes from the "usercenter.host" system
                        // property, or a built-in default if the property is missing. The boolean
                        // this returns becomes the task result.
                        isLoginSucceed = Utils.getUserInfo(mContext,
                                "http://" + System.getProperty("usercenter.host", "203.0.113.10") + "/UserCenter/getUserInfo.php",
                                        usercenter_login_edtName.getText()
                                                .toString(),
                                        usercenter_login_edtPass.getText()
                                                .toString());
                    }
                    return isLoginSucceed;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    pd.dismiss();
                    // A true result means both the login and the profile fetch succeeded. Only the
                    // stored mobile number is checked: if it is missing or empty,
                    // PersonalInfoEditActivity opens in a new task before this screen finishes.
                    if (result) {
                        User.writeUserStatus(mContext, true, settings);
                        Toast.makeText(LoginActivity.this, ApplicationUtils.getResId("string",
                                "browser_loginSuc", mContext.getPackageName()),
                                Toast.LENGTH_SHORT).show();
                        String number = settings.getString(
                                "mobilenumber", null);
                        if (number == null || "".equals(number)) {
                            startActivity(new Intent(mContext,
                                    PersonalInfoEditActivity.class).
                                    setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        } 
                        setResult(1);
                        Utils.userLogin(user.userId, user.password);
                        finish();
                    } else {
                        // The login was accepted but the profile fetch returned false. The fields
                        // of the local User object are stored instead, so the preferences still
                        // hold this account.
                        if (isLoginSuccess) {
                            User.writeUserStatus(mContext, true, settings);
                            Toast.makeText(LoginActivity.this, ApplicationUtils.getResId("string",
                                    "browser_loginSuc", mContext.getPackageName()),
                                    Toast.LENGTH_SHORT).show();
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putString("userid", user.userId);
                            editor.putString("nickname", user.nick);
                            editor.putString("pass", user.password);
                            editor.putString("email", user.email);
                            editor.putString("sex",
                                    String.valueOf(user.sex));
                            editor.putString("money", user.money);
                            editor.putString("mobilenumber",
                                    user.mobileNumber);
                            editor.commit();
                            setResult(1);
                            Utils.userLogin(user.userId, user.password);
                            finish();
                        } else {
                            // Marks the user offline on a rejected login, so onResume and onCreate
                            // will not close the screen.
                            User.writeUserStatus(mContext, false, settings);
                            Toast.makeText(
                                    LoginActivity.this,
                                    ApplicationUtils.getResId("string", "browser_loginFail",
                                            mContext.getPackageName()),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }.execute(this);
        } else {
            Toast.makeText(this, ApplicationUtils.getResId("string", "browser_netError",
                    getPackageName()), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Online status is read through User.getUserStatus here, while onCreate reads the
        // "isOnLine" key directly.
        boolean isOnLine = User.getUserStatus(mContext, settings);
        if (isOnLine) {
            finish();
        }
        // Prefills the fields from the last stored account. If nothing is stored, null sets empty
        // text.
        String userid = settings.getString("userid", null);
        String password = settings.getString("pass", null);
        String money = settings.getString("money", "0");
        usercenter_login_edtName.setText(userid);
        // Moves the cursor to the end of the prefilled text. With empty text the length is 0, so
        // the cursor stays at the start.
        usercenter_login_edtName.setSelection(usercenter_login_edtName.length());
        usercenter_login_edtPass.setText(password);
        usercenter_login_edtPass.setSelection(usercenter_login_edtPass.length());
    }

}
