/*
 * Forwards view, click and download events to a NovaInfo along with its index. It remembers
 * downloaded items so that a later install of a matching package can be reported against the same
 * index.
 */
package com.ixdetro.adsdk.service;

import android.text.TextUtils;
import android.util.SparseArray;

import com.ixdetro.adsdk.ads.bean.NovaInfo;
import com.ixdetro.adsdk.utils.JLog;

public class AnalysisUtils {
    /**
     * Keyed by index, shared by the whole process and never cleared; a second download with the
     * same index replaces the earlier entry.
     */
    private static SparseArray<NovaInfo> installApps = new SparseArray<NovaInfo>();

    public static void handleView(int index, NovaInfo curNova) {
        curNova.analysisView(index);
    }

    public static void handleClick(int index, NovaInfo curNova) {
        curNova.analysisClick(index);
    }

    public static void handleDownload(int index, NovaInfo curNova) {
        curNova.analysisDownload(index);
        installApps.put(index, curNova);
    }

    public static void handleInstallAction(String pkgName) {
        for (int i = 0; i < installApps.size(); i++) {
            int key = installApps.keyAt(i);
            NovaInfo value = installApps.get(key);

            JLog.i("key:" + key + ",value:" + value.getAppTitle() + ",pkg:" + pkgName);
            // TextUtils.equals treats two nulls as equal. Every matching entry is reported, and
            // entries stay in the map, so installing the same package again reports it again.
            if (TextUtils.equals(value.getPackageName(), pkgName)) {
                JLog.i("install packageName equals");
                value.analysisInstall(key);
            }
        }

    }
}
