package com.obbedex.services.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.obbedex.services.core.Availability;
import com.obbedex.services.core.Const;
import com.obbedex.services.core.MuMuSdkImpl;
import com.obbedex.services.external.MuMuLoginInfo;
import com.obbedex.services.pay.PayRequest;
import com.obbedex.services.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the SDK's panel fragments in one container, routes the back key to an Availability
 * fragment and reports the login or pay result of its flow to the game.
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Set before onCreate by a subclass whose panel must show at once; otherwise the panel stays
     * hidden until the first fragment is shown or animatePanel is called.
     */
    protected boolean hasAnimatedIn = false;

    /**
     * The payment of this page, set by LaunchActivity for a pay launch.
     */
    public PayRequest payRequest;

    /**
     * IDLE means no payment is in progress. handlePayStatus depends on this, and completePay
     * resets it.
     */
    private Const.PayStatus payStatus = Const.PayStatus.IDLE;
    /**
     * 1 is a game order, whose result is reported to the game; completePay reports no other value.
     */
    private int payType = 1;
    /**
     * Run in onDestroy on the main thread, in the order added, then cleared. Anything added after
     * that never runs.
     */
    private final List<Runnable> pendingRunnables = new ArrayList<>();

    public abstract void handleIntent(@NonNull Intent intent);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResourceUtil.init(this);
        setContentView(ResourceUtil.Layout.mumuSdkActivityLaunch);
        if (!hasAnimatedIn) {
            getPanel().setVisibility(View.INVISIBLE);
        }
        // Called after setContentView, so the fragment container exists when handleIntent shows
        // the first page.
        handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queued work runs once the page has gone.
        for (Runnable runnable : pendingRunnables) {
            runnable.run();
        }
        pendingRunnables.clear();
    }

    public void addPendingRunnable(Runnable runnable) {
        pendingRunnables.add(runnable);
    }

    private View getPanel() {
        return findViewById(ResourceUtil.Id.mumuSdkFragmentContainer);
    }

    public View getBackdropView() {
        return findViewById(ResourceUtil.Id.rootView);
    }

    /**
     * Sizes are in pixels, or ViewGroup.LayoutParams.MATCH_PARENT or WRAP_CONTENT.
     */
    public void setPanelSize(int width, int height) {
        View panel = getPanel();
        ViewGroup.LayoutParams params = panel.getLayoutParams();
        params.width = width;
        params.height = height;
        panel.setLayoutParams(params);
    }

    public void animatePanel(boolean in, int durationMs) {
        // Set before the fade starts, so a show() during the animation does not start a second
        // fade-in.
        hasAnimatedIn = in;
        View panel = getPanel();
        panel.setVisibility(View.VISIBLE);
        panel.setAlpha(in ? 0f : 1f);
        // Fading out leaves the panel VISIBLE at alpha 0, where it still receives touches.
        panel.animate().alpha(in ? 1f : 0f).setDuration(durationMs).start();
    }

    /**
     * Puts the fragment in the panel in place of the current one; with addToBackStack the back
     * key brings the current one back, and name is the entry that popBackStackTo finds.
     */
    private void show(Fragment fragment, int enterAnim, int exitAnim, boolean addToBackStack, String name) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Both 0 keeps the transaction's default transition.
        if (enterAnim != 0 || exitAnim != 0) {
            transaction.setCustomAnimations(enterAnim, exitAnim);
        }
        transaction.replace(ResourceUtil.Id.mumuSdkFragmentContainer, fragment, name);
        if (addToBackStack) {
            transaction.addToBackStack(name);
        }
        // Committing after onSaveInstanceState does not throw, but the change can be lost if the
        // activity is recreated from saved state.
        transaction.commitAllowingStateLoss();
        if (!hasAnimatedIn) {
            // The first page shown fades the panel in over 300 ms.
            animatePanel(true, 300);
        }
    }

    /**
     * Every showFragment, pushFragment, pushFragmentNamed and startFragment overload, and the
     * two-argument and four-argument replaceFragment, is the same show call with other argument
     * defaults.
     */
    public void showFragment(Fragment fragment) {
        show(fragment, 0, 0, false, null);
    }

    public void showFragment(Fragment fragment, boolean addToBackStack) {
        show(fragment, 0, 0, addToBackStack, null);
    }

    public void showFragment(Fragment fragment, boolean addToBackStack, String name) {
        show(fragment, 0, 0, addToBackStack, name);
    }

    public void pushFragment(Fragment fragment, boolean addToBackStack) {
        show(fragment, 0, 0, addToBackStack, null);
    }

    public void pushFragment(Fragment fragment, boolean addToBackStack, String name) {
        show(fragment, 0, 0, addToBackStack, name);
    }

    public void pushFragmentNamed(Fragment fragment, boolean addToBackStack, String name) {
        show(fragment, 0, 0, addToBackStack, name);
    }

    public void startFragment(Fragment fragment, boolean addToBackStack) {
        show(fragment, 0, 0, addToBackStack, null);
    }

    public void replaceFragment(Fragment fragment, boolean addToBackStack) {
        show(fragment, 0, 0, addToBackStack, null);
    }

    public void replaceFragment(Fragment fragment, int enterAnim, int exitAnim, boolean addToBackStack) {
        show(fragment, enterAnim, exitAnim, addToBackStack, null);
    }

    /**
     * Shows the fragment in place of the current page, so back does not return to that page; it
     * takes that page's entry name, so popping to the name (as BindPhoneFragment does after
     * IdentifyUserFragment) drops it too.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        int count = manager.getBackStackEntryCount();
        String name = count > 0 ? manager.getBackStackEntryAt(count - 1).getName() : null;
        if (count > 0) {
            // popBackStack is queued rather than immediate. It runs before the show below because
            // queued transactions execute in order.
            manager.popBackStack();
        }
        // With an empty stack the new fragment replaces the first page and is not stacked, so back
        // closes the activity.
        show(fragment, 0, 0, count > 0, name);
    }

    public void switchFragment(Fragment fragment) {
        replaceFragment(fragment);
    }

    /**
     * Drops every stacked page and shows the fragment as the first page.
     */
    public void backTo(Fragment fragment) {
        // A null name with INCLUSIVE pops every stacked entry.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        showFragment(fragment);
    }

    public void switchTo(Fragment fragment) {
        backTo(fragment);
    }

    /**
     * Pops the pages above the entry pushed under name; that entry stays shown.
     */
    public void popBackStackTo(String name) {
        // Flag 0 keeps the named entry. If no entry has that name nothing is popped; if several
        // do, the most recent one is kept.
        getSupportFragmentManager().popBackStack(name, 0);
    }

    public void navigateToTag(String name) {
        popBackStackTo(name);
    }

    /**
     * The back key: a shown Availability fragment may handle it, else it goes back a page.
     */
    @Override
    public void onBackPressed() {
        Fragment shown = getSupportFragmentManager().findFragmentById(ResourceUtil.Id.mumuSdkFragmentContainer);
        // An Availability fragment that reports available takes the key entirely, so nothing is
        // popped and the activity stays open.
        if (shown instanceof Availability && ((Availability) shown).isAvailable()) {
            return;
        }
        goBack();
    }

    /**
     * Pops one page, or closes the activity on its first page.
     */
    public void goBack() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            finish();
        }
    }

    public void back() {
        goBack();
    }

    public void close() {
        finish();
    }

    public void exitPage() {
        finish();
    }

    public void notifyLoginSuccess(MuMuLoginInfo info) {
        MuMuSdkImpl.getInstance().getHandler().onLogin(info);
        // Reports first and then closes the page. notifyLoginCancel does not close it, so its
        // caller does.
        finish();
    }

    /**
     * Tells the game that this login ended without one (code 1, the user left it).
     */
    public void notifyLoginCancel(String msg) {
        MuMuLoginInfo info = new MuMuLoginInfo();
        info.setCode(1);
        info.setMsg(msg);
        MuMuSdkImpl.getInstance().getHandler().onLogin(info);
    }

    public void notifyLoginFailed(String msg) {
        // Reported to the game the same way as a cancel, with code 1.
        notifyLoginCancel(msg);
    }

    public void setPayStatus(Const.PayStatus status) {
        payStatus = status;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    /**
     * Reports the pay result to the game (only a game order, pay type 1, has a receiver; a coin
     * recharge started from the wallet does not) and closes the page unless close is false.
     */
    public void completePay(Const.PayResult result, boolean close) {
        // Reset before reporting, so a handlePayStatus that runs while the page closes returns
        // false and does not report a second time.
        payStatus = Const.PayStatus.IDLE;
        if (payType == 1) {
            MuMuSdkImpl.getInstance().getHandler().onPay(result.getCode());
        }
        if (close) {
            finish();
        }
    }

    public void finishWithResult(Const.PayResult result) {
        completePay(result, true);
    }

    public void setPayResult(Const.PayResult result) {
        finishWithResult(result);
    }

    public void notifyPayResult(Const.PayResult result) {
        finishWithResult(result);
    }

    /**
     * On closing a page of a payment in progress, reports its status as the result and closes.
     * @return false when no payment is in progress, so the caller closes the page its own way
     */
    public boolean handlePayStatus() {
        if (payStatus == Const.PayStatus.IDLE) {
            return false;
        }
        // Every non-IDLE PayStatus needs a PayResult constant of the same name; otherwise valueOf
        // throws IllegalArgumentException.
        finishWithResult(Const.PayResult.valueOf(payStatus.name()));
        return true;
    }

    /**
     * The goods info is the first page of a payment; it is shown when no page is stacked on it.
     */
    public boolean isGoodsInfoShown() {
        // Also true for any page shown without being stacked, not only the goods info.
        return getSupportFragmentManager().getBackStackEntryCount() == 0;
    }

    public void showGoodsInfo() {
        // Pops every stacked page so that the first page shows again. The pop is queued, not
        // immediate.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
