/*
 * Groups a coin balance with the lists of payment channels and pay items; both lists stay null
 * until set, and the setters store the given list references as they are.
 */
package com.ts.game.sdk.data;

import java.util.List;

public class ChannelInfo {
    private long coinBalance; //金币余额
    private List<ChannelItem> channels; //渠道信息
    private List<PayItem> payItems;

    public long getCoinBalance() {
        return coinBalance;
    }

    public void setCoinBalance(long coinBalance) {
        this.coinBalance = coinBalance;
    }

    public void setChannels(List<ChannelItem> channels) {
        this.channels = channels;
    }

    public List<ChannelItem> getChannels() {
        return channels;
    }

    public void setPayItems(List<PayItem> payItems) {
        this.payItems = payItems;
    }

    public List<PayItem> getPayItems() {
        return payItems;
    }
}
