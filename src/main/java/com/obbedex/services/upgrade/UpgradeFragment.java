/*
 * Shows a pending app upgrade and drives its download through the shared UpgradeManager.service.
 * newInstance packs the UpgradeInfo into the fragment arguments; onCreateView builds the views,
 * starts the upgrade work service and registers the fragment as a download listener, and onDestroy
 * unregisters it. Button presses call download, pause, resume or install on the service, and the
 * service's callbacks come back through the listener methods, which move the page among the five
 * Status values. updateStatus derives every panel's and button's visibility from that status
 * alone, so the screen follows the last callback received.
 */
package com.obbedex.services.upgrade;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obbedex.services.api.envelope.UpgradeEnvelope;
import com.obbedex.services.api.envelope.UpgradeInfo;
import com.obbedex.services.core.Availability;
import com.obbedex.services.core.FormFragment;
import com.obbedex.services.core.WorkService;
import com.obbedex.services.util.AnalyticsReporter;
import com.obbedex.services.util.DeviceChecks;
import com.obbedex.services.util.ResourceUtil;
import com.obbedex.services.view.MuMuUpgradeView;

import java.io.Serializable;
import java.util.List;

/**
 * A page showing the upgrade info and the download progress of the upgrade package.
 */
public class UpgradeFragment extends FormFragment implements Availability, UpgradeManager.DownloadListener {
    /**
     * Kept across onCreateView calls so the same view tree is reused rather than inflated again.
     */
    private View rootView;
    @Nullable
    private UpgradeInfo upgradeInfo;
    private MuMuUpgradeView progressView;
    private View prepareView;
    private View contentView;
    private View actionArea;
    private View doneView;
    private Button pauseButton;
    private Button downloadButton;
    private Button retryButton;

