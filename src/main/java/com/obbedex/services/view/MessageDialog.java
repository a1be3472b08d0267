/*
 * A modal progress dialog with a single line of text, reachable only through the static display
 * methods, which build it with a fixed theme, set the message and show it at once. It cannot be
 * cancelled by back or outside taps, so the caller must keep the returned instance and dismiss it.
 */
package com.obbedex.services.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.obbedex.services.util.ResourceUtil;

/**
 * <h3>Overview</h3>
 * <p>
 * The general purpose progress dialog with a message.
 * </p>
 */

public class MessageDialog extends Dialog {
	private TextView messageText;

	public static MessageDialog display(Activity context) {
		return displayWithMessage(context, null);
	}

	/**
	 * A null or empty message falls back to the loading string from resources; for example,
	 * display(activity) passes null and so shows that text.
	 */
	public static MessageDialog displayWithMessage(Activity context,
			String message) {
		return new MessageDialog(
				context, ResourceUtil.Style.mumuSdkProgressDiaogNoBackgroundDim)
                .setMessage(TextUtils.isEmpty(message) ? context.getResources().getString(ResourceUtil.Strings.mumuSdkLoading) : message)
				.showDialog();

	}

	public static MessageDialog displayWithResId(Activity context,
			int resId) {
		return new MessageDialog(
				context, ResourceUtil.Style.mumuSdkProgressDiaogNoBackgroundDim)
				.setMessage(resId).showDialog();
	}

	private MessageDialog(Context context, int theme) {
		super(context, theme);
		this.setContentView(ResourceUtil.Layout.mumuSdkProgressDialog);
		// Because the dialog is not cancelable, only a call to dismiss on the returned instance
		// closes it.
		this.setCancelable(false);

		messageText = (TextView) this
				.findViewById(ResourceUtil.Id.mumuSdkAlertText);
	}

	public MessageDialog setMessage(int resId) {
		messageText.setText(resId);
		return this;
	}

	public MessageDialog setMessage(String message) {
		messageText.setText(message);
		return this;
	}

	private MessageDialog showDialog() {
		this.show();
		return this;
	}
}
