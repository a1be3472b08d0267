package com.obbedex.services.view.webview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

/**
 * Checks the system WebView against the oldest version the SDK's pages run on, and leads to its
 * app-store page.
 */
public class WebViewVersion {

    /** Oldest Chromium major version of the system WebView that the pages support. */
    private static final int MIN_MAJOR_VERSION = 60;

    private static PackageInfo webViewPackage() {
        // getCurrentWebViewPackage exists only from API 26; below that the package counts as
        // unknown, so no upgrade is asked for or offered.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        return WebView.getCurrentWebViewPackage();
    }

    /**
     * True when the WebView package is known and older than the minimum; an unknown one is left
     * alone.
     */
    public static boolean needsUpgrade() {
        PackageInfo info = webViewPackage();
        if (info == null || TextUtils.isEmpty(info.versionName)) {
            return false;
        }
        // For versionName "59.0.3071.125" the major is "59", which is below 60, so an upgrade is
        // needed.
        String major = info.versionName.split("\\.")[0];
        try {
            return Integer.parseInt(major) < MIN_MAJOR_VERSION;
        } catch (NumberFormatException e) {
            // A major part that isn't a number is treated like an unknown package.
            return false;
        }
    }

    private static Intent upgradeIntent() {
        PackageInfo info = webViewPackage();
        if (info == null) {
            return null;
        }
        // Only an app store handles market: links; without one, resolveActivity finds nothing.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + info.packageName));
        // NEW_TASK lets the intent start from a context that isn't an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** True when an app store can open the WebView's page. */
    public static boolean canUpgrade(Context context) {
        Intent intent = upgradeIntent();
        return intent != null && intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static void openUpgrade(Context context) {
        Intent intent = upgradeIntent();
        // Checked again before starting, since startActivity throws when no activity handles the
        // intent.
        if (intent != null && intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
