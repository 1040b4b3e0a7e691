/*
 * Describes one channel by ID, name and code plus status and priority integers; instances come
 * either from the no-arg constructor with setters or from the three-argument constructor.
 */
package com.ts.game.sdk.data;

public class ChannelItem {
    private int channelId;
    private String channelName;
    private String channelCode;
    private int status;//渠道状态
    private int priority;//渠道优先级

    /**
     * Leaves every field at its Java default: 0 for the ints, null for the strings.
     */
    public ChannelItem() {

    }

    /**
     * Status and priority are set to 0 explicitly, matching the no-arg defaults.
     */
    public ChannelItem(int channelId, String channelName, String channelCode) {
        this.channelId = channelId;
        this.channelName = channelName;
        this.channelCode = channelCode;
        this.status = 0;
        this.priority = 0;
    }

    public int getPriority() {
        return priority;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getStatus() {
        return status;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelCode() {
        return channelCode;
    }
}
