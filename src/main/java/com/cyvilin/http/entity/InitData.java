/*
 * Holds the startup response. update_info becomes an UpdateGameVersionInfo with the game name,
 * tip, game id, download address and SDK version, and switch_login is kept as an int.
 */
package com.cyvilin.http.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InitData implements Serializable{
    @SerializedName("update_info")
    public UpdateGameVersionInfo updateInfo;

    @SerializedName("switch_login")
    public int switchLogin;

    public class UpdateGameVersionInfo implements Serializable{
        public int type;
        //软件名
        @SerializedName("game_name")
        public String gameName;
        //提示
        public String tip;
        //app_id
        @SerializedName("game_id")
        public int gameId;
        //软件下载地址
        @SerializedName("game_url")
        public String downloadUrl;
        @SerializedName("sdk_version")
        public String sdkVersion;
    }
}
