/*
 * Keeps one draggable floating ball over an Activity's window and ties its life to that Activity
 * through Application lifecycle callbacks. show() registers those callbacks on first use, then
 * creates or re-attaches a MuMuFloating, which adds its view as a panel through the Activity's
 * WindowManager and slides it to a nearby screen edge. When the owning Activity saves state, the
 * bundle is flagged, and on recreation the ball is shown again after a short delay; destroying the
 * owner releases the ball. fetchUserCenter asks the server for user-center data and sets the
 * ball's red dot from the reply. Inside MuMuFloating, touches drive a status of IDLE, MOVING, ANIM
 * or HIDE, plus a lock that a one-second press toggles.
 */
package com.obbedex.services.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import com.obbedex.services.defend.DefendManager;
import com.obbedex.services.api.SdkApiClient;
import com.obbedex.services.api.envelope.UserCenterEnvelope;
import com.obbedex.services.api.network.NetworkCallback;
import com.obbedex.services.data.DataManager;
import com.obbedex.services.data.bean.UserCenterInfo;
import com.obbedex.services.data.config.ConfigReader;
import com.obbedex.services.util.ResourceUtil;
import com.obbedex.services.util.UiUtil;
import com.obbedex.services.util.event.EventBuses;


public class MuMuFloatingManager {
    /**
     * Created eagerly; every caller shares this instance and its single floating field, so at most
     * one ball exists at a time across all Activities.
     */
    private static MuMuFloatingManager instance = new MuMuFloatingManager();

    /**
     * 用于注册Activity生命周期回调的Application
     */
    @Nullable
    private Application application = null;

    public static MuMuFloatingManager getInstance() {
        return instance;
    }

