/*
 * Shows a short, non-interactive anti-addiction message as a panel window over an activity, then
 * removes it after a given time. The constructors inflate the toast layout and find its text view,
 * and setText renders the message as HTML. showWarning builds the view and adds it to the
 * activity's WindowManager at the top of the screen. It then posts the view's removal after
 * duration milliseconds.
 */
package com.obbedex.services.defend;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obbedex.services.util.Logger;
import com.obbedex.services.util.ResourceUtil;

/**
 * 用于显示防沉迷提醒toast的view
 */

public class WarningView extends FrameLayout {

	public WarningView(@NonNull Context context) {
		this(context, null);
	}

	public WarningView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WarningView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater.from(context).inflate(ResourceUtil.Layout.mumuSdkChildDefendWarningToast, this);
		// messageView must be set here, before setText is called.
		messageView = (TextView) findViewById(ResourceUtil.Id.mumuSdkToastText);
	}

	private TextView messageView;

	public void setText(String text) {
		messageView.setText(Html.fromHtml(text));
	}

	/**
	 * 显示警告提示信息
	 */
	public static void showWarning(Activity activity, String message, long duration) {
		final WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

		final WarningView warningView = new WarningView(activity);
		warningView.setText(message);
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		// Not focusable and not touchable, so touches and key input go to the game below.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.gravity = Gravity.TOP;

		// With no WindowManager, nothing is shown.
		if (wm != null) {
			try {
				wm.addView(warningView, layoutParams);
				// Removal is posted on the view itself and runs after duration ms; DefendManager
				// passes 10000.
				warningView.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							// If the view is already detached, removeView throws
							// IllegalArgumentException, which is only logged.
							wm.removeView(warningView);
						} catch (IllegalArgumentException exception) {
							Logger.outerError("defend warning toast remove failed : " + exception);
						}
					}
				}, duration);
			} catch (WindowManager.BadTokenException exception) {
				// Adding fails with BadTokenException when the activity's window cannot host the
				// panel; the warning is then dropped.
				Logger.outerError("defend warning toast show failed : " + exception);
			}
		}
	}
}
