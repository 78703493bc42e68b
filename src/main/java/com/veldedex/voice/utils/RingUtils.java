/*
 * Fetches ringtone data over HTTP and reports it through an OnRingListener. getRingData loads the
 * front page and delivers its categories, hot list and new list in that order. getRingList loads
 * one list, choosing the URL by type and appending the given query parameters, then reports to the
 * callback matching the type. Any request error goes to onFail.
 */
package com.veldedex.voice.utils;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.veldedex.voice.bean.MusicEntity;
import com.veldedex.voice.bean.RespData;
import com.veldedex.voice.net.HttpCallbackStringListener;
import com.veldedex.voice.net.HttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tech.oom.idealrecorder.utils.Log;

public class RingUtils {

    public static void getRingData(Context context, @NonNull final OnRingListener onRingListener){
        HttpUtils.getInstance().doGet(context, "http://service.ringtone.dandanjiang.tv/", new HttpCallbackStringListener() {
            @Override
            public void onFinish(@NonNull String response) {
                Log.w("tag", response);
                // The response is parsed once per callback; a response without a resp object would
                // make these calls throw rather than call onFail.
                onRingListener.onCategorySuccess(RespData.objectFromData(response).getResp().getCategory());
                onRingListener.onHotSuccess(RespData.objectFromData(response).getResp().getHot());
                onRingListener.onNewSuccess(RespData.objectFromData(response).getResp().getNewX());
            }

            @Override
            public void onError(@NonNull Exception e) {
                onRingListener.onFail();
            }
        });
    }

    public static void getRingList(String url, @IntRange(from = 0,to = 2) final int type, Context context, @NonNull final OnRingListener onRingListener, Map<String, String> params){
        // Types 0 and 1 replace the passed url with the fixed new and hot endpoints, so only type
        // 2 uses the caller's url.
        if(type==0) url = "http://service.ringtone.dandanjiang.tv/new";
        else if(type==1) url = "http://service.ringtone.dandanjiang.tv/hot";
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // params must not be null; each entry is URL-encoded into the query, e.g. page=2 gives
        // ...?page=2.
        for (Map.Entry<String, String> stringStringEntry : params.entrySet()) {
            builder.appendQueryParameter(stringStringEntry.getKey(), stringStringEntry.getValue());
        }
        Log.w("tag", builder.toString());
        HttpUtils.getInstance().doGet(context, builder.toString(), new HttpCallbackStringListener() {
            @Override
            public void onFinish(@NonNull String response) {
                Log.w("tag", response);
                List<MusicEntity> list = new ArrayList<>();
                // A missing msg list gives an empty list, so callbacks never receive null here.
                List<MusicEntity> msg = RespData.objectFromData(response).getResp().getMsg();
                if(msg!=null) list.addAll(msg);
                // 0 reports to onNewSuccess, 1 to onHotSuccess, and every other type to
                // onListSuccess.
                if(type==0){
                    onRingListener.onNewSuccess(list);
                }else if(type==1){
                    onRingListener.onHotSuccess(list);
                }else {
                    onRingListener.onListSuccess(list);
                }
            }

            @Override
            public void onError(@NonNull Exception e) {
                onRingListener.onFail();
            }
        });
    }
}
