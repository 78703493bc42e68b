/*
 * Adapts the ad SDK's image-loader interface to Picasso, loading the given URL into the given
 * view.
 */
package com.veldedex.voice.ui;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.ixdetro.adsdk.loader.ILoaderProxy;
import com.squareup.picasso.Picasso;

public class PicassoLoader implements ILoaderProxy {

    @Override
    public void loadImage(@Nullable ImageView imageView, @Nullable String url) {
        Picasso.get().load(url).into(imageView);
    }
}
