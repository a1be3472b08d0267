/*
 * Holds an activity plus either a market package name or a URL, and opens a VIEW intent: the URL
 * in any handler, or this app's market details page limited to that package. When nothing
 * resolves, a non-empty fallback URL is tried; otherwise the call returns quietly.
 */
package org.cocos2dx.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public abstract class BaseChannel implements IBaseChannel {
    private Activity activity;
    private String marketPackageName = "";
    /**
     * A null url selects the market path; initWithUrl sets it, and init leaves it unchanged.
     */
    private String url = null;

    protected void init(Activity activity, String marketPackageName) {
        this.activity = activity;
        this.marketPackageName = marketPackageName;
    }

    protected void initWithUrl(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    //打开应用市场，或者打开网页，fallbackUrl为失败后再打开的网页
    @Override
    public void openAppMarket(String fallbackUrl) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            if (url != null) {//通过浏览器打开
                intent.setData(Uri.parse(url));
                Log.d("js", "打开url：" + url);
            } else {
                intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
                intent.setPackage(marketPackageName);
            }

            // A null result means no installed app matches, so the fallback is considered before
            // anything starts.
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                if (fallbackUrl == null || fallbackUrl.equals(""))
                    return;

                //如果没有可处理的应用市场，就打开网页
                intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(fallbackUrl));

                if (intent.resolveActivity(activity.getPackageManager()) == null) {
                    Log.d("js", "openAppMarket failed: 没有应用市场也没有浏览器");
                    return;
                }
            }
            // Starts whichever intent resolved, the original or the fallback.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Log.e("js", "AppMarket Intent not found");
        }
    }
}
