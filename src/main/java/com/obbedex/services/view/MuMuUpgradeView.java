/*
 * A RelativeLayout that inflates the upgrade layout into itself and shows a download's state.
 * setStatus switches the title, the spinner and the status text colour for each
 * UpgradeFragment.Status, while setProgress and setProgressText update the bar and the message
 * during the download.
 */
package com.obbedex.services.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedex.services.upgrade.UpgradeFragment;
import com.obbedex.services.util.ResourceUtil;

public class MuMuUpgradeView extends RelativeLayout {

    private ProgressBar progressBar;

    private TextView titleText;

    private TextView statusText;

    private ProgressBar downloadProgress;

    public MuMuUpgradeView(Context context) {
        this(context, null);
    }

    public MuMuUpgradeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MuMuUpgradeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Views are looked up in the constructor, so every setter can use them straight away.
        initViews(context);
    }


    public void setStatus(UpgradeFragment.Status state) {
        // Statuses without a case leave every view unchanged, and a null state throws
        // NullPointerException at the switch. PAUSE only changes the status text and colour, so
        // the spinner and title keep whatever the previous status set.
        switch (state) {
            case DOWNLOAD:
                titleText.setVisibility(GONE);
                downloadProgress.setVisibility(VISIBLE);
                statusText.setTextColor(getResources().getColor(ResourceUtil.Color.mumuSdkGlobalWhite50));
                break;
            case ERROR:
                titleText.setVisibility(VISIBLE);
                downloadProgress.setVisibility(GONE);
                titleText.setText(ResourceUtil.Strings.mumuSdkUpgradeTipsDownloadErr);
                statusText.setTextColor(getResources().getColor(ResourceUtil.Color.mumuSdkUpgradeTextColorRed));
                break;
            case DONE:
                titleText.setVisibility(VISIBLE);
                downloadProgress.setVisibility(GONE);
                titleText.setText(ResourceUtil.Strings.mumuSdkUpgradeTipsDownloadSuccess);
                statusText.setTextColor(getResources().getColor(ResourceUtil.Color.mumuSdkUpgradeTextColorBlue));
                statusText.setText(ResourceUtil.Strings.mumuSdkUpgradeDownloadSuccess);
                // DONE forces the bar to 100 regardless of the last reported progress.
                progressBar.setProgress(100);
                break;
            case PAUSE:
                statusText.setTextColor(getResources().getColor(ResourceUtil.Color.mumuSdkGlobalWhite50));
                statusText.setText(ResourceUtil.Strings.mumuSdkUpgradeErrUserPause);
                break;
        }
    }

    /**
     * Replaces only the message and leaves the bar unchanged.
     */
    public void setProgressText(String string) {
        statusText.setText(string);
    }

    public void setProgress(int progress, String text) {
        progressBar.setProgress(progress);
        statusText.setText(text);
    }

    /**
     * All four ids must exist in the inflated layout; a missing one leaves its field null, and the
     * first setter that uses it throws.
     */
    private void initViews(Context context) {
        inflate(context, ResourceUtil.Layout.mumuUpgradeView, this);
        titleText = (TextView) findViewById(ResourceUtil.Id.mumuUpgradeTips);
        downloadProgress = (ProgressBar) findViewById(ResourceUtil.Id.mumuSdkUpgradeLoading);
        progressBar = (ProgressBar) findViewById(ResourceUtil.Id.mumuUpgradeProgressBar);
        statusText = (TextView) findViewById(ResourceUtil.Id.mumuSdkUpgradeProgressTips);
    }

}