    public static UpgradeFragment newInstance(@NonNull UpgradeEnvelope envelope) {
        UpgradeFragment fragment = new UpgradeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("upgrade_data", envelope.getUpgradeInfo());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.rootView == null) {
            this.rootView = inflater.inflate(ResourceUtil.Layout.mumuSdkUpgradeLayout, container, false);
        } else {
            // A reused view must leave its old parent first, since a view can have only one parent
            // and adding it elsewhere would throw; endViewTransition releases it from any exit
            // transition still holding it.
            ViewGroup parent = (ViewGroup) this.rootView.getParent();
            if (parent != null) {
                parent.endViewTransition(this.rootView);
                parent.removeView(this.rootView);
            }
        }
        // Runs on every onCreateView, so the fields and click listeners are rebound to the reused
        // views each time.
        this.setupViews();
        WorkService.startUpgradeService(getActivity());
        // The service keeps listeners in a HashSet, so registering again on a second onCreateView
        // does not produce duplicate callbacks.
        UpgradeManager.service.addListener(this);
        return this.rootView;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void onDestroy() {

        // The service is static and outlives the fragment; without removal it would keep calling
        // into a destroyed fragment's views.
        UpgradeManager.service.removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onProgress(long downloadedBytes, long targetBytes) {
        // Every progress update also forces the DOWNLOAD status, which resets the progress text to
        // its default before setProgress below replaces it.
        setStatus(Status.DOWNLOAD);
        // Percentage of bytes done, multiplied before dividing to keep integer precision and
        // clamped to 0..100; for example 5242880 of 20971520 bytes gives 524288000 / 20971520 =
        // 25. A targetBytes of 0 makes the long division throw ArithmeticException.
        int progress = (int) Math.max(0, Math.min(100, downloadedBytes * 100 / targetBytes));
        // Dividing by 1024 * 1024.0 forces floating-point division, so 3145728 bytes becomes 3.0
        // MiB.
        double downloadedMB = downloadedBytes / (1024 * 1024.0);
        double targetMB = targetBytes / (1024 * 1024.0);
        String progressText = String.format(getString(ResourceUtil.Strings.mumuSdkUpgradeProgress), downloadedMB, targetMB);
        progressView.setProgress(progress, progressText);
    }

    @Override
    public void onDownloadStart(@NonNull UpgradeInfo upgradeInfo) {
        setStatus(Status.DOWNLOAD);
    }

    @Override
    public void onDownloadPaused() {
        setStatus(Status.PAUSE);
    }

    @Override
    public void onDownloadResumed() {
        setStatus(Status.DOWNLOAD);
    }

    @Override
    public void onDone() {
        setStatus(Status.DONE);
    }

    @Override
    public void onError(int errorCode, String message) {
        // The error path is the only one that passes a detail message, which updateStatus formats
        // into the error text.
        updateStatus(Status.ERROR, message);
    }

    private void setupViews() {
        // Anything that is not an UpgradeInfo, including a missing value, leaves upgradeInfo null
        // and closes the host page.
        Serializable upgrade = getArguments().getSerializable("upgrade_data");
        if (upgrade instanceof UpgradeInfo) {
            upgradeInfo = (UpgradeInfo) upgrade;
        }
        if (upgradeInfo == null) {
            this.host.close();
            // Returning here skips all view lookups and click bindings.
            return;
        }
        prepareView = rootView.findViewById(ResourceUtil.Id.mumuSdkUpgradeLayoutDisplay);
        contentView = rootView.findViewById(ResourceUtil.Id.mumuSdkUpgradeLayoutOperate);
        progressView = (MuMuUpgradeView) rootView.findViewById(ResourceUtil.Id.mumuUpgradeViewId);
        actionArea = rootView.findViewById(ResourceUtil.Id.mumuSdkUpgradeBoardOperate);
        doneView = rootView.findViewById(ResourceUtil.Id.mumuSdkUpgradeBoardDone);
        TextView title = (TextView) rootView.findViewById(ResourceUtil.Id.mumuUpgradeTitle);
        TextView description = (TextView) rootView.findViewById(ResourceUtil.Id.mumuUpgradeDescription);
        Button start = (Button) rootView.findViewById(ResourceUtil.Id.mumuUpgradeStart);
        Button quit = (Button) rootView.findViewById(ResourceUtil.Id.mumuUpgradeQuit);
        // This button is shown only during DOWNLOAD and pauses the download when pressed.
        downloadButton = (Button) rootView.findViewById(ResourceUtil.Id.mumuSdkUpgradeOperatePause);
        // This button is shown only during PAUSE and resumes the download when pressed.
        pauseButton = (Button) rootView.findViewById(ResourceUtil.Id.mumuSdkUpgradeOperateResume);
        retryButton = (Button) rootView.findViewById(ResourceUtil.Id.mumuSdkUpgradeOperateRetry);
        Button doneRetry = (Button) rootView.findViewById(ResourceUtil.Id.mumuSdkUpgradeDoneRetry);
        Button doneInstall = (Button) rootView.findViewById(ResourceUtil.Id.mumuSdkUpgradeDoneInstall);
        title.setText(upgradeInfo.getTips());
        // The package size arrives in bytes and is shown in MiB.
        double size = upgradeInfo.getSize() / (1024 * 1024.0);
        description.setText(String.format(getString(ResourceUtil.Strings.mumuSdkUpgradeTipsSize), size));
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportEvent("upgrade_download");
                // false lets the service reuse a complete cached package or resume a partial one.
                UpgradeManager.service.download(upgradeInfo, false);
            }
        });
        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a special build every task of the app is finished and the process exits;
                // otherwise the home screen is brought up and the app stays in the background.
                if(DeviceChecks.isSpecialBuild()){
                    // ActivityManager.getAppTasks exists only from Lollipop on, so older versions
                    // go straight to System.exit.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityManager mActivityManager = (ActivityManager)getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                        if(mActivityManager != null) {
                            List<ActivityManager.AppTask> mAppTaskList = mActivityManager.getAppTasks();
                            for (ActivityManager.AppTask appTask : mAppTaskList) {
                                appTask.finishAndRemoveTask();
                            }
                        }
                    }
                    System.exit(0);
                }else {
                    final Intent home = new Intent(Intent.ACTION_MAIN);
                    home.addCategory(Intent.CATEGORY_HOME);
                    home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getActivity().startActivity(home);
                }
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpgradeManager.service.pause();
            }
        });
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpgradeManager.service.resume();
                reportEvent("upgrade_download");
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries after an error with forceDownload false, so the download resumes from
                // the saved byte position when the cache still matches the file.
                UpgradeManager.service.download(upgradeInfo, false);
                reportEvent("upgrade_install");
            }
        });
        doneInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpgradeManager.service.install(getActivity());
                reportEvent("upgrade_install");
            }
        });
        doneRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true ignores the record of a finished package and downloads again from byte
                // zero.
                UpgradeManager.service.download(upgradeInfo, true);
            }
        });
        // The page always opens in PREPARE, showing the tips and size until the user starts the
        // download.
        setStatus(Status.PREPARE);
        reportEvent("upgrade_display");
    }

    private void setStatus(Status status) {
        updateStatus(status, "");
    }

    /**
     * PREPARE shows only the prepare panel; any other status shows the content panel, where DONE
     * swaps the action area for the done panel. Of the pause, resume and retry buttons exactly one
     * is visible in DOWNLOAD, PAUSE or ERROR and none in PREPARE or DONE.
     */
    private void updateStatus(Status status, String detailAppend) {
        prepareView.setVisibility(Status.PREPARE.equals(status) ? View.VISIBLE : View.GONE);
        contentView.setVisibility(Status.PREPARE.equals(status) ? View.GONE : View.VISIBLE);
        actionArea.setVisibility(Status.DONE.equals(status) ? View.GONE : View.VISIBLE);
        doneView.setVisibility(Status.DONE.equals(status) ? View.VISIBLE : View.GONE);
        pauseButton.setVisibility(Status.PAUSE.equals(status) ? View.VISIBLE : View.GONE);
        downloadButton.setVisibility(Status.DOWNLOAD.equals(status) ? View.VISIBLE : View.GONE);
        retryButton.setVisibility(Status.ERROR.equals(status) ? View.VISIBLE : View.GONE);
        switch (status) {
            case PREPARE:
                break;
            case DOWNLOAD:
                // Entering DOWNLOAD resets the progress text to its default; onProgress then
                // replaces it with the byte counts.
                progressView.setStatus(Status.DOWNLOAD);
                progressView.setProgressText(getString(ResourceUtil.Strings.mumuSdkUpgradeProgressDefault));
                break;
            case PAUSE:
                progressView.setStatus(Status.PAUSE);
                break;
            case DONE:
                progressView.setStatus(Status.DONE);
                break;
            case ERROR:
                progressView.setStatus(Status.ERROR);
                // The error message from the service is inserted into the error string's format
                // argument.
                String errorContent = String.format(getString(ResourceUtil.Strings.mumuSdkUpgradeDownloadError), detailAppend);
                progressView.setProgressText(errorContent);
                break;
        }
    }

    private void reportEvent(String what) {
        // Nothing is reported if setupViews found no UpgradeInfo.
        if (upgradeInfo != null) {
            AnalyticsReporter.reportUpgrade(what, upgradeInfo.getVersion(), upgradeInfo.getUrl(), upgradeInfo.getMd5(), upgradeInfo.getSize());
        }
    }

    /**
     * Page states; the same values are also passed to progressView.setStatus to select its look.
     */
    public enum Status {
        PREPARE,
        DOWNLOAD,
        PAUSE,
        DONE,
        ERROR,
    }

}