    /**
     * Stores the Application and registers callbacks that forward Activity creation, state saving
     * and destruction to restoreState, saveState and release; the other callbacks do nothing.
     */
    public void register(@NonNull Application application) {
        this.application = application;

        // Each call registers another set of callbacks; show only calls this while application is
        // still null.
        this.application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // 页面初始化，需要判断是否是从旋转或内存问题恢复
                restoreState(activity, savedInstanceState);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                // 如果悬浮球已经显示，保存状态以便恢复
                saveState(activity, outState);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // 释放资源
                release(activity);
            }
        });
    }

    /**
     * The one ball; null until show() first runs, and set back to null when its owning Activity is
     * destroyed.
     */
    private MuMuFloating floating = null;

    /**
     * Lifecycle callbacks are registered the first time, from the shown Activity's Application. A
     * new ball is stored once attach returns, even if adding it to the window failed and left its
     * view null. For an existing ball, attach does nothing while it is still in a window, so
     * showing on a second Activity without hide() first leaves the ball where it is; after hide(),
     * the next attach rebuilds it on the given Activity.
     */
    @UiThread
    public void show(Activity activity) {
        if (application == null) {
            register(activity.getApplication());
        }
        if (floating == null) {
            MuMuFloating newFloating = new MuMuFloating();
            newFloating.attach(activity);
            floating = newFloating;
        } else {
            floating.attach(activity);
        }
    }

    /**
     * 显示红点
     */
    @UiThread
    public void setRedDot(boolean bubble) {
        // Ignored before the first show().
        if (null != floating) {
            floating.setRedDot(bubble);
        }
    }

    /**
     * 隐藏控制器
     */
    @UiThread
    public void hide() {
        if (null != floating) {
            // Only takes the view out of the window; the ball object stays, and the next show()
            // rebuilds its view for the given Activity.
            floating.removeFromWindow();
        }
    }

    @UiThread
    private void release(Activity activity) {
        // Ownership is matched by hashCode, so destroying any Activity other than the one the ball
        // was built for leaves the ball alive; the owner's destruction cancels the lock timers,
        // removes the view and forgets the ball.
        if (floating != null && floating.isOwnedBy(activity)) {
            floating.release();
            floating = null;
        }
    }

    @UiThread
    private void saveState(Activity activity, Bundle out) {
        if (floating != null && floating.isOwnedBy(activity)) {
            // Only the owning Activity is flagged; restoreState reads this key when the Activity
            // is recreated, for example after rotation.
            out.putBoolean("NEED_RESTORE", true);
        }
    }

    @UiThread
    private void restoreState(final Activity activity, Bundle in) {
        if (in != null && in.getBoolean("NEED_RESTORE", false)) {
            // Waits 400 ms before calling show, instead of calling it inside onCreate, where the
            // new window may not yet accept a panel; the 200 ms ticks do nothing. attach catches a
            // BadTokenException if the window still cannot take the panel, and a finishing
            // Activity is skipped.
            new CountDownTimer(400, 200) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    if (!activity.isFinishing()) {
                        show(activity);
                    }
                }
            }.start();
        }
    }

    /**
     * 请求用户中心讯息
     */
    @UiThread
    public void fetchUserCenter(@Nullable Activity activity) {
        // Returns early unless show() has run and DataManager holds a valid login.
        if (application == null || floating == null) {
            return;
        } else if (DataManager.getInstance().getValidLogin() == null) {
            // 还没有登录
            return;
        } else if (activity == null || activity.isFinishing()) {
            // 使用ballView的window
            if (floating == null || floating.ballView == null) {
                return;
            } else if (floating.ballView.getContext() instanceof Activity) {
                // With no usable Activity passed in, the Activity the ball view was built from is
                // used; a ball view built on a non-Activity context ends the call.
                activity = (Activity) floating.ballView.getContext();
            } else {
                return;
            }
        }

        // Checked again because the borrowed Activity may itself be finishing.
        if (activity.isFinishing()) {
            // 没有context，无法显示红点
            return;
        }

        // Kept so that the reply can check the ball still belongs to the Activity that made the
        // request.
        final Activity currentActivity = activity;
        // 请求用户中心
        SdkApiClient.getInstance().requestUserCenter(1,new NetworkCallback(activity) {

            @Override
            public void onSuccess(final Object object) {
                // The reply object is cast directly; a reply of any other type throws
                // ClassCastException here.
                handleUserCenter((UserCenterEnvelope) object);
            }

            public void handleUserCenter(UserCenterEnvelope envelope) {
                // A failed envelope changes nothing: the defend setting, the cached info and the
                // dot all stay as they were.
                if (envelope.isSuccess()) {
                    DefendManager.instance.setDefendEnabled(envelope.isCheckScreenTime());
                    // 更新用户中心信息
                    UserCenterInfo userInfo = UserCenterInfo.convert(envelope);
                    // The info is saved before the ownership check, so it is stored even when the
                    // dot is not updated.
                    DataManager.getInstance().saveUserCenterInfo(userInfo);
                    boolean showBubble = UserCenterInfo.isRedDot(userInfo);
                    // 根据服务器返回值决定是否显示红点
                    if (floating != null && floating.isOwnedBy(currentActivity)) {
                        setRedDot(showBubble);
                    }
                }
            }
        });
    }

    public MuMuFloating getFloating() {
        return floating;
    }

    /**
     * The ball itself: it owns the bubble view, its window layout parameters and its timers, and
     * it is the view's touch listener. setup must run before the view is added, and attach and
     * removeFromWindow keep the attached flag, the window and the event-bus registration in step.
     */
    public static class MuMuFloating implements OnTouchListener {

        /**
         * 悬浮球控件
         */
        @Nullable
        private UserCenterBubbleView ballView = null;

        /**
         * Both tips views come from ballView's layout in setup; their visibility and width steer
         * the edge checks and the side the tips open on.
         */
        private MuMuBallTipsViewLeft leftTips = null;

        private MuMuBallTipsViewRight rightTips = null;

        /**
         * 悬浮球的容器
         */
        private View ballContent = null;

        @Nullable
        private WindowManager windowManager = null;

        @Nullable
        private LayoutParams layoutParams = null;

        /**
         * 滚动球到屏幕边缘，然后隐藏推送球
         */
        private Runnable hideRunnable = null;

        /**
         * IDLE at rest, MOVING while dragged, ANIM while sliding to an edge (touches are
         * swallowed), HIDE once the auto-hide task has parked the ball at an edge.
         */
        private BallStatus status = BallStatus.IDLE;

        /**
         * LOCK stops dragging and skips the slide to an edge after a touch ends; the one-second
         * press runnables toggle it.
         */
        private BallLockStatus lockStatus = BallLockStatus.UNLOCK;

        /**
         * Filled from ViewConfiguration in setup; a movement of up to this many pixels from the
         * last point still counts as a press.
         */
        private int touchSlop = 0;

        /**
         * Screen coordinates of the last point used; drag deltas are measured from them.
         */
        private float lastRawX;
        private float lastRawY;

        /**
         * True from ACTION_DOWN until UP or CANCEL; other events outside a press are swallowed.
         */
        private boolean pressing = false;

        /**
         * Compared with lockStatus on release, so that a press that toggled the lock does not also
         * open the user center: locking leaves lockStatus at LOCK, and unlocking leaves this field
         * at LOCK.
         */
        private BallLockStatus pressLockStatus = BallLockStatus.UNLOCK;

        /**
         * 标识是否已经加入到WindowManager中
         */
        private boolean attached = false;

        /**
         * 悬浮球绑定的Activity HashCode
         */
        private int ownerHash = 0;

        /**
         * Builds a fresh view, layout parameters, handler and runnables for the given Activity,
         * replacing any earlier ones. The WindowManager comes from the Activity itself, so the
         * panel is placed relative to that Activity's window.
         */
        public void setup(Activity activity) {
            ownerHash = activity.hashCode();

            windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

            touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();

            ballView = new UserCenterBubbleView(activity);
            rightTips = (MuMuBallTipsViewRight) ballView.findViewById(ResourceUtil.Id.mumuSdkBallTipsViewRight);
            leftTips = (MuMuBallTipsViewLeft) ballView.findViewById(ResourceUtil.Id.mumuSdkBallTipsViewLeft);
            ballContent = ballView.findViewById(ResourceUtil.Id.mumuBallViewContainer);
            ballView.setOnTouchListener(this);

            layoutParams = new LayoutParams();
            layoutParams.type = LayoutParams.TYPE_APPLICATION_PANEL;
            // Not focusable, so key events and input focus stay with the Activity.
            layoutParams.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.format = PixelFormat.RGBA_8888;
            // Only a horizontal gravity is set, so the window is centred vertically, and y = 0
            // places the ball at mid-height on the left.
            layoutParams.gravity = Gravity.START;

            layoutParams.x = 0;
            layoutParams.y = 0;

            layoutParams.width = layoutParams.height = LayoutParams.WRAP_CONTENT;

            // Uses the main looper, so the lock and unlock runnables run on the UI thread and
            // onTouch can cancel them.
            handler = new Handler(Looper.getMainLooper());

            // Runs when an unlocked ball is held for 1000 ms without dragging: it shows the lock
            // toast, may open tips, vibrates, sets LOCK, highlights the ball and slides it to an
            // edge if the ball is near one.
            lockRunnable = new Runnable() {
                @Override
                public void run() {
                    if (null != ballView) {
                        Toast.makeText(ballView.getContext(), ballView.getContext().getString(ResourceUtil.Strings.mumuSdkBallViewTipsToastLock), Toast.LENGTH_SHORT).show();
                        ballView.setTipsText(false);
                        if (ConfigReader.isBallTipsEnabled() && !ballView.hasVisibleTips()) {
                            // 在左侧边缘时向右展开提示
                            if (isOnLeftEdge()) {
                                // Near the left edge or mid-screen the tips open to the right;
                                // only at the right edge do they open to the left.
                                ballView.setRightTipsActive(true);
                            } else if (isOnRightEdge()) {
                                ballView.setRightTipsActive(false);
                            } else {
                                // 否则，显示右边
                                ballView.setRightTipsActive(true);
                            }
                        }
                        ballView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                        lockStatus = BallLockStatus.LOCK;
                        setHighlighted(true);
                        animateToEdge();
                    }
                }
            };

            // 长按1s后解锁
            unlockRunnable = new Runnable() {
                @Override
                public void run() {
                    // Runs when a locked ball is held for 1000 ms. It does not move the ball; the
                    // slide to an edge happens on the following ACTION_UP, which then sees UNLOCK.
                    if (null != ballView) {
                        Toast.makeText(ballView.getContext(), ballView.getContext().getString(ResourceUtil.Strings.mumuSdkBallViewTipsToastUnlock), Toast.LENGTH_SHORT).show();
                        lockStatus = BallLockStatus.UNLOCK;
                        if (ballView.hasVisibleTips()) {
                            ballView.setTipsText(true);
                        }
                        ballView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                        setHighlighted(false);
                    }
                }
            };

            // 根据配置默认展开提示
            if (ConfigReader.isAutoShowEnabled()) {
                // With auto-show configured, the tips start open on the right.
                ballView.setRightTipsActive(true);
                ballView.setTipsText(true);
            }
        }

        /**
         * 悬浮球的消息处理
         */
        private Handler handler = null;

        /**
         * 长按锁定悬浮球
         */
        private Runnable lockRunnable = null;

        /**
         * 再按解锁
         */
        private Runnable unlockRunnable = null;

        /**
         * Cancels pending lock timers and takes the view out of the window before dropping the
         * view and the WindowManager. layoutParams and handler stay, but setup replaces them on
         * the next attach.
         */
        public void release() {
            if (handler != null) {
                handler.removeCallbacks(lockRunnable);//锁定
                handler.removeCallbacks(unlockRunnable);//再按解锁
            }
            removeFromWindow();

            ballView = null;
            windowManager = null;
        }

        /**
         * Matches the given Activity's hashCode against the value stored in setup.
         */
        private boolean isOwnedBy(@NonNull Activity activity) {
            return ownerHash == activity.hashCode();
        }

        /**
         * Does nothing while the ball is in a window. Otherwise any previous view is released and
         * everything is rebuilt for the given Activity, so calling attach again after
         * removeFromWindow moves the ball to a new owner.
         */
        public void attach(Activity activity) {
            if (!attached) {
                if (ballView != null) {
                    release();
                }
                // Set after release(), whose removeFromWindow clears it while a hidden ball's
                // view is still being detached.
                attached = true;
                setup(activity);
                try {
                    windowManager.addView(ballView, layoutParams);
                } catch (WindowManager.BadTokenException e) {
                    attached = false;
                    windowManager = null;
                    ballView = null;
                    e.printStackTrace();
                    return;
                }
                // Posted so that the edge check runs after the first layout, when the widths of
                // the tips views are measured.
                ballView.post(new Runnable() {
                    @Override
                    public void run() {
                        animateToEdge();
                    }
                });
                // Paired with the unregister in removeFromWindow, which runs only while attached
                // is true.
                EventBuses.globalBus.register(this);
            }
        }

        /**
         * 在应用window容器中移除自己
         */
        private void removeFromWindow() {
            // Acts only when the flag is set and the view is really attached to a window; a view
            // that was added but is not yet attached is left alone. Removing also cancels the
            // pending auto-hide task and leaves the event bus.
            if (null != ballView && ViewCompat.isAttachedToWindow(ballView) && attached) {
                attached = false;
                if (windowManager != null) {
                    windowManager.removeView(ballView);
                }
                if (hideRunnable != null && ballView != null) {
                    ballView.removeCallbacks(hideRunnable);
                }
                EventBuses.globalBus.unregister(this);
            }
        }

        private void setRedDot(boolean bubble) {
            if (null != ballView) {
                ballView.setBubbleVisible(bubble);
            }
        }

        /**
         * The highlight is shown through the tips: locking makes them visible, and unlocking hides
         * them.
         */
        private void setHighlighted(boolean highlighted) {
            if (null != ballView) {
                ballView.setTipsVisible(highlighted);
            }
        }

        private void moveBy(float dx, float dy) {
            if (null != layoutParams) {
                // Deltas are cut to whole pixels on each event, and because onTouch then sets
                // lastRaw to the exact point, the fractions are not carried over: two moves of 1.6
                // px shift the ball by 2 px, not 3.
                moveTo(layoutParams.x + (int) dx, layoutParams.y + (int) dy);
            }
        }

        private void moveTo(int x, int y) {
            // 尚未加到window中不能修改参数
            if (null != ballView && ViewCompat.isAttachedToWindow(ballView)) {
                // updateViewLayout only accepts a view that is in its window, hence the attachment
                // check; calls made before attachment change nothing.
                if (null != layoutParams && null != windowManager) {
                    layoutParams.x = x;
                    layoutParams.y = y;
                    windowManager.updateViewLayout(ballView, layoutParams);
                }
            }
        }

        /**
         * Returns true for every event except an ACTION_DOWN that does not reveal a hidden ball
         * and MOVE events still inside touchSlop, which are left to the view's own handling. All
         * events are swallowed during the edge animation and outside a press.
         */
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean consumed = false;
            if (ballView != null) {
                int action = event.getAction();
                float rawX = event.getRawX();
                float rawY = event.getRawY();

                if (BallStatus.ANIM.equals(status)) {
                    // 动画过程中，拦截事件，不做处理
                    consumed = true;
                } else if (action == MotionEvent.ACTION_DOWN || pressing) {
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            lastRawX = rawX;
                            lastRawY = rawY;
                            pressing = true;
                            pressLockStatus = lockStatus;
                            ballView.setPressed(true);

                            // 开始计时：延时锁定或解锁
                            if (handler != null) {
                                if (lockStatus == BallLockStatus.UNLOCK) {
                                    // Starts the 1000 ms long-press toggle; a drag past touchSlop
                                    // or the end of the press cancels it.
                                    handler.postDelayed(lockRunnable, 1000);
                                } else {
                                    handler.postDelayed(unlockRunnable, 1000);
                                }
                            }

                            // Touching a hidden, unlocked ball returns it to IDLE with centred
                            // gravity; because the status is then neither HIDE nor MOVING, a plain
                            // tap's ACTION_UP opens the user center and slides the ball to the
                            // edge again.
                            if (BallStatus.HIDE.equals(status) && lockStatus == BallLockStatus.UNLOCK) {  // 当前隐藏
                                // 恢复正常
                                cancelMove();
                                consumed = true;
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:

                            // Once dragging has started, every move counts; before that, the point
                            // must leave touchSlop on either axis. With a slop of 8 px, a 5 px
                            // wobble keeps the long-press timer running, while a 9 px move cancels
                            // it and starts the drag.
                            if (BallStatus.MOVING.equals(status) || Math.abs(rawX - lastRawX) > touchSlop ||
                                    Math.abs(rawY - lastRawY) > touchSlop) {

                                if (handler != null) {
                                    handler.removeCallbacks(lockRunnable);
                                    handler.removeCallbacks(unlockRunnable);
                                }
                                // 悬浮球已经锁定，不执行移动
                                if (lockStatus == BallLockStatus.LOCK) {
                                    // A locked ball stays put, and because the timers were already
                                    // cancelled above, moving while holding never unlocks it.
                                    consumed = true;
                                } else {
                                    // 悬浮球没有锁定，执行拖动，拦截事件
                                    if (!BallStatus.MOVING.equals(status)) {
                                        // 触发轻微震动
                                        ballView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                                        // The bubble is centred while dragging; the auto-hide task
                                        // later sets it toward the edge.
                                        ballView.setBubbleGravity(Gravity.CENTER);
                                        status = BallStatus.MOVING;
                                    }
                                    moveBy(rawX - lastRawX, rawY - lastRawY);
                                    consumed = true;

                                    // 根据位置切换提示方向
                                    updateTipsSide(layoutParams.x, layoutParams.y);

                                    // lastRaw only advances when the ball moves, so until the drag
                                    // starts, the slop is measured from the down point.
                                    lastRawX = rawX;
                                    lastRawY = rawY;
                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            if (handler != null) {
                                handler.removeCallbacks(lockRunnable);//锁定
                                handler.removeCallbacks(unlockRunnable);//再按解锁
                            }

                            lastRawX = rawX;
                            lastRawY = rawY;
                            pressing = false;
                            ballView.setPressed(false);

                            // A drag ends without opening anything; a plain tap opens the user
                            // center only when the lock was UNLOCK both at press and at release.
                            if (BallStatus.MOVING.equals(status)) {
                                // 如果之前在移动
                                status = BallStatus.IDLE;
                            } else if (lockStatus == BallLockStatus.UNLOCK && pressLockStatus == BallLockStatus.UNLOCK) {
                                ballView.openUserCenter();
                            }

                            // Every release of an unlocked ball, including a CANCEL, slides it to
                            // an edge if it lies within an edge zone.
                            if (lockStatus == BallLockStatus.UNLOCK) {
                                animateToEdge();
                            }
                            consumed = true;
                            break;

                    }
                } else {
                    consumed = true;
                }
            }
            return consumed;
        }

        /**
         * 更新提示展开方向
         */
        private void updateTipsSide(float left, float top) {
            // 有提示显示时才调整
            if (ballView != null && leftTips != null && rightTips != null &&
                    (leftTips.getVisibility() == View.VISIBLE ||
                            rightTips.getVisibility() == View.VISIBLE)) {
                // 右侧提示超出屏幕时改为左侧
                if (rightTips.getVisibility() == View.VISIBLE) {
                    // The right tips flip to the left once their visible width plus x plus 2.5
                    // ball widths reaches the screen width. On a 1080 px screen with a 100 px ball
                    // and 600 px of tips, this happens from x = 230.
                    rightTips.getGlobalVisibleRect(visibleRect);
                    if (visibleRect.right - visibleRect.left + left +
                            ballView.getViewWidth() * 2.5f >= UiUtil.getScreenWidth(ballView.getContext())) {
                        ballView.setRightTipsActive(false);
                    }
                } else if (leftTips.getVisibility() == View.VISIBLE) {
                    // 靠近左边缘时改为右侧
                    leftTips.getGlobalVisibleRect(visibleRect);
                    // The left tips flip back to the right once x is within one ball width of the
                    // left edge.
                    if (left <= ballView.getViewWidth()) {
                        ballView.setRightTipsActive(true);
                    }
                }
            }

        }

        /**
         * 滑动的view的可见Rect
         */
        private Rect visibleRect = new Rect();

        /**
         * Slides only when the ball is already in an edge zone; between the zones it stays where
         * it is. With a 1080 px screen, a 100 px ball and no left tips, x ≤ 150 slides to 0, x ≥
         * 830 slides to 1080, and anything in between returns unchanged.
         */
        private void animateToEdge() {
            final float stopX;
            if (isOnLeftEdge()) {
                stopX = getLeftEdge();
            } else if (isOnRightEdge()) {
                stopX = getRightEdge();
            } else {
                return;
            }
            // A hidden ball is not animated; otherwise ANIM blocks touches for the 300 ms linear
            // slide.
            if (status != BallStatus.HIDE) {
                status = BallStatus.ANIM;
                if (layoutParams != null) {
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(layoutParams.x, stopX);
                    valueAnimator.setDuration(300);
                    valueAnimator.setInterpolator(new LinearInterpolator());
                    valueAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Only an animation that still holds the ANIM status returns it to
                            // IDLE and starts the auto-hide timer.
                            if (BallStatus.ANIM.equals(status)) {
                                status = BallStatus.IDLE;
                                scheduleAutoHide();
                            }
                        }
                    });
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            Object animValue = animation.getAnimatedValue();
                            if (animValue instanceof Float) {
                                // Each frame's value is truncated to whole pixels; y stays fixed.
                                moveTo(((Float) animValue).intValue(), layoutParams.y);
                            }
                        }
                    });
                    valueAnimator.start();
                }
            }
        }

        /**
         * 自动隐藏任务
         */
        private void scheduleAutoHide() {
            // Replaces any pending hide task with one that runs 3000 ms later; it is posted on the
            // view so that removeFromWindow can cancel it.
            if (null != ballView) {
                // 取消上一次任务
                if (null != hideRunnable) {
                    ballView.removeCallbacks(hideRunnable);
                }
                hideRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (layoutParams != null && ballView != null) {
                            // Hides only a ball that is still IDLE and sits exactly at x = 0 or at
                            // the screen width, so a drag in the meantime (status MOVING) or a
                            // move off the edge cancels the hide.
                            if (BallStatus.IDLE.equals(status) &&
                                    (layoutParams.x == getLeftEdge() || layoutParams.x == getRightEdge())) {
                                // The bubble is pushed toward the edge it sits on; on the right, x
                                // is set to the current screen width again and applied before the
                                // status becomes HIDE.
                                ballView.setBubbleGravity(isOnLeftEdge() ? Gravity.START : Gravity.END);
                                // 确保球隐藏
                                if (isOnRightEdge() && windowManager != null) {
                                    layoutParams.x = UiUtil.getScreenWidth(ballView.getContext());
                                    moveTo(layoutParams.x, layoutParams.y);
                                }
                                status = BallStatus.HIDE;
                            }
                        }
                    }
                };
                ballView.postDelayed(hideRunnable, 3000);
            }
        }

        /**
         * Used when a hidden ball is touched; it undoes the edge-side gravity set by auto-hide.
         */
        private void cancelMove() {
            if (null != ballView) {
                ballView.setBubbleGravity(Gravity.CENTER);
                status = BallStatus.IDLE;
            }
        }

        /**
         * 判断是否在左侧边缘
         */
        private boolean isOnLeftEdge() {
            // Left zone: x plus the width of any visible left tips is at most 1.5 ball widths.
            return null != layoutParams && ballView != null &&
                    ((leftTips != null && leftTips.getVisibility() == View.VISIBLE ? leftTips.getWidth() : 0) +
                            layoutParams.x) <=
                            ballView.getViewWidth() * 1.5f;
        }

        /**
         * 判断是否在右侧边缘
         */
        private boolean isOnRightEdge() {
            // The right zone adds the same left-tips width to x and compares it with the screen
            // width minus 2.5 ball widths.
            return null != layoutParams && ballView != null &&
                    ((leftTips != null && leftTips.getVisibility() == View.VISIBLE ? leftTips.getWidth() : 0) +
                            layoutParams.x) >= getScreenWidth() - ballView.getViewWidth() * 2.5f;
        }

        private int getLeftEdge() {
            return 0;
        }

        private int getRightEdge() {
            // 0 once the view is gone.
            return null == ballView ? 0 : getScreenWidth();
        }

        private int getScreenWidth() {
            // Current default display width in pixels, so it follows rotation; 0 once release has
            // cleared the WindowManager.
            return null == windowManager ? 0 : windowManager.getDefaultDisplay().getWidth();
        }

        public enum BallStatus {
            IDLE, MOVING, ANIM, HIDE;
        }

        public enum BallLockStatus {
            UNLOCK, LOCK;
        }

        @Nullable
        public UserCenterBubbleView getBallView() {
            return ballView;
        }

    }

    /**
     * 用户中心讯息
     */
    public static class EnvelopeHolder {
        UserCenterEnvelope envelope;

        public EnvelopeHolder(UserCenterEnvelope envelope) {
            this.envelope = envelope;
        }
    }

}
