/*
 * Shows the voice-effect choices as a list of icon and label rows, with one selected row. convert
 * colours the label and marks the icon selected when the holder's position equals selectedIndex,
 * and picks the icon from the entity's numeric type. setSelectedIndex changes the selection and
 * redraws only the new and previous rows.
 */
package com.veldedex.voice.ui.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veldedex.voice.R;
import com.veldedex.voice.bean.SoundEntity;

import java.util.List;

public class SoundAdapter extends BaseQuickAdapter<SoundEntity, BaseViewHolder> {


    /**
     * Selected position; 0 means the first effect is selected before any call.
     */
    private int selectedIndex = 0;
    private int lastIndex = selectedIndex;

    public SoundAdapter(@Nullable List<SoundEntity> data) {
        super(R.layout.item_sound_type, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SoundEntity item) {
        ImageView iconView = helper.getView(R.id.imageView);
        TextView textView = helper.getView(R.id.textView);
        textView.setText(item.getName());
        // The label colour is the only text change tied to selection; the icon's selected state is
        // set after the switch.
        textView.setTextColor(selectedIndex == helper.getAdapterPosition() ? ContextCompat.getColor(mContext, R.color.color_item_sound_selected):ContextCompat.getColor(mContext, R.color.color_item_sound_normal));
        System.err.println(item.getName());
        // Types 0 to 10 each map to their own drawable; any other type leaves whatever image the
        // recycled icon view already had.
        switch(item.getType()){
            case 0:
                iconView.setImageResource(R.drawable.sel_type_soundtrack);
                break;
            case 1:
                iconView.setImageResource(R.drawable.sel_type_echo);
                break;
            case 2:
                iconView.setImageResource(R.drawable.sel_type_lolita);
                break;
            case 3:
                iconView.setImageResource(R.drawable.sel_type_ghost);
                break;
            case 4:
                iconView.setImageResource(R.drawable.sel_type_uncle);
                break;
            case 5:
                iconView.setImageResource(R.drawable.sel_type_man);
                break;
            case 6:
                iconView.setImageResource(R.drawable.sel_type_robote);
                break;
            case 7:
                iconView.setImageResource(R.drawable.sel_type_women);
                break;
            case 8:
                iconView.setImageResource(R.drawable.sel_type_thriller);
                break;
            case 9:
                iconView.setImageResource(R.drawable.sel_type_faster);
                break;
            case 10:
                iconView.setImageResource(R.drawable.sel_type_slower);
                break;
        }
        // Setting the view's selected state lets its drawable reflect the selection, together with
        // the label colour above.
        iconView.setSelected(selectedIndex == helper.getAdapterPosition());
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Does not check bounds or touch the entities; it only redraws the new and previous rows, and
     * does nothing when the index is unchanged.
     */
    public void setSelectedIndex(int selectedIndex) {
        lastIndex = this.selectedIndex;
        if(this.selectedIndex!=selectedIndex){
            this.selectedIndex = selectedIndex;
            notifyItemChanged(selectedIndex);
            notifyItemChanged(lastIndex);
        }
    }
}
