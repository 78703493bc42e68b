/*
 * Shows recorded sound files as list rows, one of which is the selected row, with its own
 * background colour and playback controls. convert draws a row from its SoundEntity: name, time
 * texts, play/pause icon and a seek bar scaled from the stored progress. setSelectedIndex moves
 * the selection, resetting the old and new rows to a stopped state, and updateItem writes new
 * playback state into the selected row. Redraws from those two are posted to the main looper, so
 * they may be called from other threads. Seek bar moves are forwarded to one listener set with
 * setSeekBarChangeListener.
 */
package com.veldedex.voice.ui.adapter;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veldedex.voice.R;
import com.veldedex.voice.bean.SoundEntity;
import com.veldedex.voice.utils.TimeUtils;

import java.util.List;

public class RecordAdapter extends BaseQuickAdapter<SoundEntity, BaseViewHolder> {
    /**
     * Position of the selected row; starts at 0, so the first row is selected before any call to
     * setSelectedIndex.
     */
    private int selectedIndex = 0;
    private int lastIndex = selectedIndex;
    private OnSeekBarChangeListener seekBarChangeListener;


    public RecordAdapter(@Nullable List<SoundEntity> data) {
        super(R.layout.item_record, data);
    }

    public void setSeekBarChangeListener(OnSeekBarChangeListener seekBarChangeListener) {
        this.seekBarChangeListener = seekBarChangeListener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, SoundEntity item) {
        String name = item.getName();
        // Unnamed recordings fall back to the file name without ".wav", e.g. "rec_01.wav" shows as
        // "rec_01".
        if(TextUtils.isEmpty(name)) name = item.getFileName().replace(".wav", "");
        // Compared with the holder's current adapter position, so the flag follows the row even
        // after items shift.
        final boolean isSelected = selectedIndex == helper.getAdapterPosition();
        helper.setText(R.id.fileName, name)
                .setText(R.id.fileTime, TimeUtils.getTimeStrFromMillis(item.getCreateTime()))
                .setText(R.id.fileDuration, item.getStrLength())
                .setText(R.id.tvCurrentTime, TextUtils.isEmpty(item.getCurrentTime()) ? "00:00:00" : item.getCurrentTime())
                .setText(R.id.tvRemainingTime,  TextUtils.isEmpty(item.getRemainingTime()) ? ("- " +item.getStrLength()) : item.getRemainingTime())
                .setImageResource(R.id.btnStartPlay, item.isPlaying() ? R.drawable.myvoice_icon_pause : R.drawable.myvoice_icon_play)
                .addOnClickListener(R.id.btnShare)
                .addOnClickListener(R.id.btnDel)
                .addOnClickListener(R.id.btnStartPlay)
                .setGone(R.id.llBottom, isSelected);
        final View rootView = helper.getView(R.id.rootView);
        SeekBar seekBar = helper.getView(R.id.seekBar);
        double progress = item.getProgress();
        // Progress is stored as a fraction and scaled by 100, truncating; 0.375 becomes 37.
        seekBar.setProgress((int) (100 * progress));
        // A fresh listener is set on every bind because holders are recycled, and it reads
        // seekBarChangeListener when called, so a listener set later still receives events; calls
        // made by setProgress arrive with fromUser false.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(seekBarChangeListener != null){
                    seekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        if (isSelected) {
            rootView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_item_record_selected));
        } else {
            rootView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_item_record_normal));
        }
    }

    public interface OnSeekBarChangeListener{
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Indexes at or past the end are ignored; lastIndex is recorded before the equality check.
     * Example: moving from 0 to 2 resets and redraws rows 0 and 2, and picking the current index
     * does nothing more.
     */
    public void setSelectedIndex(int selectedIndex) {
        if (selectedIndex >= mData.size()) {
            return;
        }
        lastIndex = this.selectedIndex;
        if (this.selectedIndex != selectedIndex) {
            this.selectedIndex = selectedIndex;
            refreshState(lastIndex);
            refreshState(selectedIndex);
        }
    }

    /**
     * Replaces the selected row's entity and redraws it on the main thread, so a playback thread
     * can push progress and time updates; no-op when the selection is out of range.
     */
    public void updateItem(SoundEntity entity){
        if(selectedIndex<0|| selectedIndex >= mData.size()){
            return;
        }
        mData.set(selectedIndex, entity);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                notifyItemChanged(selectedIndex);
            }
        });
    }

    /**
     * Puts one row back to its stopped look: not playing, zero progress, "00:00:00" elapsed and
     * the full length shown as remaining. Out-of-range indexes are skipped, and errors are printed
     * instead of thrown.
     */
    private void refreshState(final int index) {
        if(index<0||index>=mData.size()) {
            return;
        }
        try {
            SoundEntity entity = mData.get(index);
            entity.setPlaying(false);
            entity.setProgress(0);
            entity.setCurrentTime("00:00:00");
            entity.setRemainingTime("- "+entity.getStrLength());
            mData.set(index, entity);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyItemChanged(index);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
