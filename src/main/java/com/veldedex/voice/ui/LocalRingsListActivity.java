/*
 * Shows the saved rings from the rings DAO as a list, newest first, and lets the user play or
 * delete each one. onCreate binds the views. setData then builds the adapter and calls loadData,
 * and setListener wires the back button, pull-to-refresh, row selection and the row buttons.
 * Selecting a row points the single MediaManager at that ring's file. The player's callbacks push
 * play state and position into the MusicEntity and redraw its row through uiStateProgress. The
 * field progress is shared by those callbacks, startOrStopPlay and uiStateProgress, and the
 * lifecycle methods pause, stop and finally release the player.
 */
package com.veldedex.voice.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixdetro.adsdk.utils.JLog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veldedex.voice.R;
import com.veldedex.voice.bean.MusicEntity;
import com.veldedex.voice.greendao.DaoUtils;
import com.veldedex.voice.player.MediaManager;
import com.veldedex.voice.player.PlayState;
import com.veldedex.voice.ui.adapter.RingAdapter;
import com.veldedex.voice.utils.FileUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalRingsListActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private RingAdapter ringAdapter;
    private TextView tvTitle;
    /**
     * Backing list handed to the adapter by setNewData. loadData refills it and delRing removes
     * from it by adapter position, so its indices must match the adapter's rows.
     */
    private ArrayList<MusicEntity> list = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    private View btnBack;
    private MediaManager mediaManager;
    /**
     * Last playback position the player reported. It is reset to 0 when a new ring is selected and
     * is used as the seekTo target when toggling playback.
     */
    private int progress;
    private static final String tag = "LocalRingsListActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_list);
        initView();
        // Order matters: setData creates ringAdapter, which setListener then registers its
        // listeners on.
        setData();
        setListener();
    }

    private void initView() {
        tvTitle = findViewById(R.id.tvTitle);
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
        btnBack = findViewById(R.id.btnBack);
    }

    private void setData() {
        tvTitle.setText(getResources().getString(R.string.title_rings));
        mediaManager = new MediaManager(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Starts with an empty list; loadData supplies the real rows at the end of setData.
        ringAdapter = new RingAdapter(R.layout.item_rings_local, new ArrayList<>());
        ringAdapter.bindToRecyclerView(recyclerView);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty, null);
        TextView textView = emptyView.findViewById(R.id.textView);
        textView.setText(getResources().getString(R.string.empty_rings));
        ringAdapter.setEmptyView(emptyView);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        loadData();
    }

    private void setListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }
        });
        ringAdapter.setOnSelectListener(new RingAdapter.OnSelectListener() {
            @Override
            public void onSelected(View view, int position) {
                // Selecting a row switches the player to that ring's file and starts it.
                resetPath(position);
            }
        });
        ringAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.btnPausePlay:
                        // Toggles whatever ring is loaded in the player; the position of the row
                        // whose button was pressed is not used.
                        startOrStopPlay();
                        break;
                    case R.id.btnAction:
                        delRing(position);
                        break;
                }
            }
        });

    }

    /**
     * Pauses any playback first so the ring doesn't keep playing behind the confirmation dialog.
     * position is captured when the button is pressed and used later inside the dialog callback.
     * On confirm the database row is always deleted, but the list, adapter and file are only
     * touched when the path is non-empty and the file exists.
     */
    private void delRing(final int position) {
        final MusicEntity musicEntity = ringAdapter.getData().get(position);
        try {
            if (mediaManager.isPlaying()) {
                mediaManager.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        new AlertDialog.Builder(this).setTitle("温馨提示")
                .setMessage("确定要删除本条铃声吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String filePath = musicEntity.getFilePath();
                        DaoUtils.getRingsManager().deleteObject(musicEntity);
                        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
                            return;
                        }
                        // Removes the row from the backing list, resubmits the list, then clears
                        // the adapter's selection state before the file itself is handled.
                        list.remove(position);
                        ringAdapter.setNewData(list);
                        ringAdapter.resetSelect();
                        FileUtils.clearFilePath(LocalRingsListActivity.this, new File(filePath));

                    }
                })
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    @Override
    protected void onPause() {
        // Exceptions from the player are only logged, so a player error never breaks the lifecycle
        // callback.
        super.onPause();
        try {
            if (mediaManager.isPlaying()) {
                mediaManager.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Stop on leaving the screen; onDestroy then releases the player.
            mediaManager.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            mediaManager.release();
            // Cleared after release so resetPath's null check skips any selection that arrives
            // afterwards.
            mediaManager = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the list from the DAO on first load and on each pull-to-refresh. QueryAll's result
     * is reversed so the last stored entries show first. Entries whose file is gone are deleted
     * from the database and skipped. Example: stored A, B, C with B's file missing gives rows C,
     * A, and B's database row is removed. If anything throws, finishRefresh(false) reports a
     * failed refresh.
     */
    private void loadData() {
        list.clear();
        try {
            List<MusicEntity> musicEntities = DaoUtils.getRingsManager().QueryAll(MusicEntity.class);
            if (musicEntities != null) {
                Collections.reverse(musicEntities);
                for (MusicEntity musicEntity : musicEntities) {
                    // A ring without a path is pruned like one whose file is gone.
                    if (musicEntity.getFilePath() == null || !new File(musicEntity.getFilePath()).exists()) {
                        DaoUtils.getRingsManager().deleteObject(musicEntity);
                        continue;
                    }
                    list.add(musicEntity);
                }
            }
            ringAdapter.setNewData(list);
            refreshLayout.finishRefresh();
        } catch (Exception e) {
            e.printStackTrace();
            refreshLayout.finishRefresh(false);
        }
    }

    private void resetPath(int position) {
        // The new ring starts from 0; otherwise progress would carry the previous ring's position.
        progress = 0;
        final MusicEntity musicEntity = ringAdapter.getData().get(position);
        if (musicEntity == null || mediaManager == null) {
            return;
        }
        mediaManager.resetPath(musicEntity.getFilePath()).setOnMediaPlayerListener(new MediaManager.OnMediaPlayerListener() {
            @Override
            public void onMediaPlayerProgress(int value) {
                // Only ticks that differ from the stored position redraw the row. uiStateProgress
                // writes value into progress, so repeated equal ticks are dropped.
                if (progress != value) {
                    JLog.i(tag, "onProgress:" + value);
                    uiStateProgress(PlayState.STATE_PLAYING, musicEntity, value);
                }
            }

            @Override
            public void onMediaPlayerComplete() {
                JLog.i(tag, "onComplete");
                uiStateProgress(PlayState.STATE_UN_PLAYING, musicEntity, 0);
            }

            @Override
            public void onMediaPlayerError() {
                JLog.i(tag, "onError");
                uiStateProgress(PlayState.STATE_UN_PLAYING, musicEntity, 0);
            }

            @Override
            public void onMediaPlayerPause() {
                JLog.i(tag, "onPause");
                // Pause and stop keep the last position, so the row still shows it and a later
                // toggle seeks back to it.
                uiStateProgress(PlayState.STATE_UN_PLAYING, musicEntity, progress);
            }

            @Override
            public void onMediaPlayerStop() {
                JLog.i(tag, "onStop");
                uiStateProgress(PlayState.STATE_UN_PLAYING, musicEntity, progress);
            }

            @Override
            public void onMediaPlayerBuffering(int value) {
                // Buffering shows state 1 with the position unchanged; the buffer value passed in
                // is not used.
                uiStateProgress(PlayState.STATE_LOADING, musicEntity, progress);
            }

            @Override
            public void onMediaPlayerPrepared() {
                JLog.i(tag, "onPrepare");
                uiStateProgress(PlayState.STATE_PLAYING, musicEntity, progress);
            }
        }).start();
    }

    /**
     * Pauses if the player is playing; otherwise calls seekTo with the saved progress. Exceptions
     * are only logged.
     */
    private void startOrStopPlay() {
        try {
            if (mediaManager.isPlaying()) {
                mediaManager.pause();
            } else {
                mediaManager.seekTo(progress);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // state: 0 idle, 1 buffering, 2 playing
    private void uiStateProgress(int state, MusicEntity musicEntity, int progress) {
        // Writes the position both to the shared field and to the entity, so the adapter can
        // redraw the row from the entity alone. Callbacks that pass progress itself leave the
        // value unchanged.
        this.progress = progress;
        musicEntity.setProgress(progress);
        musicEntity.setPlayState(state);
        ringAdapter.updateItem(musicEntity);
    }
}
