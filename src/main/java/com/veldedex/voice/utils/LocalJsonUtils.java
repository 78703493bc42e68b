/*
 * Reads a text file from the app's assets as UTF-8 into one string, and turns JSON text into an
 * object of a given class with Gson. getJson is usually followed by JsonToObject, but each works
 * alone.
 */
package com.veldedex.voice.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class LocalJsonUtils {

    /**
     * 读取assets本地json文件
     *
     * @param context
     * @param fileName json文件名
     */
    public static String getJson(Context context, String fileName) {

        StringBuilder stringBuilder = new StringBuilder();
        //获得assets资源管理器
        AssetManager assetManager = context.getAssets();
        //使用IO流读取json文件内容
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(fileName), "utf-8"))) {
            String line;
            while ((line = bf.readLine()) != null) {
                // readLine drops line endings, so lines are joined with nothing between them; JSON
                // still parses unless a string value spans lines.
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            // On a read error the text read so far is returned, an empty string if the file could
            // not be opened.
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }


    /**
     * 将json数据变成实体类对象
     */
    public static <T> T JsonToObject(String jsonData, Class<T> type) {
        // Gson returns null for empty input, so a failed getJson passed in here gives null.
        Gson gson = new Gson();
        return gson.fromJson(jsonData, type);
    }

}
