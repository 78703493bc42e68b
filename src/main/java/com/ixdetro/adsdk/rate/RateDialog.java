/*
 * Shows a centered modal with the rating texts configured on AppRate and two buttons. The
 * constructor copies the texts and listener from AppRate once, inflates the layout, sizes the
 * window and wires both buttons to onClick. onClick notifies the listener, opens the store for the
 * rate button and then dismisses the dialog.
 */
package com.ixdetro.adsdk.rate;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ixdetro.adsdk.R;
import com.ixdetro.adsdk.utils.ScreenUtils;

public class RateDialog extends Dialog implements View.OnClickListener {

    private String message;
    private String playStoreMessage;
    private String cancelMessage;
    private Context context;
    private com.ixdetro.adsdk.update.OnButtonClickListener buttonClickListener;

    public RateDialog(@NonNull Context context) {
        super(context, R.style.UpdateDialog);
        init(context);
    }

    /**
     * Values are read once here, so changing AppRate afterward does not affect a dialog that is
     * already built.
     */
    private void init(Context context) {
        this.context = context;
        message = AppRate.getInstance().getMessage();
        playStoreMessage = AppRate.getInstance().getPlayStoreMessage();
        cancelMessage = AppRate.getInstance().getCancelMessage();
        buttonClickListener = AppRate.getInstance().getButtonClickListener();

        View view = LayoutInflater.from(context).inflate(R.layout.sdk_dialog_rate, null);
        setContentView(view);
        setWindowSize();
        initView(view);
    }

    private void initView(View dialogView) {
        Button cancelBtn = dialogView.findViewById(R.id.cancel_button);
        Button playstoreBtn = dialogView.findViewById(R.id.playstore_button);
        TextView messageTxt = dialogView.findViewById(R.id.rate_message_textview);
        messageTxt.setText(message);
        cancelBtn.setText(cancelMessage);
        playstoreBtn.setText(playStoreMessage);
        playstoreBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    private void setWindowSize() {
        // Taps outside do not dismiss the dialog; the back key still can, because cancelable stays
        // at its default.
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is 80% of the screen width from ScreenUtils; for example, 1080 px gives 864.
        // Height follows the content.
        lp.width = (int) (ScreenUtils.getScreenWidth() * 0.8f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel only notifies the listener and closes; it stores nothing, so the prompt can
        // appear again whenever shouldShowDialog allows.
        if (id == R.id.cancel_button) {
            if (buttonClickListener != null) {
                buttonClickListener.onButtonClick(OnButtonClickListener.CANCEL);
            }
            dismiss();
        } else if (id == R.id.playstore_button) {
            if (buttonClickListener != null) {
                buttonClickListener.onButtonClick(OnButtonClickListener.RATE);
            }
            // goToPlayStore also records the never-show flag that shouldShowDialog checks.
            AppRate.getInstance().goToPlayStore(context);
            dismiss();
        }
    }
}
