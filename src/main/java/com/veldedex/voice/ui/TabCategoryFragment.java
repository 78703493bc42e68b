/*
 * Shows music categories in a two-column grid, filled by RingUtils.getRingData, whose
 * onCategorySuccess callback replaces the adapter data and ends the refresh. The first load runs
 * 200 ms after the view is bound, through the LOAD_DATA runnable posted on a Handler created in
 * onAttach. Later loads come from pull-to-refresh, and hiding the fragment cancels a first load
 * that has not run yet. Tapping a category opens RingListActivity with that category's url and
 * name.
 */
package com.veldedex.voice.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veldedex.voice.R;
import com.veldedex.voice.bean.CategoryEntity;
import com.veldedex.voice.bean.MusicEntity;
import com.veldedex.voice.ui.adapter.CategoryAdapter;
import com.veldedex.voice.utils.OnRingListener;
import com.veldedex.voice.utils.RingUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class TabCategoryFragment extends Fragment {

    /**
     * Taken from getActivity in onAttach; used as the Context for the layout manager, the data
     * request and the click Intent.
     */
    private Activity mActivity;
    private View mRootView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private CategoryAdapter categoryAdapter;
    /**
     * Created in onAttach so bindView can post to it and setUserVisibleHint can cancel from it;
     * setUserVisibleHint checks it for null because it may run before onAttach.
     */
    private Handler handler;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        handler = new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated root is kept across onCreateView calls, so it is inflated only once, but
        // bindView still runs every time, building a new adapter and posting a new delayed load.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_ring_tab_category, container, false);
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
        recyclerView = mRootView.findViewById(R.id.recyclerView);
        refreshLayout = mRootView.findViewById(R.id.refreshLayout);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        categoryAdapter = new CategoryAdapter(new ArrayList<>());
        categoryAdapter.bindToRecyclerView(recyclerView);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }
        });
        // Only pull-to-refresh is used; each load replaces the whole list, so there is no paging.
        refreshLayout.setEnableLoadMore(false);

        categoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mActivity, RingListActivity.class);
                intent.putExtra("url", categoryAdapter.getData().get(position).getCateurl());
                intent.putExtra("title", categoryAdapter.getData().get(position).getName());
                startActivity(intent);
            }
        });

        // The first load waits 200 ms; setUserVisibleHint removes this pending runnable if the
        // page is hidden before it runs.
        handler.postDelayed(LOAD_DATA, 200);

    }

    /**
     * Held in a field so the same instance can be passed to removeCallbacks.
     */
    private Runnable LOAD_DATA = new Runnable() {
        @Override
        public void run() {
            loadData();
        }
    };

    private void loadData() {
        // Only onFail and onCategorySuccess act here; the music-list callbacks of the shared
        // listener interface are left empty.
        RingUtils.getRingData(mActivity, new OnRingListener() {
            @Override
            public void onFail() {
                // false ends the refresh as failed and leaves the current grid in place.
                refreshLayout.finishRefresh(false);
            }

            @Override
            public void onHotSuccess(List<MusicEntity> musicEntities) {

            }

            @Override
            public void onNewSuccess(List<MusicEntity> musicEntities) {

            }

            @Override
            public void onListSuccess(List<MusicEntity> musicEntities) {

            }


            @Override
            public void onCategorySuccess(List<CategoryEntity> categoryEntities) {
                // replaceData swaps the whole list, so a refresh never duplicates categories.
                categoryAdapter.replaceData(categoryEntities);
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Only hiding cancels the pending load; becoming visible does not post a new one.
        if (!isVisibleToUser) {
            if (handler != null) {
                handler.removeCallbacks(LOAD_DATA);
            }
        }
    }
}
