/*
 * Builds a styled dialog from a layout with a title, an icon, a content area and up to three
 * button rows. Callers chain Builder setters and then call create(). create() inflates the layout,
 * fills the views from what was set, hides the row of each button that has no text, and wires the
 * buttons to the caller's listeners. All resources are found by name in the context's package, so
 * the host app must supply them.
 */
package com.cyvitec.easygame.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvitec.easygame.utils.MyApplication;
import com.privaria.project.browser.utils.ApplicationUtils;

public class CustomDialog extends Dialog {
	private Context dialogContext = null;
	public CustomDialog(Context context,
			int theme) {
		super(context, theme);
		dialogContext = context;
	}
	
	@Override
	public void show() {
		super.show();
		WindowManager mWindowManager = (WindowManager)dialogContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
	}
	
	public static class Builder {
		Context context;
		private String title;
		private View contentView;
		DialogInterface.OnClickListener positiveButtonClickListener;
		DialogInterface.OnClickListener negativeButtonClickListener;
		DialogInterface.OnClickListener thirdButtonClickListener;
		private String positiveButtonText;
		private String negativeButtonText;
		private String thirdButtonText;
		private int icon;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}
		
		public Builder setIcon(int icon) {
			this.icon = icon;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * The message becomes a new TextView sized from MyApplication.width less 100 pixels. It
		 * replaces any view given earlier to setContentView, and a later setContentView replaces
		 * it in turn. For example, a width of 720 gives a 620-pixel text view. The colour set
		 * last, the light gray resource, is the one shown.
		 */
		public Builder setMessage(String txt) {
			TextView contentView = new TextView(context);
			contentView.setWidth(MyApplication.width - 100);
			contentView.setTextColor(Color.BLACK);
			contentView.setPadding(5, 5, 5, 5);
			contentView.setTextSize(18);
			contentView.setTextColor(context.getResources().getColor(ApplicationUtils.getResId("color", "easygame_gray_light", context.getPackageName())));
			contentView.setText(txt);
			this.contentView = contentView;
			return this;
		}

		public Builder setMessage(int stringId) {
			TextView contentView = new TextView(context);
			contentView.setWidth(MyApplication.width - 100);
			contentView.setTextColor(Color.BLACK);
			contentView.setPadding(5, 5, 5, 5);
			contentView.setTextSize(18);
			contentView.setTextColor(context.getResources().getColor(ApplicationUtils.getResId("color", "easygame_gray_light", context.getPackageName())));
			contentView.setText(context.getResources().getString(stringId));
			this.contentView = contentView;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			// getText returns a CharSequence. The cast to String assumes the resource holds plain
			// text with no styling spans.
			this.positiveButtonText = (String) context.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}
		
		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Call this once all setters are done. It reads the builder's fields when it runs, so
		 * setters called afterwards do not change the dialog it returned.
		 */
		public CustomDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final CustomDialog dialog = new CustomDialog(context, ApplicationUtils.getResId("style", "easygame_dialog", context.getPackageName()));
			View layout = inflater.inflate(ApplicationUtils.getResId("layout", "easygame_custom_dialog", context.getPackageName()), null);
			// The layout is attached with addContentView here and again with setContentView at the
			// end. The later call replaces the window content with the same layout.
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			
			((TextView) layout.findViewById(ApplicationUtils.getResId("id", "title", context.getPackageName()))).setText(title);
			((ImageView) layout.findViewById(ApplicationUtils.getResId("id", "title_icon", context.getPackageName()))).setBackgroundResource(icon);
			final Button positiveButton = ((Button) layout
			.findViewById(ApplicationUtils.getResId("id", "positiveButton", context.getPackageName())));
			final Button negativeButton = ((Button) layout
			.findViewById(ApplicationUtils.getResId("id", "negativeButton", context.getPackageName())));
			Button thirdButton = ((Button) layout
			.findViewById(ApplicationUtils.getResId("id", "thirdButton", context.getPackageName())));
			// The positive button's text is applied whenever text was given. Its click handler is
			// added only when a listener was given too. With no text, the whole container row is
			// hidden rather than just the button.
			if (positiveButtonText != null) {
				positiveButton.setText(positiveButtonText);
				if (positiveButtonClickListener != null) {
					((Button) layout.findViewById(ApplicationUtils.getResId("id", "positiveButton", context.getPackageName())))
							.setOnClickListener(new View.OnClickListener() {
								// The listener gets the dialog and BUTTON_POSITIVE, and the dialog
								// is dismissed afterwards even if the listener does nothing.
								public void onClick(View v) {
									positiveButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
									dialog.dismiss();
								}
							});
				}
			} else {
				layout.findViewById(ApplicationUtils.getResId("id", "easygame_positiveButtonrl", context.getPackageName()))
						.setVisibility(View.GONE);
			}
			if (negativeButtonText != null) {
				// Unlike the positive button, the negative button gets its text only when a
				// listener is also set. With text but no listener, the row stays visible with the
				// layout's own text and no click handler.
				if (negativeButtonClickListener != null) {
					negativeButton.setText(negativeButtonText);
					negativeButton
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// Before notifying the listener, the two buttons swap
									// drawables: the positive one takes the cancel image and the
									// negative one the ok image. The dialog is then dismissed.
									positiveButton.setBackgroundResource(ApplicationUtils.getResId("drawable", 
											"easygame_dialog_cancel", context.getPackageName()));
									negativeButton.setBackgroundResource(ApplicationUtils.getResId("drawable", 
											"easygame_dialog_ok", context.getPackageName()));
									negativeButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
									dialog.dismiss();
								}
							});
				}
			} else {
				layout.findViewById(ApplicationUtils.getResId("id", "easygame_negativeButtonrl", context.getPackageName()))
						.setVisibility(View.GONE);
			}
			// The third button follows the same pattern as the negative one. It needs both text
			// and a listener to be wired, and its row is hidden when there is no text.
			if (thirdButtonText != null) {
				if (thirdButtonClickListener != null) {
					thirdButton.setText(thirdButtonText);
					thirdButton
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									thirdButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
									dialog.dismiss();
								}
							});
				}
			} else {
				layout.findViewById(ApplicationUtils.getResId("id", "easygame_thirdButtonrl", context.getPackageName()))
						.setVisibility(View.GONE);
			}
			// Any placeholder children of the content container are cleared first, so only the
			// caller's view or message remains. With no content set, the layout's own content is
			// left as is.
			if (contentView != null) {
				// add the contentView to the dialog body
				((LinearLayout) layout.findViewById(ApplicationUtils.getResId("id", "content", context.getPackageName())))
						.removeAllViews();
				((LinearLayout) layout.findViewById(ApplicationUtils.getResId("id", "content", context.getPackageName())))
						.addView(contentView);
			}
			dialog.setContentView(layout);
			return dialog;
		}
	}

}
