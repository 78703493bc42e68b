/*
 * Records microphone audio to a WAV file, draws its waveform and elapsed time live, and hands a
 * finished take to SoundActivity. The record button starts or stops IdealRecorder, which then
 * reports through the StatusListener callbacks. onFileSaveSuccess decides the file's fate from
 * isCancelStop, which is set just before stopping. A cancelled file is deleted, a take under 2
 * seconds is only reported as too short, and otherwise a RecordEntity is stored and the editor
 * opens. The root view is cached and reused across onCreateView calls, and a native ad is filled
 * in whenever the SDK returns one.
 */
package com.veldedex.voice.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdetro.adsdk.JAdSDK;
import com.ixdetro.adsdk.ads.bean.JStream;
import com.veldedex.voice.R;
import com.veldedex.voice.bean.RecordEntity;
import com.veldedex.voice.greendao.DaoUtils;
import com.veldedex.voice.utils.FileUtils;
import com.veldedex.voice.utils.TimeUtils;
import com.smp.soundtouchandroid.LogUtils;
import com.squareup.picasso.Picasso;

import java.io.File;

import tech.oom.idealrecorder.IdealRecorder;
import tech.oom.idealrecorder.StatusListener;

public class RecordFragment extends Fragment implements View.OnClickListener, StatusListener {

