/*
 * Image loading supplied by the host app; either argument may be null.
 */
package com.ixdetro.adsdk.loader;

import android.support.annotation.Nullable;
import android.widget.ImageView;

/**
 * 图片加载代理，由接入方实现
 */
public interface ILoaderProxy {

    void loadImage(@Nullable ImageView imageView, @Nullable String url);
}
