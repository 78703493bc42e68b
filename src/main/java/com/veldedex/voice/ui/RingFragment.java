/*
 * Hosts a tabbed ring screen in which a tab strip and a swipeable pager drive each other. The
 * pager has two TabRingFragment pages, told apart only by their "type" argument (0 and 1), and a
 * TabCategoryFragment as the third page. The fragment also owns one MediaManager, which it creates
 * per view and exposes through getMediaManager. Hiding the fragment pauses that player, stopping
 * it stops playback, and destroying the view releases it and clears the field.
 */
package com.veldedex.voice.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldedex.voice.R;
import com.veldedex.voice.player.MediaManager;
import com.veldedex.voice.ui.adapter.FragStateVPAdapter;

import java.util.ArrayList;
import java.util.List;

public class RingFragment extends Fragment {
    private View mRootView;
    private Activity mActivity;
    private MediaManager mediaManager;
    private List<Fragment> fragmentList = new ArrayList<>();

    public MediaManager getMediaManager() {
        return mediaManager;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mActivity is kept so the download-list click listener can build its Intent later without
        // calling getActivity again.
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new player for each view, as onDestroyView releases the last one.
        mediaManager = new MediaManager(getActivity());
        // The inflated view is cached across onCreateView calls. If it is still attached to an
        // earlier parent, it is detached first, because a view can have only one parent and the
        // container would throw when adding it again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_ring, container, false);
            bindView();
        }
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }

        return mRootView;
    }

    private void bindView() {

        final DecoratorViewPager viewPager = mRootView.findViewById(R.id.viewPager);
        viewPager.setNestedpParent((ViewGroup) viewPager.getParent());
        TabLayout tabLayout = mRootView.findViewById(R.id.tabLayout);

        // Pager positions follow the order of fragmentList: position 0 is type 0, position 1 is
        // type 1 and position 2 is the category page.
        TabRingFragment trf1 = new TabRingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);
        trf1.setArguments(bundle);
        fragmentList.add(trf1);

        TabRingFragment trf2 = new TabRingFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("type", 1);
        trf2.setArguments(bundle2);
        fragmentList.add(trf2);

        TabCategoryFragment tcf = new TabCategoryFragment();
        fragmentList.add(tcf);

        // The child fragment manager is used because these pages are nested inside this fragment,
        // not inside the activity.
        FragStateVPAdapter adapter = new FragStateVPAdapter(fragmentList, getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // Two listeners keep the widgets in step in both directions: swiping the pager selects the
        // matching tab, and tapping a tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        View btnDownloadList = mRootView.findViewById(R.id.btnDownloadList);
        btnDownloadList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, LocalRingsListActivity.class));
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This runs on both hide and show, and it pauses only when something is playing. The null
        // check covers calls after onDestroyView has cleared the field.
        if (mediaManager != null) {
            if (mediaManager.isPlaying()) {
                mediaManager.pause();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mediaManager != null) {
            mediaManager.stop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // If mediaManager is already null, the exception is caught and printed, so this never
        // throws. Clearing the field afterwards makes onHiddenChanged and onStop skip the player.
        try {
            mediaManager.release();
            mediaManager = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
