/*
 * Lists ringtones of one kind chosen by the type argument, mixes ad placeholder rows into the
 * list, and lets the user preview and download entries. loadData fetches the first 50 rows and
 * replaces the list; loadMoreData appends pages using a skip count of real entries, and both share
 * the map field for query parameters. Selecting a row points the MediaManager at its URL, and the
 * player callbacks write state and position into that entity and into the shared progress field,
 * which startOrStopPlay reuses. Downloads go through FileDownloader and are saved to the database
 * once complete.
 */
package com.veldedex.voice.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdetro.adsdk.utils.JLog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.veldedex.voice.R;
import com.veldedex.voice.bean.CategoryEntity;
import com.veldedex.voice.bean.MusicEntity;
import com.veldedex.voice.greendao.DaoUtils;
import com.veldedex.voice.player.MediaManager;
import com.veldedex.voice.player.PlayState;
import com.veldedex.voice.ui.adapter.RingAdapter;
import com.veldedex.voice.utils.DialogUtils;
import com.veldedex.voice.utils.DisplayUtils;
import com.veldedex.voice.utils.FileUtils;
import com.veldedex.voice.utils.OnRingListener;
import com.veldedex.voice.utils.RingUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabRingFragment extends Fragment {

    private Activity mActivity;
    private View mRootView;
    private RingAdapter ringAdapter;
    private SmartRefreshLayout refreshLayout;
    private Handler handler;
    private static final String tag = "TabRingFragment";
    /**
     * Taken from the parent RingFragment when there is one, else created here; used by resetPath,
     * startOrStopPlay and the lifecycle stops.
     */
    private MediaManager mediaManager;

    /**
     * Picks which listener callback this instance acts on: 0 for onNewSuccess, 1 for onHotSuccess,
     * 2 for onListSuccess.
     */
    private int type = 0;
    /**
     * Last playback position passed to uiStateProgress; reset to 0 on a new selection and used as
     * the seek target in startOrStopPlay.
     */
    private int progress;
    /**
     * With 7, rows at indices 6, 13, 20 and so on are ad placeholders.
     */
    private static int adLimit = 7;
    /**
     * Query parameters sent with every list request; loadData sets skip and limit, loadMoreData
     * overwrites only skip, so limit keeps the 50 set by loadData.
     */
    private Map<String, String> map = new HashMap<>();
    /**
     * Passed unchanged to RingUtils.getRingList; empty when the argument is absent.
     */
    private String url = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        handler = new Handler();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fragment keeps type 0 and an empty url.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            url = getArguments().getString("url", "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The root is inflated once and reused; bindView runs on each call, building a new adapter
        // and scheduling a new load.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_ring_tab, container, false);
        }
        //缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootView已经有parent的错误。
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        bindView();
        return mRootView;
    }

    private void bindView() {
        // The cast requires the parent fragment, when there is one, to be a RingFragment.
        RingFragment ringFragment = (RingFragment) getParentFragment();
        if (ringFragment != null) {
            mediaManager = ringFragment.getMediaManager();
        }

        // Also covers a parent whose getMediaManager returns null.
        if (mediaManager == null) {
            mediaManager = new MediaManager(mActivity);
        }

        RecyclerView recyclerView = mRootView.findViewById(R.id.recyclerView);
        refreshLayout = mRootView.findViewById(R.id.refreshLayout);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        ringAdapter = new RingAdapter(new ArrayList<>());
        ringAdapter.bindToRecyclerView(recyclerView);

        // The adapter asks for the next page when the list is scrolled to its end.
        ringAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreData();
            }
        });
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }
        });
        // The refresh layout handles only pull-to-refresh; paging is done by the adapter's
        // load-more.
        refreshLayout.setEnableLoadMore(false);


        ringAdapter.setOnSelectListener(new RingAdapter.OnSelectListener() {
            @Override
            public void onSelected(View view, int position) {
                // A newly selected row starts playback of its own URL from position 0.
                resetPath(position);
            }
        });

        ringAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.btnPausePlay:
                        // Acts on the current player whatever row's button was pressed; the row's
                        // shown state follows from the player callbacks set in resetPath.
                        startOrStopPlay();
                        break;
                    case R.id.btnAction:
                        // This only shows a prompt when com.ixdetro.ring is not installed; the
                        // download below starts either way.
                        installRingComing();
                        download(ringAdapter.getData().get(position));
                        break;
                }
            }
        });

        handler.postDelayed(LOAD_DATA, 200);

    }

    private void installRingComing() {
        // Confirming calls DialogUtils.launchAppDetail for the package and closes the dialog;
        // refusing only closes it.
        if (!DialogUtils.isAppInstalled(mActivity, "com.ixdetro.ring")) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_app_download, null);
            TextView refuse = view.findViewById(R.id.refuse);
            TextView confirm = view.findViewById(R.id.confirm);
            AlertDialog mDialog = new AlertDialog.Builder(mActivity).setView(view).create();
            mDialog.show();
            // Sized after show(): wrap-content height and 85% of the screen width, e.g. 918 px on
            // a 1080 px wide screen.
            Window dialogWindow = mDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = (int) (DisplayUtils.getScreenWidth(mActivity) * 0.85);
            dialogWindow.setAttributes(lp);
            refuse.setOnClickListener(v -> mDialog.dismiss());
            confirm.setOnClickListener(v -> {
                DialogUtils.launchAppDetail(mActivity, "com.ixdetro.ring", "");
                mDialog.dismiss();
            });
        }
    }

    private void download(MusicEntity musicEntity) {
        // The path depends only on the entity id, so downloading the same ring again targets the
        // same file.
        String path = FileUtils.makeFilePath(mActivity, "voice/rings", musicEntity.getId() + ".aar");
        FileDownloader.getImpl().create(musicEntity.getDurl())
                .setPath(path).setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // pending fires when the task is queued, so this toast shows before any bytes
                // arrive.
                Toast.makeText(mActivity, "开始下载", Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void completed(BaseDownloadTask task) {
                musicEntity.setFilePath(task.getTargetFilePath());
                // The entity is saved with its local path only after the download completes; an
                // error is told in a toast.
                DaoUtils.getRingsManager().insertObject(musicEntity);
                Toast.makeText(mActivity, musicEntity.getName() + "已下载", Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // On error nothing is saved, so the entity gets no file path.
                Toast.makeText(mActivity, musicEntity.getName() + "下载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {

            }

            @Override
            protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {

            }
        }).start();
    }

    private void loadMoreData() {
        // Counts only real entries so ad placeholders do not inflate the server offset: 14 rows
        // holding 2 ads give skip 12.
        int skip = 0;
        for (int i = 0; i < ringAdapter.getData().size(); i++) {
            if (!ringAdapter.getData().get(i).isAdFlag()) {
                skip++;
            }
        }
        map.put("skip", String.valueOf(skip));
        // One placeholder object is made per request and reused for every ad row inserted into a
        // hot or new page.
        MusicEntity music = new MusicEntity();
        music.setAdFlag(true);
        RingUtils.getRingList(url, type, mActivity, new OnRingListener() {
            @Override
            public void onFail() {
                // Switches the adapter's footer to its load-more failure state.
                ringAdapter.loadMoreFail();
            }

            @Override
            public void onHotSuccess(List<MusicEntity> musicEntities) {
                if (type == 1) {
                    if (musicEntities != null && musicEntities.size() > 0) {
                        for (int i = 0; i < musicEntities.size(); i++) {
                            // Same placement as addAd but with the shared placeholder; the index
                            // restarts at 0 for each page, so positions count within the page, not
                            // the whole list.
                            if (i % adLimit == (adLimit - 1)) {
                                musicEntities.add(i, music);
                            }
                        }
                        ringAdapter.addData(musicEntities);
                        ringAdapter.loadMoreComplete();
                    } else {
                        // A null or empty page tells the adapter there is nothing more to load.
                        ringAdapter.loadMoreEnd();
                    }
                }
            }

            @Override
            public void onNewSuccess(List<MusicEntity> musicEntities) {
                if (type == 0) {
                    if (musicEntities != null && musicEntities.size() > 0) {
                        for (int i = 0; i < musicEntities.size(); i++) {
                            if (i % adLimit == (adLimit - 1)) {
                                musicEntities.add(i, music);
                            }
                        }
                        ringAdapter.addData(musicEntities);
                        ringAdapter.loadMoreComplete();
                    } else {
                        ringAdapter.loadMoreEnd();
                    }
                }
            }

            @Override
            public void onListSuccess(List<MusicEntity> musicEntities) {
                // For type 2 the adapter is told there is no more data even after a non-empty
                // page, so this list stops paging after one appended page.
                if (type == 2) {
                    if (musicEntities != null && musicEntities.size() > 0) {
                        addAd(musicEntities);
                        ringAdapter.addData(musicEntities);
                        ringAdapter.loadMoreEnd();
                    } else {
                        ringAdapter.loadMoreEnd();
                    }
                }
            }

            @Override
            public void onCategorySuccess(List<CategoryEntity> categoryEntities) {

            }
        }, map);
    }

    /**
     * Held in a field so setUserVisibleHint can cancel the same instance.
     */
    private Runnable LOAD_DATA = new Runnable() {
        @Override
        public void run() {
            loadData();
        }
    };

    private void loadData() {
        // Every refresh restarts at offset 0 with pages of 50, and leaves limit in the map for
        // later loadMoreData calls.
        map.put("skip", "0");
        map.put("limit", "50");
        RingUtils.getRingList(url, type, mActivity, new OnRingListener() {
            @Override
            public void onFail() {
                // Only the refresh header is closed; the current list stays.
                refreshLayout.finishRefresh(false);
            }

            @Override
            public void onHotSuccess(List<MusicEntity> musicEntities) {
                // Each callback checks type so the fragment reacts only to the result for its own
                // list kind.
                if (type == 1) {
                    addAd(musicEntities);
                    // replaceData discards the old rows, including earlier ad placeholders.
                    ringAdapter.replaceData(musicEntities);
                    refreshLayout.finishRefresh(true);
                }
            }

            @Override
            public void onNewSuccess(List<MusicEntity> musicEntities) {
                if (type == 0) {
                    addAd(musicEntities);
                    ringAdapter.replaceData(musicEntities);
                    refreshLayout.finishRefresh(true);
                }
            }

            @Override
            public void onListSuccess(List<MusicEntity> musicEntities) {
                if (type == 2) {
                    addAd(musicEntities);
                    ringAdapter.replaceData(musicEntities);
                    refreshLayout.finishRefresh(true);
                }
            }


            @Override
            public void onCategorySuccess(List<CategoryEntity> categoryEntities) {

            }
        }, map);
    }


    // Inserts an ad placeholder entry at every adLimit-th position
    private void addAd(List<MusicEntity> musicEntities) {
        // Inserting shifts later rows right, so the loop reaches the next slot on its own: 13
        // entries get ads at 6 and 13 and end as 15 rows. Each ad is a new entity with only adFlag
        // set.
        for (int i = 0; i < musicEntities.size(); i++) {
            if (i % adLimit == (adLimit - 1)) {
                MusicEntity music = new MusicEntity();
                music.setAdFlag(true);
                musicEntities.add(i, music);
            }
        }
    }

    private void resetPath(int position) {
        // Reset before the listener is attached so the first prepared callback reports position 0.
        progress = 0;
        final MusicEntity musicEntity = ringAdapter.getData().get(position);
        // Returns before touching the player if either is missing; progress is already zeroed.
        if (musicEntity == null || mediaManager == null) {
            return;
        }

        // The callbacks capture this row's entity, so state updates go to the row that started
        // playback.
        mediaManager.resetPath(musicEntity.getDurl()).setOnMediaPlayerListener(new MediaManager.OnMediaPlayerListener() {
            @Override
            public void onMediaPlayerPrepared() {
                JLog.i(tag, "onPrepare");
                uiStateProgress(PlayState.STATE_PLAYING, musicEntity, progress);
            }

            @Override
            public void onMediaPlayerComplete() {
                JLog.i(tag, "onComplete");
                // Completion and error reset the shown progress to 0, while pause and stop keep
                // the current position.
                uiStateProgress(PlayState.STATE_UN_PLAYING, musicEntity, 0);
            }

            @Override
            public void onMediaPlayerError() {
                JLog.i(tag, "onError");
                uiStateProgress(PlayState.STATE_UN_PLAYING, musicEntity, 0);
            }

            @Override
            public void onMediaPlayerBuffering(int percent) {
                // Buffering keeps the current position and only switches the row to the loading
                // state.
                uiStateProgress(PlayState.STATE_LOADING, musicEntity, progress);

            }

            @Override
            public void onMediaPlayerProgress(int progress) {
                // Skips repeated reports of the same position, so the row is not redrawn without a
                // change.
                if (TabRingFragment.this.progress != progress) {
                    JLog.i(tag, "onProgress:" + progress);
                    uiStateProgress(PlayState.STATE_PLAYING, musicEntity, progress);
                }
            }

            @Override
            public void onMediaPlayerPause() {
                JLog.i(tag, "onPause");
                uiStateProgress(PlayState.STATE_UN_PLAYING, musicEntity, progress);
            }

            @Override
            public void onMediaPlayerStop() {
                JLog.i(tag, "onStop");
                uiStateProgress(PlayState.STATE_UN_PLAYING, musicEntity, progress);
            }
        }).start();
    }

    private void startOrStopPlay() {
        try {
            // Any exception from the player is printed and swallowed.
            if (mediaManager.isPlaying()) {
                mediaManager.pause();
            } else {
                // When not playing, the player is sent to the position last recorded by
                // uiStateProgress, so a paused row picks up from there.
                mediaManager.seekTo(progress);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uiStateProgress(int playState, MusicEntity musicEntity, int progress) {
        // Writes the shared position and the entity's own fields, then redraws that one row
        // through updateItem.
        this.progress = progress;
        musicEntity.setProgress(progress);
        musicEntity.setPlayState(playState);
        ringAdapter.updateItem(musicEntity);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Only hiding cancels the pending first load, but playback is stopped and the selection
        // cleared on every visibility change; the null checks cover calls before the view is
        // bound.
        if (!isVisibleToUser) {
            if (handler != null) {
                handler.removeCallbacks(LOAD_DATA);
            }
        }
        if (mediaManager != null) {
            mediaManager.stop();
        }
        if (ringAdapter != null) {
            ringAdapter.resetSelect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops playback whenever the fragment stops.
        if (mediaManager != null) {
            mediaManager.stop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached root so the next onCreateView can reuse it under a new parent.
        if (mRootView != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        try {
            // The manager is released and cleared; the next bindView gets one again from the
            // parent or builds a new one.
            mediaManager.release();
            mediaManager = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
