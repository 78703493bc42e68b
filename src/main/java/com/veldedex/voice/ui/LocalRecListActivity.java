/*
 * Lists saved recordings from the database, drops entries whose audio file is gone, and plays the
 * selected one through a single MediaManager. Selecting, deleting or refreshing calls resetPath,
 * which points the player at one entry and attaches a listener. That listener's callbacks write
 * progress, times and the playing flag into the entity, then ask the adapter to redraw its row.
 * The progress field carries the last reported position across callbacks, pause and resume. The
 * lifecycle methods pause, stop and finally release the player.
 */
package com.veldedex.voice.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixdetro.adsdk.JAdSDK;
import com.ixdetro.adsdk.ads.bean.JStream;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veldedex.voice.R;
import com.veldedex.voice.bean.SoundEntity;
import com.veldedex.voice.greendao.DaoUtils;
import com.veldedex.voice.player.MediaManager;
import com.veldedex.voice.ui.adapter.RecordAdapter;
import com.veldedex.voice.utils.ShareUtils;
import com.veldedex.voice.utils.TimeUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalRecListActivity extends AppCompatActivity {

    /**
     * Backing list shared with the adapter. loadData clears and refills it in place, and deletion
     * removes from it by the adapter's selected index, so list positions and adapter positions
     * must stay aligned.
     */
    private List<SoundEntity> list = new ArrayList<>();

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private RecordAdapter adapter;
    private MediaManager mediaManager;
    /**
     * Fraction from 0 to 1 of the current item's playback, set by the progress callback and reused
     * on pause, prepare and resume. resetPath sets it back to 0 for the item it points at.
     */
    private double progress;

    /**
     * Views of the native ad block, filled in by initData when an ad stream is available.
     */
    private LinearLayout adLayout;
    private TextView adTitle;
    private ImageView adImg;
    private TextView adDesc;
    private Button adAction;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_list);
        // initView must run first because initData uses the views it looks up, and initListener
        // needs the adapter that initData creates.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        View btnBack = findViewById(R.id.btnBack);
        refreshLayout = findViewById(R.id.refreshLayout);
        adLayout = findViewById(R.id.native_ad_local_record);
        adTitle = findViewById(R.id.native_ad_title);
        adImg = findViewById(R.id.native_ad_iv);
        adDesc = findViewById(R.id.native_ad_content);
        adAction = findViewById(R.id.native_ad_action);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = findViewById(R.id.tvTitle);
        title.setText(getResources().getString(R.string.title_record));
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    private void initData() {
        // The ad stream may be null, in which case the ad views are left as laid out and the rest
        // of setup still runs.
        final JStream stream = JAdSDK.get().nativeHandler().loadAdStream(this);
        if (stream != null) {
            adLayout.setVisibility(View.VISIBLE);
            if (stream.isApp()) {
                // App ads relabel the action button; other ads keep the button's layout text.
                adAction.setText("下载");
            }
            Picasso.get().load(stream.getAppLogo()).into(adImg);
            adTitle.setText(stream.getAppTitle());
            adDesc.setText(stream.getAppDesc());
            // Reports the impression for this layout before any click can be forwarded.
            stream.handleShow(adLayout);
            adLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    stream.handleClick(adLayout);
                }
            });
        }
        // One player instance serves the whole list; resetPath switches its source rather than
        // creating new players.
        mediaManager = new MediaManager(this);
        adapter = new RecordAdapter(list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter.bindToRecyclerView(recyclerView);
        // The empty layout is placed in the refresh layout and shows when the list has no items.
        adapter.setEmptyView(R.layout.layout_empty, refreshLayout);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The initial load runs after the adapter is bound, so setNewData and resetPath have a
        // target.
        loadData();
        // Only pull-to-refresh is used; each refresh re-reads the whole table through loadData.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }
        });

    }


    private void loadData() {
        // Clearing first keeps a refresh from duplicating entries. The same list object is handed
        // back to the adapter below.
        list.clear();
        try {
            List<SoundEntity> soundEntities = DaoUtils.getSoundManager().QueryAll(SoundEntity.class);
            if (soundEntities != null) {
                // Reverses the query result before filtering, so rows appear in the opposite order
                // to the one QueryAll returns.
                Collections.reverse(soundEntities);
                for (SoundEntity e : soundEntities) {
                    // Rows without a path or whose audio file no longer exists are deleted from the
                    // database instead of being shown, so a refresh also prunes stale records.
                    if (e.getFilePath() != null && new File(e.getFilePath()).exists()) {
                        list.add(e);
                    } else {
                        DaoUtils.getSoundManager().deleteObject(e);
                    }
                }
            }

            adapter.setNewData(list);
            refreshLayout.finishRefresh();
        } catch (Exception e) {
            e.printStackTrace();
            refreshLayout.finishRefresh(false);
        }
        // With at least one entry, the player is pointed at the first one so play works without a
        // prior tap. An empty list skips this, since get(0) would fail.
        if (!list.isEmpty()) {
            resetPath(0);
        }
    }


    private void initListener() {

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.btnShare:

                        // Share reads the adapter's selected index rather than the clicked
                        // position.
                        int index = LocalRecListActivity.this.adapter.getSelectedIndex();
                        SoundEntity selectedEntity = list.get(index);
                        ShareUtils.shareSystem(LocalRecListActivity.this, new File(selectedEntity.getFilePath()));
                        break;
                    case R.id.btnStartPlay:
                        // Play/pause acts on whatever source resetPath last set, not on the
                        // clicked position.
                        startOrStopPlay();
                        break;
                    case R.id.btnDel:
                        // Delete first selects the tapped row and repoints the player at it, so
                        // the confirm handler can read the row back through getSelectedIndex.
                        LocalRecListActivity.this.adapter.setSelectedIndex(position);
                        resetPath(position);
                        AlertDialog.Builder builder = new AlertDialog.Builder(LocalRecListActivity.this);
                        AlertDialog dialog = builder.setCancelable(false)
                                .setTitle(android.R.string.dialog_alert_title)
                                .setMessage("确定要删除本条记录吗?")
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        int selectedIndex = LocalRecListActivity.this.adapter.getSelectedIndex();
                                        SoundEntity soundEntity = list.get(selectedIndex);
                                        // Removes the database row and then the audio file; the
                                        // list entry is removed afterwards in either case.
                                        if (null != soundEntity) {
                                            DaoUtils.getSoundManager().deleteObject(soundEntity);
                                            new File(soundEntity.getFilePath()).delete();
                                        }
                                        list.remove(selectedIndex);
                                        // Rebinding the same list makes the adapter redraw after
                                        // the removal.
                                        LocalRecListActivity.this.adapter.setNewData(list);
                                        dialog.dismiss();
                                    }
                                })//确定按钮
                                .setNegativeButton(android.R.string.cancel, null)
                                .create();
                        dialog.show();
                        break;
                    default:
                        break;
                }
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a row selects it and rebinds the player and its listener to that entry.
                LocalRecListActivity.this.adapter.setSelectedIndex(position);
                resetPath(position);
            }
        });

        adapter.setSeekBarChangeListener(new RecordAdapter.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    // Only changes made by the user are sent to the player, and seekTo receives
                    // the bar's raw value.
                    if (fromUser && mediaManager != null) {
                        mediaManager.seekTo(progress);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Points the player at the entry at position and installs a listener bound to that entry.
     * Every later callback therefore updates that SoundEntity, not whichever row is selected
     * afterwards. position must be a valid index into list.
     */
    private void resetPath(int position) {
        progress = 0;
        final SoundEntity soundEntity = list.get(position);
        if (mediaManager != null) {
            mediaManager.resetPath(soundEntity.getFilePath()).setOnMediaPlayerListener(new MediaManager.OnMediaPlayerListener() {
                @Override
                public void onMediaPlayerProgress(int progress) {
                    // The reported value is treated as a percentage and converted to a fraction.
                    // For example, 42 becomes 0.42, and a repeated 42 skips the redraw.
                    if (LocalRecListActivity.this.progress != progress / 100.0) {
                        LocalRecListActivity.this.progress = progress / 100.0;
                        uiStateProgress(true, soundEntity, LocalRecListActivity.this.progress);
                    }
                }

                @Override
                public void onMediaPlayerBuffering(int percent) {

                }

                @Override
                public void onMediaPlayerComplete() {
                    uiStateComplete(soundEntity);
                }

                @Override
                public void onMediaPlayerError() {
                    uiStateError(soundEntity);
                }

                @Override
                public void onMediaPlayerPause() {
                    // Pause keeps the last fraction, so the bar and times stay where playback
                    // halted.
                    uiStateProgress(false, soundEntity, LocalRecListActivity.this.progress);
                }

                @Override
                public void onMediaPlayerStop() {
                    // Stop resets the displayed position to the start.
                    uiStateProgress(false, soundEntity, 0.0);
                }

                @Override
                public void onMediaPlayerPrepared() {
                    // On prepare, the entry is shown as playing from the stored fraction.
                    uiStateProgress(true, soundEntity, LocalRecListActivity.this.progress);
                }
            });
        }
    }

    private void startOrStopPlay() {
        try {
            // The branch is chosen by isPlaying: a playing track is paused, and otherwise the
            // stored position is passed on.
            if (mediaManager != null && mediaManager.isPlaying()) {
                mediaManager.pause();
            } else if (mediaManager != null) {
                // progress is a fraction (0..1); seekTo takes a percentage
                mediaManager.seekTo((int) (this.progress * 100));
            }
        } catch (Exception e) {
            e.printStackTrace();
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
        try {
            // Leaving the screen pauses playback; any exception is printed and ignored.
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
            // Stops the player once the activity is no longer visible; failures are only printed.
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
            // Cleared after release so the null checks in resetPath, startOrStopPlay and the seek
            // listener skip the player.
            mediaManager = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the playback state into the entity and redraws its row. Both times come from the
     * length scaled by progress and then truncated. A length of 90 with progress 0.25 gives 22 as
     * the current time and 67 as the remaining time.
     */
    private void uiStateProgress(boolean playing, SoundEntity soundEntity, double progress) {
        soundEntity.setProgress(progress);
        soundEntity.setPlaying(playing);
        soundEntity.setCurrentTime(TimeUtils.getTimeStrBySecond((int) (soundEntity.getLength() * progress)));
        soundEntity.setRemainingTime("- " + TimeUtils.getTimeStrBySecond((int) (soundEntity.getLength() * (1 - progress))));
        adapter.updateItem(soundEntity);
    }

    private void uiStateComplete(SoundEntity soundEntity) {
        // Completion pins the bar to full and shows the whole length as elapsed.
        soundEntity.setProgress(1.0);
        soundEntity.setPlaying(false);
        soundEntity.setCurrentTime(soundEntity.getStrLength());
        soundEntity.setRemainingTime("- 00:00:00");
        adapter.updateItem(soundEntity);
    }

    private void uiStateError(SoundEntity soundEntity) {
        // An error resets the entity to its start state, with the whole length remaining.
        soundEntity.setProgress(0.0);
        soundEntity.setPlaying(false);
        soundEntity.setCurrentTime("00:00:00");
        soundEntity.setRemainingTime("- " + soundEntity.getStrLength());
        adapter.updateItem(soundEntity);
    }
}
