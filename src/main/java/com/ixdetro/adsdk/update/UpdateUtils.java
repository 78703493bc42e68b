package com.ixdetro.adsdk.update;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixdetro.adsdk.JAdConf;
import com.ixdetro.adsdk.R;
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
        UpdateEntity jeEntity = new UpdateEntity();
        jeEntity.setTitleMsg(config.get("update_title_normal_android"));
        jeEntity.setFileUrl(config.get("update_apk_file_url_android"));
        jeEntity.setFileSize(config.get("update_apk_file_size_android"));
        jeEntity.setDownload(TextUtils.equals(config.get("update_download_android"), String.valueOf(true)));
        try{
            jeEntity.setVerMin(TextUtils.isEmpty(config.get("update_version_min_android")) ? 0 : Integer.valueOf(config.get("update_version_min_android")));
            jeEntity.setVerCode(TextUtils.isEmpty(config.get("update_version_code_android")) ? 0 : Integer.valueOf(config.get("update_version_code_android")));
            jeEntity.setStyle(!TextUtils.isEmpty(config.get("update_style_android")) ? Integer.valueOf(config.get("update_style_android")) : 0);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        jeEntity.setVerName(config.get("update_version_name_android"));
        jeEntity.setVerLog(config.get("update_version_log_android"));
        return jeEntity;

    }

    /**
     * 检查更新信息
     * @return true 通过  false 不能更新
     */
    private static boolean checkUpdateInfo(UpdateEntity jeEntity) {
        if (jeEntity.isDownload() && ( TextUtils.isEmpty(jeEntity.getFileUrl()) || !jeEntity.getFileUrl().startsWith("http") )) {
            JLog.e("升级 apk 地址无效");
            return false;
        }
        return true;
    }

    public static void checkUpdate(Context context, boolean callback){
        final Context context1 = context;
        UpdateEntity jeEntity = getUpdateInfo();
        if( !checkUpdateInfo(jeEntity) ){
            if( callback ) Toast.makeText(context, "已经是最新版本啦！",Toast.LENGTH_SHORT).show();
            return;
        }
        UpdateConfiguration configuration = new UpdateConfiguration()
                .setShowNotification(false)//进度条
                .setBreakpointDownload(true)//断点下载
                .setInstallAuto(true)// 自动安装
                .setOnDownloadListener(new OnDownloadListener() {  // 下载监听
                    @Override
                    public void start() {
                        HProgressDialogUtils.showHorizontalProgressDialog(context1,"正在下载",false);
                    }

                    @Override
                    public void downloading(int progress) {
                        HProgressDialogUtils.setProgress(progress);
                    }

                    @Override
                    public void done(File apk) {
                        HProgressDialogUtils.cancel();
                    }

                    @Override
                    public void error(Exception e) {
                        HProgressDialogUtils.cancel();
                    }
                });


        UpdateManager um = UpdateManager.getInstance(context)
                .setUpdateEntity(jeEntity)
                .setDownloadPath(FileUtils.getFileDir(context, "JDownload").getAbsolutePath())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setShowNewerToast(callback)
                .setForcedUpgrade(jeEntity.isForce())
                .setConfiguration(configuration);
        um.checkUpdateState();

    }
}
