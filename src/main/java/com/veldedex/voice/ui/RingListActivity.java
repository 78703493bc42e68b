/*
 * Shows a single TabRingFragment, given type 2 and the "url" extra from the launching Intent,
 * under a title bar that shows the "title" extra. On a fresh start the fragment is added under the
 * tag "trf". After recreation, the fragment the framework restored is found by that tag and given
 * the same arguments again, and showFragment then leaves visible only the fragment at the current
 * index. The index is saved to and read back from instance state under "index", and analytics
 * sessions are reported on resume and pause.
 */
package com.veldedex.voice.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.veldedex.voice.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class RingListActivity extends AppCompatActivity {
    private String url, title;
    private TabRingFragment ringFragment;
    private int index;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring_list);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        Bundle bundle = new Bundle();
        // Type 2 sets this page apart from the two type values used in RingFragment's tabs.
        bundle.putInt("type", 2);
        bundle.putString("url", url);
        // commitAllowingStateLoss lets the add go ahead even if state has already been saved; the
        // cost is that the transaction is not kept in that saved state.
        if (savedInstanceState == null) {
            ringFragment = new TabRingFragment();
            ringFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_content, ringFragment, "trf").commitAllowingStateLoss();
        } else {
            ringFragment = (TabRingFragment) getSupportFragmentManager().findFragmentByTag("trf");
            ringFragment.setArguments(bundle);
            showFragment(savedInstanceState.getInt("index", 0));
        }

        View btnBack = findViewById(R.id.btnBack);
        TextView tvTitle = findViewById(R.id.tvTitle);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle.setText(title);
    }

    /**
     * 显示具体界面
     */
    private void showFragment(int index) {
        // Every fragment is hidden first, and the one at position index is then shown again in the
        // same transaction, so it ends visible. For example, with three fragments and index 1,
        // fragments 0 and 2 end hidden. An index outside the list leaves every fragment hidden.
        this.index = index;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        List<Fragment> frags = getSupportFragmentManager().getFragments();
        for (int i = 0; i < frags.size(); i++) {
            fragmentTransaction.hide(frags.get(i));
            if (i == index) {
                fragmentTransaction.show(frags.get(i));
            }
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putInt("index", index);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // The index falls back to 0 when the key is absent.
            this.index = savedInstanceState.getInt("index", 0);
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
