/*
 * One message entry. id, state and top arrive as strings, and createTime is read from the
 * create_time key.
 */
package com.cyvilin.http.entity;

import com.google.gson.annotations.SerializedName;

public class MessageInfo {
    public String id;
    public String state;
    public String top;
    //标题
    public String title;
    //作者
    public String author;
    //简述
    public String content;
    //创建时间
    @SerializedName("create_time")
    public String createTime;
    //是否已读 0-未 1-已
    public int read;
}
