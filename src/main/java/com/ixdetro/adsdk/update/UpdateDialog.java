/*
 * Shows the update prompt built from the UpdateManager singleton's current UpdateEntity and
 * configuration, then acts on the user's choice. The constructor picks one of four layouts by the
 * entity's style, sizes the window to three quarters of the screen width, and fills in the title,
 * size and change log. A click on close or update dismisses the dialog unless the update is
 * forced, and reports CANCEL or UPDATE to the configured listener. For update it then either opens
 * the store page or, once storage permission is granted, starts UpdateService. The entity and
 * configuration are read once at construction, so they must be set on the manager before the
 * dialog is created.
 */
package com.ixdetro.adsdk.update;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ixdetro.adsdk.R;
import com.ixdetro.adsdk.utils.PermissionUtils;
import com.ixdetro.adsdk.utils.ScreenUtils;

import java.util.List;

public class UpdateDialog extends Dialog implements View.OnClickListener {

    private Button update;
    private Context context;
    /**
     * Snapshot of UpdateEntity.isForce() taken at construction; it decides whether the close
     * button is hidden, whether Back is swallowed and whether clicks leave the dialog open.
     */
    private boolean forcedUpgrade;
    private UpdateManager manager;
    private OnButtonClickListener buttonClickListener;

    public UpdateDialog(@NonNull Context context) {
        super(context, R.style.UpdateDialog);
        init(context);
    }

    /**
     * Manager state is read before inflating because the layout choice and the click handling
     * depend on it; getConfiguration() must return non-null here or the listener lookup throws.
     */
    private void init(Context context) {
        this.context = context;
        manager = UpdateManager.getInstance();
        forcedUpgrade = manager.getUpdateEntity().isForce();
        buttonClickListener = manager.getConfiguration().getOnButtonClickListener();

        View materialView;
        // Styles 1 to 4 each select their own layout, and any other value falls back to style 1.
        // An unset style stays at the int default 0, which gives the style-1 layout.
        switch (manager.getUpdateEntity().getStyle()) {
            case 1:
                materialView = LayoutInflater.from(context).inflate(R.layout.sdk_dialog_update_style1, null);
                break;
            case 2:
                materialView = LayoutInflater.from(context).inflate(R.layout.sdk_dialog_update_style2, null);
                break;
            case 3:
                materialView = LayoutInflater.from(context).inflate(R.layout.sdk_dialog_update_style3, null);
                break;
            case 4:
                materialView = LayoutInflater.from(context).inflate(R.layout.sdk_dialog_update_style4, null);
                break;
            default:
                materialView = LayoutInflater.from(context).inflate(R.layout.sdk_dialog_update_style1, null);
                break;
        }

        // The content view is attached first, then the window is sized, then views are looked up
        // in the inflated layout.
        setContentView(materialView);

        setWindowSize();

        initView(materialView);
    }

    private void initView(View materialView) {
        View ib_close = materialView.findViewById(R.id.ib_close);
        TextView tv_title = materialView.findViewById(R.id.tv_title);
        TextView tv_size = materialView.findViewById(R.id.tv_size);
        TextView tv_desc = materialView.findViewById(R.id.tv_description);
        update = materialView.findViewById(R.id.btn_update);
        View line = materialView.findViewById(R.id.line);
        update.setOnClickListener(this);
        ib_close.setOnClickListener(this);


        // In forced mode the close button and its divider are hidden. The key listener returns
        // true for Back, consuming it, so the dialog cannot be cancelled that way either.
        if (forcedUpgrade) {
            line.setVisibility(View.GONE);
            ib_close.setVisibility(View.GONE);
            setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        }

        // getTitleMsg() always contains a %s, which receives the version name; for example,
        // verName "2.1" fills the default template with v2.1. Without a version name the layout's
        // own title text stays.
        if (!TextUtils.isEmpty(manager.getUpdateEntity().getVerName())) {
            tv_title.setText(String.format(manager.getUpdateEntity().getTitleMsg(), manager.getUpdateEntity().getVerName()));
        }
        // The manager's forcedUpgrade flag is separate from the entity's isForce(). It only
        // replaces the title with the forced message and does not hide the close button.
        if (manager.isForcedUpgrade()) {
            tv_title.setText(manager.getUpdateEntity().getTitleMsgForce());
        }

        // Only a non-empty fileSize makes the size line visible, with a size prefix; otherwise the
        // layout's default visibility applies.
        if (!TextUtils.isEmpty(manager.getUpdateEntity().getFileSize())) {
            tv_size.setText(String.format("新版本大小：%s", manager.getUpdateEntity().getFileSize()));
            tv_size.setVisibility(View.VISIBLE);
        }

        // The two-character sequence backslash-n in the change log becomes a real line break, so a
        // server string with it between two items shows them on two lines. verLog must be non-null
        // or replace throws.
        tv_desc.setText(manager.getUpdateEntity().getVerLog().replace("\\n", "\n"));

        // Styles 2 and 3 use black button text; styles 1 and 4 and any unknown style use white.
        int style = manager.getUpdateEntity().getStyle();
        if (style == 2 || style == 3) {
            update.setTextColor(Color.BLACK);
        } else {
            update.setTextColor(Color.WHITE);
        }
    }

