/*
 * Helpers that show short, centered toasts with a custom inflated layout instead of the platform's
 * default look. makeToast builds the toast, and the show methods pick a context: the SDK's
 * application context from MuMuSdkImpl, or an activity the caller supplies.
 */
package com.obbedex.services.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedex.services.core.MuMuSdkImpl;
import com.obbedex.services.util.ResourceUtil;

public class MessageToast extends Toast {

	/**
	 * Show a toast from a text resource id
	 * @param resId text resource id
     */
	public static void showResText(int resId) {
		// The application context is used so a toast can be shown without an activity;
		// getApplication must already return a non-null context.
		Context cx = MuMuSdkImpl.getApplication();
		CharSequence text = cx.getResources().getText(resId);

		Toast t=makeToast(cx, text, LENGTH_SHORT);
		t.show();
	}

	/**
	 * Show a toast from a plain text
	 * @param text text to show
     */
	public static void showText(String text){
		Context cx = MuMuSdkImpl.getApplication();
		Toast t=makeToast(cx, text, LENGTH_SHORT);
		t.show();
	}

	public static void showTextFrom(Activity fromAt, String text){
		Toast t=makeToast(fromAt, text, LENGTH_SHORT);
		t.show();
	}

	/**
	 * Inflates the toast layout with no parent, writes the text into it and centers the toast with
	 * zero offsets; the returned toast is not shown yet.
	 */
	public static Toast makeToast(Context context, CharSequence text, int duration) {
		Toast result = new Toast(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(ResourceUtil.Layout.mumuSdkToast, null);
		TextView tv = (TextView) v.findViewById(ResourceUtil.Id.mumuSdkToastText);
		tv.setText(text);

		result.setView(v);
		result.setDuration(duration);
		result.setGravity(Gravity.CENTER, 0, 0);
		return result;
	}


	protected MessageToast() {
		super(null);
	}
}
