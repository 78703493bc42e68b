/*
 * Receives results of the ringtone requests in RingUtils: category, new and hot lists, other
 * lists, or a failure.
 */
package com.veldedex.voice.utils;

import com.veldedex.voice.bean.CategoryEntity;
import com.veldedex.voice.bean.MusicEntity;

import java.util.List;

public interface OnRingListener {
    void onFail();
    void onCategorySuccess(List<CategoryEntity> categoryList);
    void onNewSuccess(List<MusicEntity> newList);
    void onHotSuccess(List<MusicEntity> hotList);
    void onListSuccess(List<MusicEntity> list);
}
