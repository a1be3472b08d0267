/*
 * Tracks a signed-in player's time in one game activity and turns it into play-time reports,
 * warnings and forced logouts. attachActivity registers lifecycle callbacks that start a
 * two-minute TimerHandler loop on resume and stop it on pause. Each tick adds the elapsed time to
 * the per-app, per-user total kept by ConfigReader and runs checkLimits, which may call
 * startWorkService to schedule a report. uploadOnlineTime sends a total to the server, deducts
 * what was sent from the stored total and caches the returned ScreenTimeEnvelope; applyScreenTime
 * turns that into a reminder toast or a logout notice. Nearly everything does nothing while
 * isInactive holds.
 */
package com.obbedex.services.defend;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.UiThread;
import android.text.TextUtils;

import com.obbedex.services.activity.MultiLaunchActivity;
import com.obbedex.services.api.SdkApiClient;
import com.obbedex.services.api.envelope.ConsumeLimitEnvelope;
import com.obbedex.services.api.envelope.ScreenTimeEnvelope;
import com.obbedex.services.core.MuMuSdkImpl;
import com.obbedex.services.core.WorkService;
import com.obbedex.services.data.config.ConfigReader;
import com.obbedex.services.external.MuMuLoginInfo;
import com.obbedex.services.heart.HeartBeatManager;
import com.obbedex.services.util.ApiCallback;
import com.obbedex.services.util.CommonUtil;
import com.obbedex.services.util.Logger;
import com.obbedex.services.view.MessageToast;

import java.util.Calendar;
import java.util.Date;

/**
 * 防沉迷管理器
 */
public class DefendManager {


	/**
	 * Single shared controller; all state lives in this one DefendImpl instance.
	 */
	public final static DefendController instance = new DefendImpl();

	public interface DefendController {

		/**
		 * 重置所有状态，切换用户或重新登陆时
		 */
		void logout();

		/**
		 * 上报该用户在本次app中的总在线时长
		 */
		void uploadOnlineTime(long onlineTime);

		/**
		 * 游戏启动后进入
		 */
		void attachActivity(String appId, Activity activity);

		/**
		 * 是否开启防沉迷，由登陆操作返回
		 */
		void setDefendEnabled(boolean enable);

		/**
		 * 弹出防沉迷提示界面
		 */
		void launchWarning(Activity activity, String warning, boolean needLogout);

		/**
		 * 检查是否具备消费权限
		 */
		void checkConsumeLimit(String price, int payType, ResultCallback callback);


		void release();

		void setLoginInfo(MuMuLoginInfo info);
	}
	
	public interface ResultCallback {

		void onResult(boolean success, String message);

	}


	private static class DefendImpl implements DefendController {

		private String userToken;
		private String uid;
		private String appId;
		private Activity activity;
		/**
		 * Latest server reply, tagged with the token it was fetched for; applyScreenTime consumes
		 * it once and then clears it.
		 */
		private ScreenTimeEnvelope screenTimeEnvelope;

		private TimerHandler onlineTimer;
		private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

		private boolean defendEnabled;

		/**
		 * Set by startWorkService to block further reports until an uploadOnlineTime callback or
		 * logout clears it.
		 */
		private boolean uploading = false;
		/**
		 * Makes the 21:45 report fire only once per login; logout resets it.
		 */
		private boolean lateNightWarned = false;
		private boolean remainWarned = false;

		/**
		 * SystemClock.elapsedRealtime() at the last point time was counted; the next tick or pause
		 * adds the time since then. 0 means not yet set.
		 */
		private long lastTickTime;
		private boolean resumed = false;
		/**
		 * Minutes left, as last reported by the server. Long.MAX_VALUE means unknown; checkLimits
		 * then skips its comparison, which also keeps remainTime * 60 * 1000 from overflowing.
		 */
		private long remainTime = Long.MAX_VALUE;


		@Override
		public void attachActivity(String appId, Activity activity) {
			this.appId = appId;
			this.activity = activity;
			// A fresh handler starts idle (active is true), so scheduleRecord can post at once.
			onlineTimer = new TimerHandler();

			// Unregister the previous callbacks first so repeated attach calls do not stack
			// listeners.
			if (lifecycleCallbacks != null) {
				Application application = MuMuSdkImpl.getApplication();
				application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
			}

			lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
				@Override
				public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

				}

				@Override
				public void onActivityStarted(Activity activity) {

				}

