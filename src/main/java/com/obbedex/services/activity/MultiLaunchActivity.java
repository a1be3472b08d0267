/*
 * Opens web pages, popups, upgrade prompts and warning notices as dialog-style fragments,
 * selecting one by the integer type extra. Each static starter writes a fixed type with its url or
 * data. handleIntent turns types 0 to 5 into LoadingWebFragment, VerifyFragment, PopupFragment,
 * UpgradeFragment, WarningFragment or H5Fragment respectively. Every instance is added to
 * DialogManager in onCreate and removed in onDestroy, so the manager tracks each live instance
 * between those calls.
 */
package com.obbedex.services.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.obbedex.services.api.envelope.UpgradeEnvelope;
import com.obbedex.services.login.VerifyFragment;
import com.obbedex.services.web.dialog.DialogManager;
import com.obbedex.services.web.dialog.H5Fragment;
import com.obbedex.services.web.dialog.LoadingWebFragment;
import com.obbedex.services.web.dialog.PopupFragment;
import com.obbedex.services.defend.WarningFragment;
import com.obbedex.services.upgrade.UpgradeFragment;

import java.io.Serializable;

/**
 * url对话框等打开activity
 */
public class MultiLaunchActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both steps run before super.onCreate, so the base creation already sees hasAnimatedIn as
        // true and the instance is already registered with DialogManager.
        hasAnimatedIn = true;
        DialogManager.add(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * An empty url starts nothing; cancelable reaches VerifyFragment, and handleIntent treats an
     * absent value as true.
     */
    public static void startUrlDialog(Context context,@NonNull String url, boolean cancelable) {
        if (!TextUtils.isEmpty(url)) {
            int type = 1;
            Intent intent = new Intent(context, MultiLaunchActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("url", url);
            intent.putExtra("cancelable",cancelable);
            context.startActivity(intent);
        }
    }

    /**
     * Nothing is started for empty data; id may be null and is passed to PopupFragment as is.
     */
    public static void startDataDialog(Context context,@Nullable String data,String id) {
        if (!TextUtils.isEmpty(data)) {
            int type = 2;
            Intent intent = new Intent(context, MultiLaunchActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("data", data);
            intent.putExtra("id",id);
            context.startActivity(intent);
        }
    }

    public static void startUrl(Context context,@NonNull String url) {
        if (!TextUtils.isEmpty(url)) {
            int type = 0;
            Intent intent = new Intent(context, MultiLaunchActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }
    }

    /**
     * There is no emptiness check here: the envelope travels as the data extra, and handleIntent
     * accepts it only if it reads back as an UpgradeEnvelope, finishing otherwise.
     */
    public static void startUpgrade(Context context,@NonNull UpgradeEnvelope data){
        int type = 3;
        Intent intent = new Intent(context, MultiLaunchActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    public static void startNotice(Context context,String data, boolean cancelable){
        int type = 4;
        Intent intent = new Intent(context, MultiLaunchActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("data", data);
        // The flag is stored inverted and inverted again in handleIntent, so WarningFragment gets
        // the caller's value; if the extra is absent, the default true yields false.
        intent.putExtra("cancelable",!cancelable);
        context.startActivity(intent);
    }

    /**
     * Started with startActivityForResult, so the caller's onActivityResult receives requestCode
     * when this activity finishes.
     */
    public static void startUrlForResult(Activity activity,@NonNull String url,int requestCode) {
        if (!TextUtils.isEmpty(url)) {
            int type = 5;
            Intent intent = new Intent(activity, MultiLaunchActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("url", url);
            activity.startActivityForResult(intent,requestCode);
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        // A missing type reads as 0 and is treated as a plain url page; each branch that shows a
        // fragment returns early, so only unusable input reaches finish.
        int type = intent.getIntExtra("type",0);
        // url is read once for the three url-based types 0, 1 and 5; the other types ignore it.
        String  url = intent.getStringExtra("url");
        switch (type){
            case 0:
                if (!TextUtils.isEmpty(url)) {
                    LoadingWebFragment fragment = LoadingWebFragment.newInstance(url);
                    showFragment(fragment);
                    return;
                }
                break;
            case 1:
                if (!TextUtils.isEmpty(url)) {
                    VerifyFragment fragment = VerifyFragment.newInstance(url,intent.getBooleanExtra("cancelable",true));
                    showFragment(fragment);
                    return;
                }
                break;
            case 2:
                String data = intent.getStringExtra("data");
                String id = intent.getStringExtra("id");
                if(!TextUtils.isEmpty(data)) {
                    PopupFragment fragment = PopupFragment.newInstance(data,id);
                    showFragment(fragment);
                    return;
                }
                break;

            // Unlike the other cases, notices have no emptiness check and always return, so a null
            // message still reaches WarningFragment.
            case 4:
                boolean cancelable = intent.getBooleanExtra("cancelable",true);
                showFragment(WarningFragment.newInstance(intent.getStringExtra("data"),!cancelable));
                return;

            case 3:
                Serializable data2 = intent.getSerializableExtra("data");
                if(data2 instanceof  UpgradeEnvelope){
                    UpgradeFragment fragment = UpgradeFragment.newInstance((UpgradeEnvelope) data2);
                    showFragment(fragment);
                    return;
                }
                break;

            case 5 :
                if (!TextUtils.isEmpty(url)) {
                    H5Fragment fragment = H5Fragment.newInstance(url);
                    showFragment(fragment);
                    return;
                }
                break;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown, matching the registration done before
        // super.onCreate.
        DialogManager.remove(this);
        super.onDestroy();
    }
}