    /**
     * 设置窗口大小
     */
    private void setWindowSize() {
        // Touching outside never closes the dialog in either mode; Back still cancels it unless
        // the update is forced.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The dialog width is 75% of the screen width, cast down to an int; for example, a 1080 px
        // wide screen gives 810 px. The height follows the content.
        params.width = (int) (ScreenUtils.getScreenWidth() * 0.75f);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }


    /**
     * Each button dismisses only when the update is not forced, then notifies the listener if one
     * is set. In forced mode the dialog stays on screen after either click.
     */
    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.ib_close) {
            if (!forcedUpgrade) {
                dismiss();
            }

            if (buttonClickListener != null) {
                buttonClickListener.onButtonClick(OnButtonClickListener.CANCEL);
            }

        } else if (id == R.id.btn_update) {
            if (!forcedUpgrade) {
                dismiss();
            }
            if (buttonClickListener != null) {
                buttonClickListener.onButtonClick(OnButtonClickListener.UPDATE);
            }

            // When the entity is not marked for download, the app store page is opened instead,
            // and no permission check or service start happens.
            if (!manager.getUpdateEntity().isDownload()) {
                goToPlayStore();
                return;
            }

            // Storage permission is checked as a group. If it is missing, a request runs that may
            // first show a rationale dialog. A grant starts UpdateService, and a permanent denial
            // offers the app settings page. A plain denial does nothing further.
            if (!PermissionUtils.isGranted(Manifest.permission_group.STORAGE)) {
                //需要用户许可
                PermissionUtils.permission(Manifest.permission_group.STORAGE)
                        .rationale(new PermissionUtils.OnRationaleListener() {
                            @Override
                            public void rationale(final ShouldRequest shouldRequest) {
                                showRationaleDialog(v.getContext(), shouldRequest);
                            }
                        })
                        .callback(new PermissionUtils.FullCallback() {
                            @Override
                            public void onGranted(List<String> granted) {
                                context.startService(new Intent(context, UpdateService.class));
                            }

                            @Override
                            public void onDenied(List<String> deniedForever, List<String> denied) {
                                if (!deniedForever.isEmpty()) {
                                    showOpenAppSettingDialog(v.getContext());
                                }
                            }
                        })
                        .theme(new PermissionUtils.ThemeCallback() {
                            @Override
                            public void onActivityCreate(Activity activity) {
                                // Makes the activity that PermissionUtils hands over for the
                                // request translucent.
                                ScreenUtils.convertActivityToTranslucent(activity);
                            }
                        })
                        .request();
            } else {
                // Permission is already held, so UpdateService starts at once, the same step the
                // granted callback takes.
                context.startService(new Intent(context, UpdateService.class));
            }
        }
    }

    /**
     * The market scheme is tried first so a store app opens this package's page; if no activity
     * handles it, the same page is opened through a web URL. NEW_TASK is needed because context
     * may not be an Activity. If the web intent also finds no handler, that exception propagates.
     */
    private void goToPlayStore() {
        try {
            Intent rateApp = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
            rateApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(rateApp);
        } catch (ActivityNotFoundException e) {
            Intent rateApp = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            rateApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(rateApp);
        }
    }

    /**
     * 需要用户提供存储权限
     *
     * @param context       context
     * @param shouldRequest 是否需要用户许可
     */
    private void showRationaleDialog(Context context, final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
        // The alert cannot be cancelled, so the user must choose: OK calls again(true) to repeat
        // the permission request, and Cancel calls again(false) to drop it.
        new AlertDialog.Builder(context)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(R.string.sdk_permission_rationale_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        shouldRequest.again(true);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        shouldRequest.again(false);
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * 用户拒绝了存储权限，需要打开设置页面
     *
     * @param context context
     */
    private void showOpenAppSettingDialog(Context context) {
        // OK opens the app's system details settings, where storage can be granted by hand; Cancel
        // only closes this alert, and the update is not started.
        new AlertDialog.Builder(context)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(R.string.sdk_permission_denied_forever_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtils.launchAppDetailsSettings();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setCancelable(false)
                .create()
                .show();
    }

}
