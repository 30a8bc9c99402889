package com.cyvitec.easygame.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.privaria.project.browser.utils.ApplicationUtils;

/**
 * The "please wait" dialog of the game centre: layout easygame_custom_progress_dialog with a
 * message.
 */
public class LoadingDialogUtil {

	private Context mContext;
	private Dialog dialog;
	private TextView message;

	public LoadingDialogUtil(Context context) {
		mContext = context;
	}

	/**
	 * Shows the dialog with the given string resource as its message.
	 */
	public void show(int stringId) {
		if (dialog == null) {
			dialog = new Dialog(mContext, ApplicationUtils.getResId("style", "easygame_dialog", mContext.getPackageName()));
			View view = View.inflate(mContext, ApplicationUtils.getResId("layout", "easygame_custom_progress_dialog",
					mContext.getPackageName()), null);
			message = (TextView) view.findViewById(ApplicationUtils.getResId("id", "easygame_progress_message",
					mContext.getPackageName()));
			dialog.setContentView(view);
			dialog.setCancelable(true);
		}
		message.setText(stringId);
		dialog.show();
	}

	public void hide() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
