/*
 * Hosts three tab fragments in one container and switches between them with a bottom RadioGroup.
 * On a fresh start all three are added under fixed tags, and only the record fragment is left
 * visible. After recreation they are looked up by the same tags instead of being added again.
 * showFragment hides every fragment the manager holds and shows the one at the given index, and
 * that index is saved and restored across state changes.
 */
package com.veldedex.voice.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioGroup;

import com.ixdetro.adsdk.JAdSDK;
import com.veldedex.voice.R;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {

    private RecordFragment recordFragment;
    private RingFragment ringFragment;
    private RingToneFragment ringToneFragment;

    /**
     * Position of the visible tab: 0 is record, 1 ring, 2 ringtone, matching the add order in
     * onCreate.
     */
    private int index;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            recordFragment = new RecordFragment();
            ringFragment = new RingFragment();
            ringToneFragment = new RingToneFragment();
            // commitAllowingStateLoss lets the transaction commit even after state has been saved,
            // accepting that it may be lost on restore.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, recordFragment, "recf")
                    .add(R.id.fl_content, ringFragment, "ringf").add(R.id.fl_content, ringToneFragment, "ringtonef")
                    .hide(ringFragment).hide(ringToneFragment).commitAllowingStateLoss();
            // Reached only on first creation, so recreation does not trigger the SDK's rate
            // handling again.
            JAdSDK.get().appHandler().handleOnRate(this, null);
        } else {
            recordFragment = (RecordFragment) getSupportFragmentManager().findFragmentByTag("recf");
            ringFragment = (RingFragment) getSupportFragmentManager().findFragmentByTag("ringf");
            ringToneFragment = (RingToneFragment) getSupportFragmentManager().findFragmentByTag("ringtonef");
            showFragment(savedInstanceState.getInt("index", 0));
        }
        RadioGroup bottomGroup = findViewById(R.id.rg_bottom);
        bottomGroup.setOnCheckedChangeListener(this);
    }

    private void showFragment(int index) {
        this.index = index;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Tab numbers are compared against positions in getFragments, so they depend on that list
        // keeping the add order from onCreate.
        for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
            // Every fragment is hidden and the chosen one is shown in the same transaction,
            // leaving exactly one visible after commit.
            fragmentTransaction.hide(getSupportFragmentManager().getFragments().get(i));
            if (i == index) {
                fragmentTransaction.show(getSupportFragmentManager().getFragments().get(i));
            }

        }
        fragmentTransaction.commitAllowingStateLoss();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under "index", the key onCreate reads back with 0 as default before showing a tab.
        outState.putInt("index", index);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_ring:
                showFragment(1);
                break;
            case R.id.rb_ringtone:
                showFragment(2);
                break;
            case R.id.rb_voice:
                showFragment(0);
                break;
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
