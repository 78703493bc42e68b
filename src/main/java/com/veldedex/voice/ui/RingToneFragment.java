/*
 * MainActivity's third tab: the rings downloaded to this phone (the rings table, newest first,
 * only those whose file is still there) in the local ring rows. Tapping a row plays its file
 * through this tab's MediaManager, whose callbacks this fragment receives and writes into the
 * playing row; a row's Delete removes the ring after a confirm. The list is read again whenever
 * the tab is shown or resumed, and on pull to refresh; hiding the tab stops playback.
 */
package com.veldedex.voice.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.veldedex.voice.R;
import com.veldedex.voice.bean.MusicEntity;
import com.veldedex.voice.greendao.DaoUtils;
import com.veldedex.voice.player.MediaManager;
import com.veldedex.voice.player.PlayState;
import com.veldedex.voice.ui.adapter.RingAdapter;
import com.veldedex.voice.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RingToneFragment extends Fragment implements MediaManager.OnMediaPlayerListener {

    private RingAdapter ringAdapter;
    private SmartRefreshLayout refreshLayout;
    private MediaManager mediaManager;
    /**
     * The ring the player was last pointed at; null once the list has been reloaded.
     */
    private MusicEntity current;
    private int progress;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mediaManager = new MediaManager(context).setOnMediaPlayerListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_local_list, container, false);
        // A tab has no screen to go back to.
        rootView.findViewById(R.id.btnBack).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.tvTitle)).setText(R.string.title_rings);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(layout -> loadData());

        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ringAdapter = new RingAdapter(R.layout.item_rings_local, new ArrayList<>());
        ringAdapter.bindToRecyclerView(recyclerView);
        View emptyView = inflater.inflate(R.layout.layout_empty, null);
        ((TextView) emptyView.findViewById(R.id.textView)).setText(R.string.empty_rings);
        ringAdapter.setEmptyView(emptyView);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        ringAdapter.setOnSelectListener((view, position) -> play(ringAdapter.getData().get(position)));
        ringAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.btnPausePlay) {
                if (mediaManager.isPlaying()) {
                    mediaManager.pause();
                } else {
                    mediaManager.seekTo(progress);
                }
            } else if (view.getId() == R.id.btnAction) {
                delRing(ringAdapter.getData().get(position));
            }
        });
        return rootView;
    }

    /**
     * Asks first, as the downloaded rings screen does; on confirm the rings-table row and the
     * file go and the list is read again.
     */
    private void delRing(MusicEntity musicEntity) {
        if (mediaManager.isPlaying()) {
            mediaManager.pause();
        }
        new AlertDialog.Builder(getActivity()).setTitle("温馨提示")
                .setMessage("确定要删除本条铃声吗？")
                .setPositiveButton("确定", (dialog, which) -> {
                    DaoUtils.getRingsManager().deleteObject(musicEntity);
                    FileUtils.clearFilePath(getActivity(), new File(musicEntity.getFilePath()));
                    loadData();
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void loadData() {
        // The rows are rebuilt from the table, so the player lets go of the old row first.
        current = null;
        mediaManager.stop();
        List<MusicEntity> rings = new ArrayList<>();
        List<MusicEntity> saved = DaoUtils.getRingsManager().QueryAll(MusicEntity.class);
        Collections.reverse(saved);
        for (MusicEntity musicEntity : saved) {
            if (musicEntity.getFilePath() != null && new File(musicEntity.getFilePath()).exists()) {
                rings.add(musicEntity);
            }
        }
        ringAdapter.setNewData(rings);
        ringAdapter.resetSelect();
        refreshLayout.finishRefresh();
    }

    private void play(MusicEntity musicEntity) {
        current = musicEntity;
        progress = 0;
        mediaManager.resetPath(musicEntity.getFilePath()).start();
    }

    /**
     * Writes the player's state into the playing row and redraws it.
     */
    private void showState(int playState, int progress) {
        if (current == null) {
            return;
        }
        this.progress = progress;
        current.setProgress(progress);
        current.setPlayState(playState);
        ringAdapter.updateItem(current);
    }

    @Override
    public void onMediaPlayerPrepared() {
        showState(PlayState.STATE_PLAYING, progress);
    }

    @Override
    public void onMediaPlayerProgress(int percent) {
        if (percent != progress) {
            showState(PlayState.STATE_PLAYING, percent);
        }
    }

    @Override
    public void onMediaPlayerBuffering(int percent) {
        showState(PlayState.STATE_LOADING, progress);
    }

    @Override
    public void onMediaPlayerComplete() {
        showState(PlayState.STATE_UN_PLAYING, 0);
    }

    @Override
    public void onMediaPlayerError() {
        showState(PlayState.STATE_UN_PLAYING, 0);
    }

    @Override
    public void onMediaPlayerPause() {
        showState(PlayState.STATE_UN_PLAYING, progress);
    }

    @Override
    public void onMediaPlayerStop() {
        showState(PlayState.STATE_UN_PLAYING, progress);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            mediaManager.stop();
        } else if (getView() != null) {
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public void onStop() {
        super.onStop();
        mediaManager.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mediaManager.release();
    }
}
