/*
 * Lazily created singleton that holds the update offer, the display options and the configuration
 * read by UpdateDialog, plus a static context for showing UI. Callers set the entity and options
 * through chained setters, then call checkUpdateState, which either shows the dialog or,
 * optionally, a latest-version toast. Each getInstance(Context) call replaces the stored context
 * that checkUpdateState uses.
 */
package com.ixdetro.adsdk.update;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.ixdetro.adsdk.utils.JLog;
import com.ixdetro.adsdk.utils.JUtils;

public class UpdateManager {

    private static UpdateManager manager;
    private boolean showNewerToast = false;
    private static Context context;
    private String downloadPath;
    private int smallIcon = -1;
    /**
     * Set by callers; UpdateDialog uses it only to show the forced title, independent of
     * UpdateEntity.isForce().
     */
    private boolean forcedUpgrade = false;
    private UpdateConfiguration configuration;

    @NonNull
    private UpdateEntity updateEntity = new UpdateEntity();

    public static UpdateManager getInstance(Context context) {
        if (manager == null) {
            synchronized (UpdateManager.class) {
                if (manager == null) {
                    manager = new UpdateManager();
                }
            }
        }
        // The context is replaced on every call, even when the instance already exists, so the
        // latest caller's context is the one used for the dialog and the toast.
        UpdateManager.context = context;
        return manager;
    }

    /**
     * The application context is stored only when this call creates the singleton; after that,
     * whatever context was last set stays in place.
     */
    public static UpdateManager getInstance() {
        if (manager == null) {
            manager = getInstance(JUtils.getApp());
        }
        return manager;
    }

    @NonNull
    public UpdateEntity getUpdateEntity() {
        return updateEntity;
    }

    public UpdateManager setUpdateEntity(@NonNull UpdateEntity updateEntity) {
        this.updateEntity = updateEntity;
        return this;
    }

    public boolean isForcedUpgrade() {
        return forcedUpgrade;
    }

    public UpdateManager setForcedUpgrade(boolean forcedUpgrade) {
        this.forcedUpgrade = forcedUpgrade;
        return this;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public UpdateManager setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
        return this;
    }

    public boolean isShowNewerToast() {
        return showNewerToast;
    }

    public UpdateManager setShowNewerToast(boolean showNewerToast) {
        this.showNewerToast = showNewerToast;
        return this;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public UpdateManager setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public UpdateConfiguration getConfiguration() {
        return configuration;
    }

    public UpdateManager setConfiguration(UpdateConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public void checkUpdateState() {
        // With no newer version, the toast appears only if showNewerToast was enabled; the log
        // line is written in either case.
        if (updateEntity.isUpdate()) {
            new UpdateDialog(context).show();
        } else {
            if (showNewerToast) {
                Toast.makeText(context, "当前已是最新版本!", Toast.LENGTH_SHORT).show();
            }
            JLog.e("当前已是最新版本");
        }
    }


}
