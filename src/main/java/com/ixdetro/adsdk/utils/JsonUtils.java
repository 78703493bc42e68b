/*
 * Turns JSON strings from the online config into a name-to-key Map or a list of names.
 * JSONException is logged and not rethrown, so both methods return a non-null result that is empty
 * when the input is null or does not parse.
 */
package com.ixdetro.adsdk.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 解析在线配置里的 JSON 字符串
 */
public class JsonUtils {

    private JsonUtils() {
    }

    /**
     * {"gdt":"key1","admob":"key2"} -> 名称到 key 的映射；空或无效的输入返回空 Map
     */
    @NonNull
    public static Map<String, String> getKeyMap(@Nullable String json) {
        Map<String, String> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns non-string values into text, e.g. {"gdt":1} maps gdt to "1".
                map.put(key, object.optString(key));
            }
        } catch (JSONException e) {
            JLog.w("getKeyMap error: " + e.getMessage());
        }
        return map;
    }

    /**
     * ["gdt","nova"] -> 名称列表；空或无效的输入返回空 List
     */
    @NonNull
    public static List<String> getList(@Nullable String json) {
        List<String> list = new ArrayList<>();
        if (json == null) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // Non-string elements are turned into text the same way, e.g. ["gdt",2] gives the
                // list "gdt", "2".
                list.add(array.optString(i));
            }
        } catch (JSONException e) {
            JLog.w("getList error: " + e.getMessage());
        }
        return list;
    }
}