				@Override
				public void onActivityResumed(Activity activity) {
					// Adopts the resumed activity when the tracked one is gone or finishing, so a
					// relaunched game screen keeps being tracked.
					if ((DefendImpl.this.activity == null) || DefendImpl.this.activity.isFinishing()) {
						DefendImpl.this.activity = activity;
					}
					// 仅处理本activity实例的resume
					if ((activity.getClass().getName().equals(DefendImpl.this.activity.getClass().getName()))
							&& (activity.hashCode() == DefendImpl.this.activity.hashCode())){
						resumed = true;
						applyScreenTime();

						// onResume时重新开始累积在线时长
						if ((onlineTimer != null) && onlineTimer.active) {
							// Counting restarts from now, so time spent in the background before
							// this resume is not added.
							lastTickTime = SystemClock.elapsedRealtime();
							scheduleRecord();
						}
					}
				}

				@Override
				public void onActivityPaused(Activity activity) {
					if ((DefendImpl.this.activity == null) || DefendImpl.this.activity.isFinishing()) {
						DefendImpl.this.activity = activity;
					}
					// 仅处理本activity实例的pause
					if ((activity.getClass().getName().equals(DefendImpl.this.activity.getClass().getName()))
							&& (activity.hashCode() == DefendImpl.this.activity.hashCode())) {
						resumed = false;
						// onPause后不能无限制计时，取消计时任务，然后执行保存任务
						if (onlineTimer != null) {
							onlineTimer.cancelPending();
						}
						if (lastTickTime > 0) {
							// Example: resumed at 1000 ms and paused at 51000 ms adds 50000 ms to
							// the stored total.
							addOnlineTime(SystemClock.elapsedRealtime() - lastTickTime);
							lastTickTime = SystemClock.elapsedRealtime();
						}
						// Every pause of the tracked activity schedules a report that asks for a
						// warning.
						startWorkService(true);
					}
				}

				@Override
				public void onActivityStopped(Activity activity) {

				}

				@Override
				public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

				}

