package com.veldedex.voice.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Toast;

public class DialogUtils {

    /**
     * Cancel just closes the dialog; confirm opens the store page and then dismisses.
     */
    public static void showAlertRate(final Context context, final String appPkg, final String marketPkg){
        new AlertDialog.Builder(context).setMessage("喜欢就给我们评分吧！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                launchAppDetail(context, appPkg, marketPkg);
                dialog.dismiss();
            }
        }).setNegativeButton("取消", null).create().show();
    }


    /**
     * Returns at once when appPkg is empty; an empty marketPkg lets Android choose any app that
     * handles market links.
     */
    public static void launchAppDetail(Context context, String appPkg, String marketPkg) {
        try {
            if (TextUtils.isEmpty(appPkg))
                return;

            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg))
                intent.setPackage(marketPkg);
            // Needed because the context may not be an Activity, and starting an activity from
            // such a context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // Only a missing handler for the link shows the toast; other failures are just
            // printed.
            if (e instanceof ActivityNotFoundException)
                Toast.makeText(context, "您还没有安装 Google Play", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 检查应用是否安装
     */
    public static boolean isAppInstalled(Context context,String packageName){
        PackageInfo packageInfo = null;
        try {
            // Flags 0 asks for no extra data; an unknown package throws NameNotFoundException,
            // leaving packageInfo null so false is returned.
            packageInfo= context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if(packageInfo ==null){
            return false;
        }else{
            return true;
        }
    }


}
