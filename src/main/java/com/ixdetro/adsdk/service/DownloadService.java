/*
 * Downloads one file over HTTP into a given directory inside a started service. It reports
 * progress to a static listener and, when asked, as local broadcasts. Builder packs the settings
 * into an Intent and starts the service, and onStartCommand reads them once and runs DownloadTask.
 * The task's main-thread callbacks call start, then the throttled update, then success or error.
 * Success on a file ending with the APK suffix launches installation. Both outcomes stop the
 * service, and onDestroy cancels the task and clears the listener.
 */
package com.ixdetro.adsdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.ixdetro.adsdk.update.UpdateConst;
import com.ixdetro.adsdk.utils.AppUtils;
import com.ixdetro.adsdk.utils.JLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService extends Service {

    private static final String DOWNLOAD_URL = "downloadUrl";
    private static final String STORE_DIR = "storeDir";
    private static final String STORE_FILE_NAME = "storeFileName";
    private static final String UPDATE_PROGRESS = "updateProgress";
    private static final String IS_SEND_BROADCAST = "isSendBroadcast";
    /**
     * Static so a Builder can set it before the service exists; it is shared by every download and
     * cleared in onDestroy.
     */
    private static UpdateProgressListener updateProgressListener;
    /**
     * Last progress value reported; it starts at 0 for each service instance.
     */
    private int lastProgressNumber;
    private String storeDir;
    private int updateProgress;
    private boolean startDownload;
    private DownloadTask downloadTask;
    private LocalBroadcastManager localBroadcastManager;
    private Intent localIntent;
    private boolean isSendBroadcast;

    public static final String ACTION = "me.download.DOWNLOAD_APP";
    public static final String PROGRESS = "progress";
    public static final String STATUS = "status";
    public static final int UPDATE_ERROR_STATUS = -1;
    public static final int UPDATE_PROGRESS_STATUS = 0;
    public static final int UPDATE_SUCCESS_STATUS = 1;

    public static final int UPDATE_NUMBER_SIZE = 1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The flag stays true for the life of this instance, so further start requests while it
        // runs never begin a second download.
        if (startDownload == false) {
            // A sticky restart after the process is killed delivers a null intent, which is
            // skipped here.
            if (intent != null) {
                startDownload = true;
                String downloadUrl = intent.getStringExtra(DOWNLOAD_URL);
                storeDir = intent.getStringExtra(STORE_DIR);
                String storeFileName = intent.getStringExtra(STORE_FILE_NAME);
                // A missing extra falls back to 1, the smallest step the Builder accepts.
                updateProgress = intent.getIntExtra(UPDATE_PROGRESS, UPDATE_NUMBER_SIZE);
                isSendBroadcast = intent.getBooleanExtra(IS_SEND_BROADCAST, false);
                JLog.i("downloadUrl: " + downloadUrl);
                JLog.i("storeDir: " + storeDir);
                JLog.i("updateProgress: " + updateProgress);
                JLog.i("isSendBroadcast: " + isSendBroadcast);
                // This must run before execute, because execute calls onPreExecute and so start(),
                // which already broadcasts.
                buildBroadcast();
                downloadTask = new DownloadTask(DownloadService.this);
                downloadTask.execute(downloadUrl, storeDir, storeFileName);
            }

        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return localBinder;
    }

    /**
     * Returning true asks the system to call onRebind when clients bind again.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        return true;
    }

    @Override
    public void onDestroy() {
        if (downloadTask != null) {
            // cancel(true) interrupts the worker, and a cancelled AsyncTask skips onPostExecute,
            // so success and error are not called after destroy.
            downloadTask.cancel(true);
        }
        // With the intent cleared, any later sendLocalBroadcast returns early.
        localIntent = null;
        updateProgressListener = null;
        super.onDestroy();
    }

    private LocalBinder localBinder = new LocalBinder();

    /**
     * An empty binder: a binding client gets a connection to the service but no methods to call.
     */
    public class LocalBinder extends Binder {

    }

    private void buildBroadcast() {
        if (!isSendBroadcast) {
            return;
        }

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localIntent = new Intent(ACTION);
    }

    /**
     * Reuses one Intent and overwrites STATUS and PROGRESS on each send.
     */
    private void sendLocalBroadcast(int status, int progress) {
        if (!isSendBroadcast || localIntent == null) {
            return;
        }
        localIntent.putExtra(STATUS, status);
        localIntent.putExtra(PROGRESS, progress);
        localBroadcastManager.sendBroadcast(localIntent);
    }

    private void start() {
        if (updateProgressListener != null) {
            updateProgressListener.start();
        }

        // The start signal reuses the progress status with a progress value of 1.
        sendLocalBroadcast(UPDATE_PROGRESS_STATUS, UPDATE_NUMBER_SIZE);
    }

    private void update(int progress) {
        // Reports only when progress has moved by more than updateProgress since the last report.
        // With updateProgress 1 it reports at 2, 4, 6 and so on; with 5 it reports at 6, 12, 18
        // when every value arrives.
        if (progress - lastProgressNumber > updateProgress) {
            lastProgressNumber = progress;
            if (updateProgressListener != null) {
                updateProgressListener.update(progress);
            }

            sendLocalBroadcast(UPDATE_PROGRESS_STATUS, progress);
        }
    }

    private void success(String filePath) {
        if (updateProgressListener != null) {
            updateProgressListener.success();
        }

        JLog.e("下载完成:" + filePath);
        sendLocalBroadcast(UPDATE_SUCCESS_STATUS, 100);
        // Only paths ending with UpdateConst.APK_SUFFIX are handed to AppUtils.installApp; other
        // files are only reported.
        if (filePath.endsWith(UpdateConst.APK_SUFFIX)) {
            AppUtils.installApp(getApplicationContext(), new File(filePath));
        }
        // Stops the service; once no client is bound, this leads to onDestroy, which clears the
        // static listener.
        stopSelf();
    }

    private void error() {
        if (updateProgressListener != null) {
            updateProgressListener.error();
        }

        // Error broadcasts carry -1 as the progress value.
        sendLocalBroadcast(UPDATE_ERROR_STATUS, -1);

        stopSelf();
    }


    /**
     * A static nested class that holds the service only weakly, so the running task does not keep
     * the service reachable; each callback skips its work if the service is gone.
     */
    private static class DownloadTask extends AsyncTask<String, Integer, String> {

        private WeakReference<DownloadService> downloadServiceWeakReference;

        DownloadTask(DownloadService downloadService) {
            downloadServiceWeakReference = new WeakReference<DownloadService>(downloadService);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DownloadService downloadService = downloadServiceWeakReference.get();
            if (downloadService != null) {
                downloadService.start();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // The parameter order matches the execute call in onStartCommand: URL, directory, file
            // name.
            String downloadUrl = params[0];
            String storeDir = params[1];
            String fileName = params[2];

            HttpURLConnection urlConnection = null;
            InputStream inputStream = null;
            FileOutputStream bos = null;
            try {
                File outputFile = new File(storeDir, fileName);
                JLog.i("download url is " + downloadUrl);
                JLog.i("download apk cache at " + outputFile.getAbsolutePath());
                File file = outputFile.getParentFile();
                // Creates any missing parent directories before the output file is created.
                if (!file.exists()) {
                    file.mkdirs();
                }

                URL url = new URL(downloadUrl);
                urlConnection = (HttpURLConnection) url.openConnection();
                // Connecting and each read are limited to 20 seconds; a timeout throws, is caught
                // below and ends as an error.
                urlConnection.setConnectTimeout(20000);
                urlConnection.setReadTimeout(20000);

                JLog.i("download status code: " + urlConnection.getResponseCode());
                // Any status other than 200 skips the body, so the method returns null and the
                // result is reported as an error.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    long contentLength = urlConnection.getContentLength();
                    if (outputFile.exists()) {
                        // already fully downloaded
                        if (contentLength == outputFile.length()) {
                            return outputFile.getAbsolutePath();
                        }

                        outputFile.delete();
                    }
                    outputFile.createNewFile();

                    inputStream = urlConnection.getInputStream();
                    // false truncates the file instead of appending to it.
                    bos = new FileOutputStream(outputFile, false);

                    long total = 0;
                    int len;

                    byte[] buffer = new byte[1024 * 4];
                    while ((len = inputStream.read(buffer)) > 0) {
                        bos.write(buffer, 0, len);
                        total += len;
                        // Progress is computed in long before the int cast; 2 MB of 8 MB gives 25.
                        // With no known length, no progress is published.
                        if (contentLength > 0) {
                            publishProgress((int) (total * 100 / contentLength));
                        }
                    }

                    return outputFile.getAbsolutePath();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }

                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the main thread; update decides whether this value is passed on.
            super.onProgressUpdate(values);
            JLog.i("current progress is " + values[0]);
            DownloadService downloadService = downloadServiceWeakReference.get();
            if (downloadService != null) {
                downloadService.update(values[0]);
            }
        }

        @Override
        protected void onPostExecute(String filePath) {
            super.onPostExecute(filePath);
            DownloadService downloadService = downloadServiceWeakReference.get();
            if (downloadService != null) {
                // A null path, from any failure or a non-200 response, is the only signal of an
                // error.
                if (filePath != null) {
                    downloadService.success(filePath);
                } else {
                    downloadService.error();
                }
            }
        }
    }


    /**
     * Collects the settings for one download and starts the service with them; storeDir and
     * fileName have no defaults.
     */
    public static class Builder {

        private boolean isSendBroadcast;//是否使用LOCALBROADCAST

        private String downloadUrl;

        private int updateProgress = UPDATE_NUMBER_SIZE;

        private String storeDir;

        private String fileName;

        private Builder(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public static Builder create(String downloadUrl) {
            if (downloadUrl == null) {
                throw new NullPointerException("downloadUrl == null");
            }
            return new Builder(downloadUrl);
        }

        public Builder setUpdateProgress(int progress) {
            // Values below 1 throw; the value is the smallest progress gap, in percent, that
            // update must see before it reports.
            if (progress < UPDATE_NUMBER_SIZE) {
                throw new IllegalArgumentException("updateProgress < " + UPDATE_NUMBER_SIZE);
            }
            this.updateProgress = progress;
            return this;
        }

        public Builder setStoreFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setStoreDir(String storeDir) {
            this.storeDir = storeDir;
            return this;
        }

        public Builder setIsSendBroadcast(boolean isSendBroadcast) {
            this.isSendBroadcast = isSendBroadcast;
            return this;
        }

        public Builder setUpdateProgressListener(UpdateProgressListener listener) {
            // Writes the static field at once rather than at build time, so a later call from any
            // Builder replaces it for a running download too.
            DownloadService.updateProgressListener = listener;
            return this;
        }

        public void build(Context context) {
            if (context == null) {
                throw new NullPointerException("context == null");
            }

            Intent intent = new Intent();
            intent.setClass(context, DownloadService.class);
            intent.putExtra(DOWNLOAD_URL, downloadUrl);
            intent.putExtra(STORE_DIR, storeDir);
            intent.putExtra(STORE_FILE_NAME, fileName);
            intent.putExtra(UPDATE_PROGRESS, updateProgress);
            intent.putExtra(IS_SEND_BROADCAST, isSendBroadcast);
            // If the service is already running, onStartCommand ignores these extras because its
            // download has already begun.
            context.startService(intent);
        }
    }
}
