/*
 * Checks the server for a newer app version, downloads the upgrade package into app-private
 * storage and launches its installation. A single static UpgradeController behind the
 * UpgradeService interface owns the file downloader and a set of DownloadListener objects, and
 * passes each downloader callback on to every registered listener. UpgradeCache stores url, byte
 * position, file timestamp and md5 in SharedPreferences so that download can recognise a finished
 * package, or resume a partial one from its saved offset. Calls are expected in the order
 * checkUpgrade, then download, with pause, resume and install following the listeners' reported
 * state.
 */
package com.obbedex.services.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.obbedex.services.api.SdkApiClient;
import com.obbedex.services.api.envelope.UpgradeEnvelope;
import com.obbedex.services.api.envelope.UpgradeInfo;
import com.obbedex.services.api.network.FileDownloader;
import com.obbedex.services.core.MuMuSdkImpl;
import com.obbedex.services.login.LoginHelper;
import com.obbedex.services.util.ApiCallback;
import com.obbedex.services.util.DeviceInfo2;
import com.obbedex.services.util.FileMd5;
import com.obbedex.services.util.Logger;
import com.obbedex.services.util.ResourceUtil;
import com.obbedex.services.util.SignatureUtil;
import com.obbedex.services.view.MessageToast;

import java.io.File;
import java.util.HashSet;

/**
 * @Description
 * 版本更新管理器
 */
public class UpgradeManager {
    /**
     * One shared controller, so the fragment and any other caller see the same listeners,
     * downloader and current UpgradeInfo.
     */
    public static final UpgradeService service = new UpgradeController();

    public interface UpgradeCheckListener {
        void onUpgradeNeeded(@NonNull UpgradeEnvelope envelope);

    }

    public interface UpgradeService {
        @UiThread
        void addListener(DownloadListener listener);

        @UiThread
        void removeListener(DownloadListener listener);

        /**
         * 查看游戏是否需要更新
         */
        @UiThread
        void checkUpgrade(Activity activity, UpgradeCheckListener listener);

        void download(UpgradeInfo upgradeInfo, boolean forceDownload);

        void pause();

        void resume();

        void install(Context context);
    }

    public interface DownloadListener {
        void onProgress(long downloadSize, long totalSize);

        void onError(int errorCode, String message);

        void onDownloadStart(@NonNull UpgradeInfo upgradeInfo);

        void onDownloadPaused();

        void onDownloadResumed();

        void onDone();
    }

    private static class UpgradeController implements FileDownloader.Callback, UpgradeService {
        /**
         * A set, so adding the same listener twice registers it once; notification order is
         * unspecified.
         */
        private HashSet<DownloadListener> listeners = new HashSet<>(2);
        @Nullable
        private UpgradeInfo upgradeInfo;
        private UpgradeCache cache = new UpgradeCache();
        @Nullable
        private FileDownloader.Controller downloader;

        @Override
        public void addListener(DownloadListener listener) {
            listeners.add(listener);
        }

