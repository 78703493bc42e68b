package com.veldedex.voice.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An answer of the ring server: {"resp": {...}}. The home answer fills category, hot and new; a
 * ring page (new, hot or a category's list) fills msg.
 */
public class RespData {
    private RespBean resp;

    public static RespData objectFromData(String str) {
        return new Gson().fromJson(str, RespData.class);
    }

    public RespBean getResp() {
        return resp;
    }

    public static class RespBean {
        private List<CategoryEntity> category;
        private List<MusicEntity> hot;
        @SerializedName("new")
        private List<MusicEntity> newX;
        private List<MusicEntity> msg;

        public List<CategoryEntity> getCategory() {
            return category;
        }

        public List<MusicEntity> getHot() {
            return hot;
        }

        public List<MusicEntity> getNewX() {
            return newX;
        }

        public List<MusicEntity> getMsg() {
            return msg;
        }
    }
}
