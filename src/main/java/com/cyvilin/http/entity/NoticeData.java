/*
 * One notice with its id, title, content, link and an int spaceTime. _type is read from the JSON
 * key _type.
 */
package com.cyvilin.http.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NoticeData implements Serializable {
    @SerializedName("notice_id")
    public int id;
    public String title;
    public String content;
    @SerializedName("space_time")
    public int spaceTime;
    public int _type;
    //链接
    @SerializedName("notice_link")
    public String link;
}