				@Override
				public void onActivityDestroyed(Activity activity) {
					// destroy时退出登陆并销毁心跳界面
					if (activity.getClass().getName().equals(DefendImpl.this.activity.getClass().getName())
							&& (activity.hashCode() == DefendImpl.this.activity.hashCode())) {
						logout();
						HeartBeatManager.INSTANCE.destroy(true);
					}
				}
			};

			Application application = MuMuSdkImpl.getApplication();
			application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
		}


		@Override
		public void setLoginInfo(MuMuLoginInfo info) {
			userToken = info.getUserToken();
			uid = info.getUid();
			// Counting for this login starts now.
			lastTickTime = SystemClock.elapsedRealtime();
			// 有token且与上一次不同，表明切换了用户或重新登陆, 清空上一次缓存
			if ((userToken != null) && (screenTimeEnvelope != null) && (!userToken.equals(screenTimeEnvelope.getUserToken()))) {
				// Dropping the envelope keeps a reply fetched for another login from triggering
				// warnings for this one.
				screenTimeEnvelope = null;
			}
		}

		@Override
		public void logout() {
			// 这里不要清空appId和activity，在resume时需要用来校验
			userToken = null;
			uid = null;
			// With the token, uid and flag cleared, isInactive holds, so ticks, reports and
			// uploads stop until setLoginInfo and setDefendEnabled run again.
			defendEnabled = false;

			lateNightWarned = false;
			// Clearing uploading lets the next login report even if a request from this one never
			// answered.
			uploading = false;
			remainWarned = false;

			if (onlineTimer != null) {
				onlineTimer.cancelPending();
			}
		}

		@Override
		public void uploadOnlineTime(final long onlineTime) {
			if (isInactive()) {
				return;
			}

			SdkApiClient.getInstance().requestScreenTime(userToken, CommonUtil.concatWithTimestamp(uid, appId), onlineTime,
					new ApiCallback<ScreenTimeEnvelope>(activity) {
						@Override
						public void onFailure(int code, String message) {
							uploading = false;
							Logger.outerError("upload online time error : " + message + " " + code);
							// Code 4010 turns protection off for this login, which makes
							// isInactive true.
							if (code == 4010) {
								defendEnabled = false;
							}
						}

						@Override
						public void onSuccess(ScreenTimeEnvelope data) {

							// 上报成功，清空相应的缓存在线时长
							long preOnlineTime = ConfigReader.getOnlineTime(appId, uid);
							// 按实际上报的时长扣减缓存，不低于0
							preOnlineTime -= onlineTime;
							// Time counted while the request was in flight survives. For example,
							// stored 700000 ms minus 600000 ms sent leaves 100000 ms; sending more
							// than is stored leaves 0.
							preOnlineTime = (preOnlineTime >= 0) ? preOnlineTime : 0;
							ConfigReader.setOnlineTime(appId, uid, preOnlineTime);

							// 在checkLimits和resume时校验在线时长
							remainTime = data.getScreenTimeInfo().getRemainTime();
							uploading = false;
							screenTimeEnvelope = data;
							screenTimeEnvelope.setUserToken(userToken);
							// In the background the envelope waits for the next onActivityResumed.
							if (resumed) {
								applyScreenTime();
							}
						}
					});
		}

		@Override
		public void setDefendEnabled(boolean enable) {
			Logger.outerWarn("user child defend enable? " + enable);
			// Both calls below return early when enable is false, since isInactive then holds.
			defendEnabled = enable;

			// 开启防沉迷时重新计时
			startWorkService(true);
			scheduleRecord();
		}


		@Override
		public void launchWarning(final Activity activity, String warning, boolean needLogout) {
			// 所有警告界面，都采用独立的MultiLaunchActivity来展示
			MultiLaunchActivity.startNotice(activity, warning, needLogout);
		}

		@Override
		public void checkConsumeLimit(final String price, int payType, final ResultCallback callback) {
			// With protection off, every purchase is allowed.
			if (!defendEnabled) {
				callback.onResult(true, "");
				return;
			}

			SdkApiClient.getInstance().requestConsumeLimit(userToken, price, payType,
					new ApiCallback<ConsumeLimitEnvelope>(activity) {
						@Override
						public void onFailure(int code, String message) {
							Logger.outerError("consume limit check error : " + message + " errCode : " + code);
							// A toast appears only for nonzero codes; the purchase is allowed
							// either way.
							if (code != 0) {
								MessageToast.showText(message);
							}
							//允许消费
							callback.onResult(true, null);
						}

						@Override
						public void onSuccess(ConsumeLimitEnvelope response) {
							String notice = response.getData().getNotice();
							// An empty notice allows the purchase; a nonempty one denies it and is
							// passed on as the message.
							callback.onResult(TextUtils.isEmpty(notice), notice);
						}
					})
			;
		}

		@Override
		public void release() {
			if (onlineTimer != null) {
				onlineTimer.cancelPending();
			}

			
			if (lifecycleCallbacks != null) {
				Application application = MuMuSdkImpl.getApplication();
				application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
			}
			// A null activity makes isInactive true, so any later callbacks or ticks do nothing.
			activity = null;
		}


		@UiThread
		private void scheduleRecord() {
			if (isInactive()){
				return;
			}
			// Posts only when the handler is idle, so at most one tick is pending.
			if (!((onlineTimer == null) || (!onlineTimer.active))) {
				Logger.outerWarn("record online time start......");
				onlineTimer.postDelayedTask(new Runnable() {
					@Override
					public void run() {
						if (lastTickTime <= 0) {
							lastTickTime = SystemClock.elapsedRealtime();
						}
						long gap = SystemClock.elapsedRealtime() - lastTickTime;
						// Gaps under 120000 ms are neither stored nor checked, and lastTickTime is
						// reset below either way.
						if (gap >= 120000L) {
							Logger.outerWarn("record online time end ");
							addOnlineTime(gap);
							checkLimits();
						}

						lastTickTime = SystemClock.elapsedRealtime();
						// Chains the next tick; the wrapper in postDelayedTask already set active,
						// so this posts again.
						scheduleRecord();
					}
				}, 120000L);
			}
		}


		/**
		 * 更新本地保存的在线时长
		 */
		private void addOnlineTime(long onlineTime) {
			if (isInactive()){
				return;
			}

			long preOnlineTime = ConfigReader.getOnlineTime(appId, uid);
			long curOnlineTime = preOnlineTime + onlineTime;
			ConfigReader.setOnlineTime(appId, uid, curOnlineTime);

		}

		/**
		 * 每间隔一个周期，或指定时间点，检查限制情况
		 */
		private void checkLimits() {
			if (isInactive()) {
				return;
			}

			Calendar c = Calendar.getInstance();
			c.setTime(new Date());
			int curHour = c.get(Calendar.HOUR_OF_DAY);
			int curMin = c.get(Calendar.MINUTE);
			// Between 21:45 and 21:59 only the first check reports; later checks in that hour fall
			// through to the duration rules in the else branch.
			if ((curHour == 21) && (curMin >= 45) && (!lateNightWarned)) {
				// 21:45之后上报一次
				startWorkService(true);
				lateNightWarned = true;
			} else if (curHour > 21) {
				// 22点之后每次检查都上报
				startWorkService(true);
			} else {
				// 获取本地统计的在线时长
				long onlineTime = ConfigReader.getOnlineTime(appId, uid);
				// Example: 12 minutes stored reports without a warning, and 31 minutes reports
				// with one. With 8 minutes stored and remainTime 5, 480000 >= 300000, so a warning
				// report is scheduled.
				if (onlineTime >= 10 * 60 * 1000) {
					// 超过10分钟即上报，超过30分钟时要求警告
					startWorkService((onlineTime >= 30 * 60 * 1000));
				} else if (remainTime != Long.MAX_VALUE && onlineTime >= remainTime * 60 * 1000) {
					// 时长已达剩余时长限制，提前上报，间接引起警告
					startWorkService(true);
				}
			}
		}


		private void startWorkService(boolean showWarning) {
			if (isInactive()) {
				return;
			}
			// 需要排除正在处理上报逻辑的时候，以免重复处理
			if (!uploading){
				uploading = true;
				// The stored total at this moment is what gets scheduled.
				long onlineTime = ConfigReader.getOnlineTime(appId, uid);
				WorkService.scheduleAntiAddictionReport(activity, onlineTime, showWarning);
			}
		}

		private void applyScreenTime() {
			// Each envelope is applied at most once; every path below clears it.
			if (screenTimeEnvelope ==null) {
				return;
			}
			// 没有token或有token且与上一次不同，表明切换了用户或重新登陆，不触发警告提示
			if ((userToken == null) || (!userToken.equals(screenTimeEnvelope.getUserToken()))) {
				// 切换用户或重新登陆
				screenTimeEnvelope = null;
				return;
			}

			if (screenTimeEnvelope.getScreenTimeInfo().getRemainTime() <= 0) {
				// 可玩时间已为0，清空在线时长，退出账号，弹窗警告
				ConfigReader.setOnlineTime(appId, uid, 0);
				logout();
				launchWarning(activity, screenTimeEnvelope.getScreenTimeInfo().getNotice(), true);
			} else if ((screenTimeEnvelope.getScreenTimeInfo().getRemainTime() <= 15) && (!remainWarned)) {
				// 15分钟之内，给出提醒
				WarningView.showWarning(activity, screenTimeEnvelope.getScreenTimeInfo().getNotice(), 10000);
				// The reminder stays for 10000 ms and shows only once per login.
				remainWarned = true;
			}
			screenTimeEnvelope = null;
		}

		/**
		 * 自身是否失效
		 */
		private boolean isInactive() {
			return (activity == null) || activity.isFinishing()
					|| TextUtils.isEmpty(userToken) || TextUtils.isEmpty(appId)
					|| TextUtils.isEmpty(uid) || (!defendEnabled);
		}


		/**
		 * 专为心跳计时器服务的handler，用以支持post有延迟的任务
		 */
		private static class TimerHandler extends Handler {

			/**
			 * Bound to the main looper, so ticks run on the UI thread.
			 */
			private TimerHandler() {
				super(Looper.getMainLooper());
			}


			/**
			 * True when no task is pending. postDelayedTask clears it; cancelPending, or the start
			 * of the task, sets it again.
			 */
			private boolean active = true;
			private Runnable pendingTask;

			@UiThread
			public void postDelayedTask(final Runnable task, long delay) {
				active = false;
				if (pendingTask != null) {
					super.removeCallbacks(pendingTask);
				}
				pendingTask = new Runnable() {
					@Override
					public void run() {
						// Marks the handler idle before the task runs, so the task can post its
						// successor.
						cancelPending();
						task.run();
					}
				};
				super.postDelayed(pendingTask, delay);
			}

			@UiThread
			public void cancelPending() {
				if (!active) {
					super.removeCallbacks(pendingTask);
				}
				active = true;
			}
		}
	}
}