    private ImageView record;
    private ImageView cancel;
    private TextView tvTime;
    private Activity mActivity;
    private WaveView waveView;
    /**
     * Inflated once and kept until onDestroyView clears it.
     */
    private View mRootView;
    private LinearLayout nativeAdLayout;
    private TextView adTitle;
    private ImageView adImg;
    private TextView adDesc;
    private Button adAction;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the cached view. It is detached from any old parent because a View can only be
        // added to one parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_record, container, false);
        }
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        bindView();
        loadAd();
        return mRootView;
    }

    private void loadAd() {
        // When no stream is returned, the ad layout keeps its visibility from the layout file.
        final JStream stream = JAdSDK.get().nativeHandler().loadAdStream(mActivity);
        if (stream != null) {
            nativeAdLayout.setVisibility(View.VISIBLE);
            // Only app ads change the action label; other ads keep the text from the layout.
            if (stream.isApp()) {
                adAction.setText("下载");
            }
            Picasso.get().load(stream.getAppLogo()).into(adImg);
            adTitle.setText(stream.getAppTitle());
            adDesc.setText(stream.getAppDesc());
            stream.handleShow(nativeAdLayout);
            nativeAdLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stream.handleClick(nativeAdLayout);
                }
            });
        }
    }

    private void bindView() {
        record = mRootView.findViewById(R.id.record);
        cancel = mRootView.findViewById(R.id.cancel);
        tvTime = mRootView.findViewById(R.id.tvTime);
        waveView = mRootView.findViewById(R.id.waveView);
        nativeAdLayout = mRootView.findViewById(R.id.native_ad_local_record);
        adTitle = mRootView.findViewById(R.id.native_ad_title);
        adImg = mRootView.findViewById(R.id.native_ad_iv);
        adDesc = mRootView.findViewById(R.id.native_ad_content);
        adAction = mRootView.findViewById(R.id.native_ad_action);

        cancel.setOnClickListener(this);
        record.setOnClickListener(this);

        // Loads the digital-clock font for the timer from assets on every bindView call.
        Typeface tf = Typeface.createFromAsset(mActivity.getAssets(), "DS-DIGI.TTF");
        tvTime.setTypeface(tf);
        mRootView.findViewById(R.id.btnVoiceList).setOnClickListener(this);
        idealRecorder = IdealRecorder.getInstance();
        // Mono, 16-bit PCM at 44100 Hz from the microphone, so one second yields 44100 samples,
        // which onRecordData thins out for the wave.
        recordConfig = new IdealRecorder.RecordConfig()
                .setChannelConfig(AudioFormat.CHANNEL_IN_MONO)
                .setAudioSource(MediaRecorder.AudioSource.MIC)
                .setAudioFormat(AudioFormat.ENCODING_PCM_16BIT)
                .setSampleRate(44100);

        waveView.setSpace(2.0f);
        waveView.setWaveStrokeWidth(2.0f);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRootView = null;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.record:
                // The same button either starts a take or ends it as a kept recording.
                if (idealRecorder.isRecording()) {
                    okStop();
                } else {
                    startRecord();
                }
                break;
            case R.id.cancel:
                cancelStop();
                break;
            case R.id.ok:
                okStop();
                break;
            case R.id.btnVoiceList:
                // Marks the stop as a cancel, so the save callback deletes the file instead of
                // opening the editor. The timer and cancel button are reset here because
                // onFileSaveSuccess returns before hiding cancel for cancelled takes.
                isCancelStop = true;
                try {
                    if (idealRecorder.isRecording()) {
                        idealRecorder.stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                waveView.clear();
                tvTime.setText("00:00:00");
                cancel.setVisibility(View.GONE);
                record.setImageResource(R.drawable.home_button_start);
                Intent intent = new Intent(mActivity, LocalRecListActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Asks for confirmation before discarding. On OK, isCancelStop makes onFileSaveSuccess delete
     * the saved file, and the timer, wave and cancel button are reset here.
     */
    private void cancelStop() {
        new AlertDialog.Builder(mActivity)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage("是否放弃本次录制?")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            idealRecorder.stop();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        isCancelStop = true;
                        waveView.clear();
                        tvTime.setText("00:00:00");
                        cancel.setVisibility(View.GONE);
                        dialog.dismiss();

                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();
    }

    private void okStop() {
        // Cleared so that a stop following an earlier cancel still keeps its file.
        isCancelStop = false;
        try {
            if (idealRecorder.isRecording()) {
                idealRecorder.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Read in onFileSaveSuccess: true means the file just saved is deleted, false means it is
     * kept.
     */
    private boolean isCancelStop;


    private IdealRecorder idealRecorder;
    private IdealRecorder.RecordConfig recordConfig;
    /**
     * Whole seconds of the current take, 0 at its start, updated by onRecoding and read when the
     * file is saved.
     */
    private long currentTime;


    private void startRecord() {
        currentTime = 0;
        // The file name comes from the current time in milliseconds, placed under voice/record by
        // FileUtils.
        String path = FileUtils.makeFilePath(mActivity, "voice/record", System.currentTimeMillis() + ".wav");
        try {
            // Recording ends on its own after 60000 ms, that is 60 seconds. Volume and duration
            // updates are requested at an interval of 200.
            idealRecorder.setMaxRecordTime(60000L)
                    .setRecordFilePath(path)
                    .setVolumeInterval(200)
                    .setRecordConfig(recordConfig)
                    .setStatusListener(this)
                    .start();
        } catch (Exception e) {
            // Start failures show the same not-ready message as onRecordError.
            Toast.makeText(mActivity, "录音未准备就绪，请取消重试或检查权限", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onStartRecording() {
        cancel.setVisibility(View.VISIBLE);
        record.setImageResource(R.drawable.recorder_icon_pause);
    }

    @Override
    public void onRecordData(short[] data, int length) {
        record.setImageResource(R.drawable.recorder_icon_pause);
        // Only every 300th sample is drawn, which at 44100 Hz is 147 points per second. Example: a
        // length of 1024 gives i = 0, 300, 600 and 900, so 4 points.
        final int step = 300;
        for (int i = 0; i < length; i += step) {
            waveView.addData(data[i]);
        }
    }

    @Override
    public void onRecoding(int volume, long duration) {
        // Truncates to whole seconds: 1999 ms gives 1, which onFileSaveSuccess treats as too
        // short.
        currentTime = duration / 1000;
        LogUtils.w("recording..." + duration);
        tvTime.setText(TimeUtils.getTimeStrBySecond(currentTime));
        // This volume formula only feeds the log.
        LogUtils.w("volume..." + (double) ((volume - 40) * 4));
    }

    @Override
    public void onRecordError(int code, String errorMsg) {
        Toast.makeText(mActivity, "录音未准备就绪，请取消重试或检查权限", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFileSaveFailed(String filePath) {
        Toast.makeText(mActivity, "录音文件保存失败，请检查权限设置后重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFileSaveSuccess(String filePath) {
        record.setImageResource(R.drawable.home_button_start);
        waveView.clear();
        // Cancelled takes end here once the file is deleted; the cancel and list handlers have
        // already reset the rest of the UI.
        if (isCancelStop) {
            try {
                File file = new File(filePath);
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        cancel.setVisibility(View.GONE);
        // Under 2 whole seconds (a duration below 2000 ms) the file stays on disk but is neither
        // stored nor opened.
        if (currentTime < 2) {
            Toast.makeText(mActivity, "录音时间太短", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(mActivity, SoundActivity.class);
        intent.putExtra("path", filePath);
        intent.putExtra("strLength", TimeUtils.getTimeStrBySecond(currentTime));
        intent.putExtra("length", (int) currentTime);
        // 存入数据库
        RecordEntity recordEntity = new RecordEntity();
        // The id comes from the path's hashCode, so the same path always maps to the same id,
        // while different paths can share one.
        recordEntity.setId(filePath.hashCode());
        recordEntity.setCreateTime(System.currentTimeMillis());
        recordEntity.setFileName(new File(filePath).getName());
        recordEntity.setLength(currentTime);
        recordEntity.setStrLength(TimeUtils.getTimeStrBySecond(currentTime));
        recordEntity.setFilePath(filePath);
        // The row is inserted before SoundActivity starts, so the record list already holds this
        // take.
        DaoUtils.getRecordManager().insertObject(recordEntity);
        startActivity(intent);
    }

    @Override
    public void onStopRecording() {
        record.setImageResource(R.drawable.home_button_start);
    }


}
