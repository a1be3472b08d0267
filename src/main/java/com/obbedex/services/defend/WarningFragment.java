/*
 * Fragment that shows an anti-addiction notice as scrollable HTML and, when built with needLogout,
 * signs the user out as it closes. newInstance stores the text and the flag as arguments.
 * bindViews reads them and wires both buttons to the same action: logoutAndExit if required, then
 * host.exitPage. logoutAndExit marks the saved login as signed out at once. It queues the
 * floating-window hide, the logout callback and the heartbeat teardown on the host.
 */
package com.obbedex.services.defend;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbedex.services.core.Availability;
import com.obbedex.services.core.FormFragment;
import com.obbedex.services.core.MuMuSdkImpl;
import com.obbedex.services.data.DataManager;
import com.obbedex.services.data.bean.LoginInfo;
import com.obbedex.services.heart.HeartBeatManager;
import com.obbedex.services.util.Logger;
import com.obbedex.services.util.ResourceUtil;
import com.obbedex.services.view.MuMuFloatingManager;

public class WarningFragment extends FormFragment implements Availability {

	private View rootView;

	/**
	 * Arguments survive fragment re-creation; bindViews expects both keys to be present.
	 */
	public static Fragment newInstance(String warningContent, boolean needLogout) {
		WarningFragment fragment = new WarningFragment();
		Bundle bundle = new Bundle();
		bundle.putString("warning_content", warningContent);
		bundle.putBoolean("need_logout", needLogout);
		fragment.setArguments(bundle);
		return fragment;
	}


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The inflated view is kept across onCreateView calls. A reused view is first detached
		// from its old parent, because Android lets a view have only one parent.
		if (rootView == null) {
			rootView = inflater.inflate(ResourceUtil.Layout.mumuSdkChildDefendWarningLayout, container, false);
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.endViewTransition(rootView);
				parent.removeView(rootView);
			}
		}
		bindViews();
		return rootView;
	}

	private void bindViews() {
		TextView warningContent = (TextView) rootView.findViewById(ResourceUtil.Id.mumuSdkWarningContent);
		View closeBtn = rootView.findViewById(ResourceUtil.Id.mumuSdkCloseBtn);
		View confirmBtn = rootView.findViewById(ResourceUtil.Id.mumuSdkWarningBtn);


		String content = (String) getArguments().get("warning_content");
		// Unboxing relies on the flag stored by newInstance.
		final boolean needLogout = (Boolean) getArguments().get("need_logout");

		warningContent.setMovementMethod(ScrollingMovementMethod.getInstance());
		warningContent.setText(Html.fromHtml(content));

		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (needLogout) {
					logoutAndExit();
				}
				host.exitPage();
			}
		});

		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (needLogout) {
					logoutAndExit();
				}
				host.exitPage();
			}
		});
	}

	private void logoutAndExit() {
		// When no valid login exists, nothing is saved, but the logout steps are still queued.
		LoginInfo loginInfo = DataManager.getInstance().getValidLogin();
		if (null != loginInfo) {
			loginInfo.setLogin(false);
			DataManager.getInstance().saveLoginInfo(loginInfo);
		}
		Logger.outerDebug("[app <-- sdk] gameInfo");

		// The runnable goes to the host rather than running here, so the host decides when it
		// runs.
		host.addPendingRunnable(new Runnable() {
			@Override
			public void run() {
				MuMuFloatingManager.getInstance().hide();
				MuMuSdkImpl.getInstance().getHandler().onLogout();
				HeartBeatManager.INSTANCE.destroy(false);
			}
		});
	}

	@Override
	public boolean isAvailable() {
		return true;
	}
}