        @Override
        public void removeListener(DownloadListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void checkUpgrade(final Activity activity, final UpgradeCheckListener listener) {

            // The device id must be fetched before the upgrade request; the request then sends the
            // installed version code, package name and signing-certificate md5.
            LoginHelper.fetchDeviceId(activity, new LoginHelper.DeviceIdCallback() {
                @Override
                public void onDeviceId(String deviceId) {
                    // Both steps are asynchronous, so the activity is checked again before the
                    // request and before acting on its reply.
                    if (!activity.isFinishing()) {
                        SdkApiClient.getInstance().requestUpgrade(DeviceInfo2.getVersionCode(), activity.getPackageName(),
                                SignatureUtil.getLocalSignMd5(), new ApiCallback<UpgradeEnvelope>(activity) {
                            @Override
                            public void onFailure(int errorCode, String message) {
                                Logger.outerError("getUpgradeInfo onError [errCode: " + errorCode + " msg: " + message + "]");
                            }

                            @Override
                            public void onSuccess(@Nullable UpgradeEnvelope envelope) {
                                Logger.innerDebug("UpgradeEnvelope onSuccess [envelope: " + envelope + "]");
                                if (!activity.isFinishing()) {
                                    if (envelope != null && envelope.isNeedUpdate()) {
                                        listener.onUpgradeNeeded(envelope);
                                    } else {
                                        File upgradeFile = getUpgradeFile();
                                        // When no update is needed, any leftover package is
                                        // removed, and the toast appears only if a file was
                                        // actually deleted.
                                        if (upgradeFile.exists() && upgradeFile.delete()) {		//无需升级时删除本地残留的apk升级包
                                            MessageToast.showResText(ResourceUtil.Strings.mumuSdkUpgradeClearTips);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }

                @Override
                public void onDeviceIdError(int code, String message) {
                    // Failures are only logged; the listener is not called, so no upgrade page is
                    // shown.
                    Logger.outerError("upgrade check failed,skip:" + code + ":" + message);
                }
            });
        }

		/**
		 * 下载游戏升级包
		 * @param upgradeInfo 升级信息
		 * @param forceDownload 为true时忽略已下载的缓存，重新下载
		 */
        @UiThread
        @Override
        public void download(UpgradeInfo upgradeInfo, boolean forceDownload) {
            this.upgradeInfo = upgradeInfo;
            File upgradeFile = getUpgradeFile();
            // Must run before matches and the cache.url read below: the controller's cache starts
            // with null fields, and load replaces them with stored values or empty defaults.
            cache.load();
            if (downloader == null) {
                downloader = FileDownloader.create();
            }
            // A finished package is recognised when the saved url and md5 equal the server's and
            // the saved byte count equals the expected size, on an unchanged file timestamp.
            // Example: size 20971520 and a completed file of 20971520 bytes give onDownloadStart
            // then onDone with no network use.
            if (!forceDownload && cache.matches(upgradeInfo.getUrl(), upgradeInfo.getSize(), upgradeFile.lastModified(), upgradeInfo.getMd5())) {
                for (DownloadListener listener : listeners) {

                    listener.onDownloadStart(upgradeInfo);
                }
                for (DownloadListener listener : listeners) {

                    listener.onDone();					//升级包已完整下载，直接通知完成
                }
            } else {
                // Starts from byte 0 unless the same url was saved, the file still exists and its
                // timestamp equals the saved one; then the saved byte count is the resume offset.
                long pos = 0;
                if (!forceDownload && cache.url.equals(upgradeInfo.getUrl()) && upgradeFile.exists() && upgradeFile.isFile()) {
                    if (cache.lastModified == upgradeFile.lastModified()) { //如果版本网络地址一样，则进行断点续传
                        pos = cache.progress;		//在这里，利用已经下载了的progress信息
                    }
                }
                // The task writes to the same directory and file name as getUpgradeFile, so the
                // cached timestamp and install refer to this file.
                downloader.setTask(new FileDownloader.Task(upgradeInfo.getUrl(), getDownloadDir(), "mumu_sdk_upgrade.apk", upgradeInfo.getSize(), pos));
                downloader.setCallback(this);
                for (DownloadListener listener : listeners) {
                    listener.onDownloadStart(upgradeInfo);	//需要下载新的升级包时
                }
            }
        }

        @Override
        public void pause() {		//强制停止升级逻辑
            // Listeners are told the download paused even when no downloader exists yet.
            if (downloader != null) {
                downloader.pause();
            }
            for (DownloadListener listener : listeners) {
                listener.onDownloadPaused();
            }
        }

        @Override
        public void resume() {
            if (downloader != null) {
                downloader.resume();
            }
            for (DownloadListener listener : listeners) {
                listener.onDownloadResumed();
            }
        }

        @Override
        public void install(Context context) {
            File installFile = getUpgradeFile();
            // If the package file is missing, install does nothing.
            if (installFile.exists()) {
                Uri uri;
                Logger.innerDebug("current version : "+Build.VERSION.SDK_INT);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse("file://" + installFile.getPath()), "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }else{
                    try {
                        String packageName = context.getPackageName();
                        Logger.innerDebug("current packageName : "+packageName );
                        // The authority is the package name plus a fixed suffix and must match a
                        // provider declared in the manifest; getUriForFile throws
                        // IllegalArgumentException when no provider or path matches.
                        uri = FileProvider.getUriForFile(context, packageName+".mumusdk.upgrade.fileprovider", installFile);
                    } catch (IllegalArgumentException e) {
                        // A VmPolicy built with no detections removes the file URI exposure check,
                        // so the plain file URI can be passed to the installer.
                        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                        StrictMode.setVmPolicy(builder.build());
                        uri = Uri.fromFile(installFile);
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    context.startActivity(intent);
                }
            }
        }

        @Override
        public void onProgress(long downloadSize, long totalSize) {
            for (DownloadListener listener : listeners) {
                listener.onProgress(downloadSize, totalSize);
            }
        }

        @WorkerThread
        @Override
        public boolean verifyFile(File file) {
            // Called on a worker thread; the file passes only if an UpgradeInfo is set and the
            // file's md5 equals the server's.
            return upgradeInfo != null && FileMd5.verifyMd5(file, upgradeInfo.getMd5());
        }

        @Override
        public void onDownloadComplete(File file) {
            if (upgradeInfo != null) {
                // When download complete, safe to use the md5 assigned from server.
                new UpgradeCache(upgradeInfo.getUrl(), file.length(), file.lastModified(), upgradeInfo.getMd5()).save();
            }
            for (DownloadListener listener : listeners) {
                listener.onDone();
            }
        }

        @Override
        public void onPaused(long pos) {
            if (upgradeInfo != null) {
                // The empty md5 marks a partial download: matches rejects an empty md5, but url,
                // position and timestamp still permit resuming.
                new UpgradeCache(upgradeInfo.getUrl(), pos, getUpgradeFile().lastModified(), "").save();
            }
            for (DownloadListener listener : listeners) {
                listener.onDownloadPaused();
            }
        }

        @Override
        public void onError(int code, long pos) {
            if (upgradeInfo != null) {
                new UpgradeCache(upgradeInfo.getUrl(), pos, getUpgradeFile().lastModified(), "").save();
            }
            String message;
            // Codes 1 to 6 map to user-facing strings; any other code throws
            // IllegalArgumentException after the cache is saved and before any listener is told.
            switch (code) {
                case 1:
                    message = getErrorMessage(ResourceUtil.Strings.mumuSdkUpgradeErrUnknowError);
                    break;
                case 2:
                    message = getErrorMessage(ResourceUtil.Strings.mumuSdkUpgradeErrUserCancel);
                    break;
                case 3:
                    message = getErrorMessage(ResourceUtil.Strings.mumuSdkUpgradeErrNetError);
                    break;
                case 4:
                    message = getErrorMessage(ResourceUtil.Strings.mumuSdkUpgradeErrNoSpace);
                    break;
                case 5:
                    message = getErrorMessage(ResourceUtil.Strings.mumuSdkUpgradeErrCheckError);
                    break;
                case 6:
                    message = getErrorMessage(ResourceUtil.Strings.mumuSdkUpgradeConnectionTimeout);
                    break;
                default:
                    throw new IllegalArgumentException("unknown error code");
            }
            for (DownloadListener listener : listeners) {
                listener.onError(code, message);
            }
        }

        private String getDownloadDir() {
            // A subfolder of the app's internal files directory, which needs no storage
            // permission.
            return MuMuSdkImpl.getApplication().getFilesDir().getPath() + File.separator + "mumusdk_upgrade";
        }

        private File getUpgradeFile() {
            return new File(getDownloadDir(), "mumu_sdk_upgrade.apk");
        }

        private String getErrorMessage(int what) {
            return MuMuSdkImpl.getApplication().getString(what);
        }

    }

    /**
     * Download record kept in SharedPreferences; the empty constructor is used only with load.
     */
    private static class UpgradeCache {
        private String url;
        private long progress;
        private long lastModified;
        private String md5;

        private UpgradeCache() {
        }

        private UpgradeCache(String url, long progress, long lastModified, String md5) {
            this.url = url;
            this.progress = progress;
            this.lastModified = lastModified;
            this.md5 = md5;
        }

        private void save() {
            // apply writes in the background; load reads from the same preferences file name.
            SharedPreferences.Editor editor = MuMuSdkImpl.getApplication().getSharedPreferences("netease_mumu_sdk_upgrade_cache", Context.MODE_PRIVATE).edit();
            editor.putString("url", url);
            editor.putLong("progress", progress);
            editor.putLong("last", lastModified);
            editor.putString("md5", md5);
            editor.apply();
        }

        private void load() {
            SharedPreferences sp = MuMuSdkImpl.getApplication().getSharedPreferences("netease_mumu_sdk_upgrade_cache", Context.MODE_PRIVATE);
            // Without a saved record, the empty defaults make matches fail, so a fresh download
            // starts.
            this.url = sp.getString("url", "");
            this.progress = sp.getLong("progress", 0);
            this.lastModified = sp.getLong("last", 0);
            this.md5 = sp.getString("md5", "");
        }

        /**
         * Callers pass the expected package size as progress, so only a record saved from a
         * complete download can match.
         */
        private boolean matches(String url, long progress, long lastModified, String md5) {
            return !TextUtils.isEmpty(this.url)
                    && !TextUtils.isEmpty(this.md5)
                    && this.url.equals(url)
                    && this.md5.equals(md5)
                    && this.progress == progress
                    && this.lastModified == lastModified;
        }

    }

}
