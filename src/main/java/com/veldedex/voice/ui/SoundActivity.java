/*
 * Plays one audio file, given as the "path" extra, through a SoundTouch stream player with a
 * selectable voice effect. It can also render that effect to a WAV file, which is then saved under
 * a name the user types or shared. The effects come from the bundled content_simple.json and are
 * shown in a four-column grid; tapping one applies its pitch, tempo and rate to the live player.
 * onCreate must call initView, initPlayer, initData, setListener and initWriting in that order,
 * because setListener and initWriting read the adapter and list that initData fills. The file
 * writer is built again at each render, from the effect selected then. When it ends, the output
 * path is recorded per effect index, and the file is then either shared or named, stored through
 * DaoUtils, and followed by a move to LocalRecListActivity.
 */
package com.veldedex.voice.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixdetro.adsdk.JAdSDK;
import com.ixdetro.adsdk.ads.bean.JStream;
import com.cazaea.sweetalert.SweetAlertDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veldedex.voice.R;
import com.veldedex.voice.bean.SoundEntity;
import com.veldedex.voice.bean.SoundList;
import com.veldedex.voice.greendao.DaoUtils;
import com.veldedex.voice.ui.adapter.SoundAdapter;
import com.veldedex.voice.utils.FileUtils;
import com.veldedex.voice.utils.KeyBoardUtils;
import com.veldedex.voice.utils.LocalJsonUtils;
import com.veldedex.voice.utils.ShareUtils;
import com.veldedex.voice.utils.TimeUtils;
import com.smp.soundtouchandroid.OnProgressChangedListener;
import com.smp.soundtouchandroid.SoundStreamAudioPlayer;
import com.smp.soundtouchandroid.SoundStreamFileWriter;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SoundActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView btnStartPlay;
    private View btnSave, btnVoiceList, btnBack;
    private TextView tvCurrentTime, tvTotalTime, tvRemainingTime;
    private String path, strLength;
    private int length;
    /**
     * This field can be null, because stopPlay discards the player and initPlayer leaves it null
     * on IOException. Code that needs a live player goes through getAudioPlayer.
     */
    private SoundStreamAudioPlayer audioPlayer;
    private SweetAlertDialog loadingDialog;
    private SeekBar seekBar;
    private RecyclerView recyclerView;
    private List<SoundEntity> mSoundList = new ArrayList<>();
    private SoundAdapter soundAdapter;
    private SoundStreamFileWriter fileWriter;
    /**
     * Picks what the writer's end callback does: true shares the new file, false opens the naming
     * dialog.
     */
    private boolean shareTo;
    private View btnShare;
    private LinearLayout nativeAdLayout;
    private TextView adTitle;
    private ImageView adImg;
    private TextView adDesc;
    private Button adAction;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound);
        Intent intent = getIntent();
        path = intent.getStringExtra("path");
        strLength = intent.getStringExtra("strLength");
        // length falls back to 0, and then every time label computed from it reads zero.
        length = intent.getIntExtra("length", 0);

        initView();
        initPlayer();
        initData();
        setListener();

        initWriting();

        // The player is a Runnable: its run method goes on a new thread, and startPlay then starts
        // playback.
        if (getAudioPlayer() != null) {
            new Thread(getAudioPlayer()).start();
            startPlay();
        }
        JAdSDK.get().interHandler().loadInterstitialAd(null);
    }

    @SuppressLint("SetTextI18n")
    private void initPlayer() {
        try {
            // If construction throws IOException, the field stays null and the listener below is
            // never attached.
            audioPlayer = new SoundStreamAudioPlayer(0, path, 1f, 1f);
            audioPlayer.setRate(1f);
            audioPlayer.setVolume(1f, 1f);

            audioPlayer.setOnProgressChangedListener(new OnProgressChangedListener() {
                @Override
                public void onProgressChanged(int numSamples, double newProgress, long ticks) {
                    // newProgress is a fraction scaled to a whole percent, and the times multiply
                    // before dividing to keep integer precision. For example, with length 90 and
                    // newProgress 0.333, progress is 33, current time is 90*33/100 = 29 and
                    // remaining is 90*67/100 = 60. The parts can sum to one less than length
                    // because of truncation.
                    int progress = (int) (newProgress * 100);
                    seekBar.setProgress(progress);
                    String curTime = TimeUtils.getTimeStrBySecond(length * progress / 100);
                    String remTime = TimeUtils.getTimeStrBySecond(length * (100 - progress) / 100);
                    tvCurrentTime.setText(curTime);
                    tvRemainingTime.setText("- " + remTime);
                }

                @Override
                public void onTrackEnd(int code) {
                    // At the end of the track the labels show the full length and zero remaining.
                    // The player then seeks to the start and plays again, so playback loops until
                    // it is stopped.
                    tvCurrentTime.setText(strLength);
                    tvRemainingTime.setText("- 00:00:00");
                    if (getAudioPlayer() != null) {
                        getAudioPlayer().seekTo(0, true);
                        startPlay();
                    }
                }

                @Override
                public void onExceptionThrown(String e) {
                    // A player error only resets the button icon to the play state.
                    btnStartPlay.setImageResource(R.drawable.voicechange_icon_play);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        tvCurrentTime = findViewById(R.id.tvCurrentTime);
        tvTotalTime = findViewById(R.id.tvTotalTime);
        btnStartPlay = findViewById(R.id.btnStartPlay);
        tvRemainingTime = findViewById(R.id.tvRemainingTime);
        btnSave = findViewById(R.id.btnSave);
        btnBack = findViewById(R.id.btnBack);
        btnShare = findViewById(R.id.btnShare);
        seekBar = findViewById(R.id.seekBar);
        recyclerView = findViewById(R.id.recyclerView);
        btnVoiceList = findViewById(R.id.btnVoiceList);
        nativeAdLayout = findViewById(R.id.native_ad_sound);
        adTitle = findViewById(R.id.native_ad_title);
        adImg = findViewById(R.id.native_ad_iv);
        adDesc = findViewById(R.id.native_ad_content);
        adAction = findViewById(R.id.native_ad_action);
    }

    /**
     * The player is rebuilt lazily after stopPlay has discarded it, and its run loop goes on a new
     * thread as in onCreate. A rebuilt player starts from initPlayer's settings, not from the last
     * effect tapped.
     */
    public SoundStreamAudioPlayer getAudioPlayer() {
        if (audioPlayer == null) {
            initPlayer();
            if (audioPlayer != null) {
                new Thread(audioPlayer).start();
            }
        }
        return audioPlayer;
    }

    private void setListener() {
        btnVoiceList.setOnClickListener(this);
        btnStartPlay.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        // The tapped entity's pitch, tempo and rate go to the player before the position is marked
        // selected. If any call throws, the exception is caught before setSelectedIndex, so the
        // previous selection stays.
        soundAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    SoundEntity sound = mSoundList.get(position);
                    getAudioPlayer().setPitchSemi(sound.getPitchSemi());
                    getAudioPlayer().setTempoChange(sound.getTempo());
                    getAudioPlayer().setRateChange(sound.getRate());
                    soundAdapter.setSelectedIndex(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek here. setProgress from the player's progress listener also
                // fires this callback, and the fromUser check keeps that from looping back into a
                // seek. A progress of 25 maps to 0.25 of the track, and playback resumes after the
                // seek.
                if (fromUser) {
                    try {
                        getAudioPlayer().seekTo(progress / 100.0, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    startPlay();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


    private void initData() {
        // The native ad panel is made visible only when the SDK returns a stream. The panel is
        // handed to handleShow once it is filled in, and to handleClick on each tap.
        JStream stream = JAdSDK.get().nativeHandler().loadAdStream(this);
        if (stream != null) {
            nativeAdLayout.setVisibility(View.VISIBLE);
            if (stream.isApp()) {
                // The action label changes only for app-type ads; other ads keep the label from
                // the layout.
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
        // The font is loaded from assets and applied only to the current-time label.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "DS-DIGI.TTF");
        tvCurrentTime.setTypeface(typeFace);
        tvTotalTime.setText(strLength);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        soundAdapter = new SoundAdapter(mSoundList);
        recyclerView.setAdapter(soundAdapter);

        // The effects list is parsed from the bundled JSON and appended to mSoundList. initWriting
        // later reads this list at the selected index, so it needs at least one entry.
        String json = LocalJsonUtils.getJson(this, "content_simple.json");
        SoundList soundList = LocalJsonUtils.JsonToObject(json, SoundList.class);
        mSoundList.addAll(soundList.getSoundList());
        soundAdapter.replaceData(mSoundList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Save clears shareTo, so the render ends in the naming dialog.
            case R.id.btnStartPlay:
                playOrPause();
                break;
            case R.id.btnSave:
                shareTo = false;
                startToWrite();
                break;
            case R.id.btnVoiceList:
                startLaunch();
                break;
            case R.id.btnShare:
                // If a file was already rendered for the selected effect index, it is shared at
                // once. Otherwise the effect is rendered first, with shareTo set so the end
                // callback shares instead of asking for a name.
                String sharePath = renderedPaths.get(soundAdapter.getSelectedIndex());
                if (!TextUtils.isEmpty(sharePath)) {
                    shareSound(sharePath);
                } else {
                    shareTo = true;
                    startToWrite();
                }
                break;
            case R.id.btnBack:
                finish();
                break;
        }
    }

    /**
     * Maps an effect index to the WAV path written for it. Entries are added only in showNameAlert
     * and are never removed.
     */
    private HashMap<Integer, String> renderedPaths = new HashMap<>();

    private void initWriting() {
        // The effect selected when writing starts fixes the writer's tempo, pitch and rate. Both
        // the index and mPath are captured for the end callback.
        final int currentIndex = soundAdapter.getSelectedIndex();
        SoundEntity soundEntity = mSoundList.get(currentIndex);
        // The output name comes from the hash of the source path and the effect index, so each
        // effect of one source has its own file. Math.abs keeps the minus sign out of it, so a
        // hash of -12345 with effect 3 gives "12345_3.wav".
        final String mPath = FileUtils.makeFilePath(this, "voice/sound", Math.abs(path.hashCode()) + "_" + currentIndex + ".wav");
        try {
            fileWriter = new SoundStreamFileWriter(0, path, mPath, soundEntity.getTempo(), soundEntity.getPitchSemi());
            fileWriter.setRateChange(soundEntity.getRate());
        } catch (IOException e) {
            e.printStackTrace();
            // An unreadable source leaves no writer to run, and the loading dialog closes.
            fileWriter = null;
            dismissDialog();
            return;
        }
        fileWriter.setOnProgressChangedListener(new OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int numSamples, double newProgress, long ticks) {
                // Render progress goes to the loading dialog only once that dialog exists.
                if (loadingDialog != null)
                    loadingDialog.getProgressHelper().setInstantProgress((float) newProgress);
            }

            @Override
            public void onTrackEnd(int code) {
                // An end code of -1 returns without recording the file or prompting.
                if (code == -1)
                    return;
                showNameAlert(SoundActivity.this, currentIndex, mPath);
            }

            @Override
            public void onExceptionThrown(String s) {
                // On a writer error the loading dialog is closed, and no file is recorded.
                dismissDialog();
            }
        });

    }

    /**
     * 命名弹窗
     */
    private AlertDialog nameDialog;

    private void showNameAlert(final Activity activity, final int currentIndex, final String mPath) {
        // Writer callbacks can arrive after the screen has begun finishing; in that case nothing
        // is recorded or shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The path is recorded before the share branch, so a later share tap for the same index
        // reuses the file instead of rendering again.
        renderedPaths.put(currentIndex, mPath);
        dismissDialog();
        if (shareTo) {
            shareSound(mPath);
            return;
        }
        // The dialog is built once and reused across renders, and it cannot be cancelled by back
        // or an outside tap, only by its buttons.
        if (nameDialog == null) {
            nameDialog = new AlertDialog.Builder(activity).setView(R.layout.dialog_name_create).setCancelable(false).create();
        }
        if (!nameDialog.isShowing()) {
            nameDialog.show();
        }
        final EditText et_input = nameDialog.findViewById(R.id.et_input);
        if (et_input != null) {
            et_input.requestFocus();
            KeyBoardUtils.openKeybord(et_input, activity);
        }
        View btn_sure = nameDialog.findViewById(R.id.btn_sure);
        View btn_cancel = nameDialog.findViewById(R.id.btn_cancel);
        if (btn_cancel != null) {
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (et_input != null) {
                        et_input.clearFocus();
                        KeyBoardUtils.closeKeybord(et_input, activity);
                    }
                    nameDialog.dismiss();
                }
            });
        }
        if (btn_sure != null && et_input != null) {
            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entity of the rendered effect is filled in: an id from the output path
                    // hash, the file name, the length extras and the typed name. It is then
                    // inserted through DaoUtils. This changes the entity object held in mSoundList
                    // itself. Afterwards the screen moves to the recordings list.
                    SoundEntity data = mSoundList.get(currentIndex);
                    data.setId(mPath.hashCode());
                    data.setCreateTime(System.currentTimeMillis());
                    data.setFileName(new File(mPath).getName());
                    data.setLength(length);
                    data.setStrLength(strLength);
                    data.setFilePath(mPath);
                    data.setName(et_input.getText().toString());
                    DaoUtils.getSoundManager().insertObject(data);
                    et_input.clearFocus();
                    KeyBoardUtils.hideInputForce(SoundActivity.this);
                    nameDialog.dismiss();
                    startLaunch();
                }
            });
        }
    }

    /**
     * Playback and writing stop before LocalRecListActivity opens, and this screen finishes so it
     * is not returned to. Any exception is caught and printed, so navigation is skipped silently
     * if a step throws.
     */
    private void startLaunch() {
        try {
            stopPlay();
            stopWrite();
            startActivity(new Intent(SoundActivity.this, LocalRecListActivity.class));
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startToWrite() {
        try {
            // The loading dialog is created once and made non-cancelable, so it stays up during
            // rendering until dismissDialog closes it.
            if (loadingDialog == null) {
                loadingDialog = new SweetAlertDialog(this, 5).setTitleText("").setContentText(getResources().getString(R.string.loading));
                loadingDialog.setCancelable(false);
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            loadingDialog.show();
            // Playback stops before rendering. This also discards the player, so a later play
            // builds a new one.
            stopPlay();
            // As with the player, run goes on a new thread, and start then begins the rendering.
            initWriting();
            new Thread(fileWriter).start();
            fileWriter.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both dialogs close when the screen leaves the foreground.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        if (nameDialog != null && nameDialog.isShowing()) {
            nameDialog.dismiss();
        }
    }

    private void shareSound(String mPath) {
        System.out.println(mPath);
        ShareUtils.shareSystem(this, new File(mPath));
    }

    private void stopPlay() {
        try {
            // The player is stopped and discarded only while it is unfinished; the icon reset runs
            // either way.
            if (audioPlayer != null) {
                if (!audioPlayer.isFinished()) {
                    audioPlayer.stop();
                    audioPlayer = null;
                }
            }
            btnStartPlay.setImageResource(R.drawable.voicechange_icon_play);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void startPlay() {
        try {
            // This goes through getAudioPlayer, so it plays on a freshly built player if stopPlay
            // discarded the old one.
            getAudioPlayer().start();
            btnStartPlay.setImageResource(R.drawable.voicechange_icon_pause);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void pausePlay() {
        try {
            // pause is skipped when the player is already paused; the icon is set to play either
            // way.
            if (!getAudioPlayer().isPaused()) {
                getAudioPlayer().pause();
            }
            btnStartPlay.setImageResource(R.drawable.voicechange_icon_play);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playOrPause() {
        try {
            // playOrPause toggles on isPaused alone: a paused player starts, and any other state
            // pauses.
            if (getAudioPlayer().isPaused()) {
                startPlay();
            } else {
                pausePlay();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown stops playback first, then the writer, and then closes the loading dialog.
        stopPlay();
        stopWrite();
    }

    private void stopWrite() {
        if (fileWriter != null && !fileWriter.isFinished()) {
            fileWriter.stop();
        }
        dismissDialog();
    }

    private void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                // Posting to the main looper runs the dismiss on the UI thread, whichever thread
                // calls this. The 200 ms delay keeps the dialog on screen briefly after the work
                // ends.
                new Handler(getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                    }
                }, 200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
