/*
 * Builds an update description from the SDK's key-value configuration, validates it, and hands it
 * to the UpdateManager singleton together with a download configuration whose listener drives a
 * horizontal progress dialog. checkUpdate is the entry point: it calls getUpdateInfo and then
 * checkUpdateInfo, and an invalid entry ends the call before UpdateManager is touched.
 */
package com.ixdetro.adsdk.update;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixdetro.adsdk.JAdConf;
import com.ixdetro.adsdk.R;
import com.ixdetro.adsdk.ads.config.JConst;
import com.ixdetro.adsdk.utils.FileUtils;
import com.ixdetro.adsdk.utils.HProgressDialogUtils;
import com.ixdetro.adsdk.utils.JLog;

import java.io.File;
import java.util.Map;

public class UpdateUtils {

    /**
     * 从配置中读取更新信息
     * @return UpdateEntity
     */
    @NonNull
    private static UpdateEntity getUpdateInfo(){
        Map<String, String> config = JAdConf.get().getConfig();
        UpdateEntity updateEntity = new UpdateEntity();
        updateEntity.setTitleMsg(config.get(JConst.UPDATE_TITLE_NORMAL));
        updateEntity.setFileUrl(config.get(JConst.UPDATE_APK_FILE_URL));
        updateEntity.setFileSize(config.get(JConst.UPDATE_APK_FILE_SIZE));
        // The download flag is true only when the value is exactly the string "true"; a missing
        // key or "TRUE" gives false.
        updateEntity.setDownload(TextUtils.equals(config.get(JConst.UPDATE_DOWNLOAD), String.valueOf(true)));
        // Blank numeric values default to 0. A non-numeric value throws out of the block, so the
        // fields after it keep the entity's defaults: a bad minimum version also leaves version
        // code and style unset.
        try{
            updateEntity.setVerMin(TextUtils.isEmpty(config.get(JConst.UPDATE_VERSION_MIN)) ? 0 : Integer.valueOf(config.get(JConst.UPDATE_VERSION_MIN)));
            updateEntity.setVerCode(TextUtils.isEmpty(config.get(JConst.UPDATE_VERSION_CODE)) ? 0 : Integer.valueOf(config.get(JConst.UPDATE_VERSION_CODE)));
            updateEntity.setStyle(!TextUtils.isEmpty(config.get(JConst.UPDATE_STYLE)) ? Integer.valueOf(config.get(JConst.UPDATE_STYLE)) : 0);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Name and log are read outside the try, so they are filled in even when number parsing
        // fails.
        updateEntity.setVerName(config.get(JConst.UPDATE_VERSION_NAME));
        updateEntity.setVerLog(config.get(JConst.UPDATE_VERSION_LOG));
        return updateEntity;

    }

    /**
     * 检查更新信息
     * @return true 通过  false 不能更新
     */
    private static boolean checkUpdateInfo(UpdateEntity updateEntity) {
        // Only entries that request a download are checked. The URL must be non-empty and start
        // with "http", which also accepts "https" addresses. Entries without the download flag
        // always pass.
        if (updateEntity.isDownload() && ( TextUtils.isEmpty(updateEntity.getFileUrl()) || !updateEntity.getFileUrl().startsWith("http") )) {
            JLog.e("升级 apk 地址无效");
            return false;
        }
        return true;
    }

    public static void checkUpdate(final Context context, boolean showNewerToast){
        UpdateEntity updateEntity = getUpdateInfo();
        if( !checkUpdateInfo(updateEntity) ){
            // An invalid entry is reported to the user as already being up to date, and only when
            // showNewerToast is set.
            if( showNewerToast ) Toast.makeText(context, "已经是最新版本啦！",Toast.LENGTH_SHORT).show();
            return;
        }
        // Notifications are off, so the service reports progress only through this listener, which
        // shows and updates a progress dialog bound to the caller's context.
        UpdateConfiguration configuration = new UpdateConfiguration()
                .setShowNotification(false)//进度条
                .setBreakpointDownload(true)//断点下载
                .setInstallAuto(true)// 自动安装
                .setOnDownloadListener(new OnDownloadListener() {  // 下载监听
                    @Override
                    public void start() {
                        HProgressDialogUtils.showHorizontalProgressDialog(context,"正在下载",false);
                    }

                    @Override
                    public void downloading(int progress) {
                        HProgressDialogUtils.setProgress(progress);
                    }

                    @Override
                    public void done(File apk) {
                        // The dialog is closed on both success and failure.
                        HProgressDialogUtils.cancel();
                    }

                    @Override
                    public void error(Exception e) {
                        HProgressDialogUtils.cancel();
                    }
                });


        // UpdateService reads the entity, download path, icon and configuration back from this
        // singleton, so all of them are set before checkUpdateState runs.
        UpdateManager.getInstance(context)
                .setUpdateEntity(updateEntity)
                .setDownloadPath(FileUtils.getFileDir(context, UpdateConst.DEFAULT_DIR_NAME).getAbsolutePath())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setShowNewerToast(showNewerToast)
                .setForcedUpgrade(updateEntity.isForce())
                .setConfiguration(configuration)
                .checkUpdateState();

    }
}
