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
        Button cancleBtn = (Button) dialogView.findViewById(R.id.cancel_button);
        Button playstoreBtn = (Button) dialogView.findViewById(R.id.playstore_button);
        TextView messageTxt = (TextView) dialogView.findViewById(R.id.rate_message_textview);
        messageTxt.setText(message);
        cancleBtn.setText(cancelMessage);
        playstoreBtn.setText(playStoreMessage);
        playstoreBtn.setOnClickListener(this);
        cancleBtn.setOnClickListener(this);
    }

    private void setWindowSize() {
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (ScreenUtils.getScreenWidth() * 0.8f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.cancel_button) {
            if (buttonClickListener != null) {
                buttonClickListener.onButtonClick(OnButtonClickListener.CANCEL);
            }
            dismiss();
        } else if (i == R.id.playstore_button) {
            if (buttonClickListener != null) {
                buttonClickListener.onButtonClick(OnButtonClickListener.RATE);
            }
            AppRate.getInstance().goToPlayStore(context);
            dismiss();
        }
    }
}
