/*
 * Binds each CategoryEntity to one row of the category list, putting its name in the text view and
 * loading its cover image with Picasso into the image view.
 */
package com.veldedex.voice.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veldedex.voice.R;
import com.veldedex.voice.bean.CategoryEntity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CategoryAdapter extends BaseQuickAdapter<CategoryEntity, BaseViewHolder> {

    public CategoryAdapter(@Nullable List<CategoryEntity> data) {
        super(R.layout.item_ring_category, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryEntity item) {
        helper.setText(R.id.textView, item.getName());
        // Picasso loads the cover asynchronously and replaces the image when it arrives, so
        // convert returns before the picture is shown.
        Picasso.get().load(item.getCoverid()).into((ImageView) helper.getView(R.id.imageView));
    }
}
