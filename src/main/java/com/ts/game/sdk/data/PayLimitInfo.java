/*
 * Payment-limit status parsed from JSON: whether paying is limited, seconds left in the limit, a
 * holiday flag and the month's total paid.
 */
package com.ts.game.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

public class PayLimitInfo {

    private boolean limitState;//支付是否受限,true：受限，false：不受限
    private long limitLeftTimeSecs; //受限剩余时间（秒）
    private boolean holiday;//是否是节假日
    private Long monthTotalPay;//用户当月累计充值

    public long getLimitLeftTimeSecs() {
        return limitLeftTimeSecs;
    }

    public void setLimitLeftTimeSecs(long limitLeftTimeSecs) {
        this.limitLeftTimeSecs = limitLeftTimeSecs;
    }

    public void setMonthTotalPay(Long monthTotalPay) {
        this.monthTotalPay = monthTotalPay;
    }


    /**
     * limitState and holiday are true only when the value is exactly 1, e.g. 2 or a missing key
     * gives false; limitLeftTimeSecs falls back to 0, while monthTotalPay is required and getLong
     * throws JSONException when it is absent.
     */
    public void parseJson(JSONObject json) throws JSONException {
        this.limitState = json.optInt("limitState") == 1;
        this.limitLeftTimeSecs = json.optLong("limitLeftTimeSecs", 0);
        this.holiday = json.optInt("holiday") == 1;
        this.monthTotalPay = json.getLong("monthTotalPay");
    }

    public void setHoliday(boolean holiday) {
        this.holiday = holiday;
    }

    public Long getMonthTotalPay() {
        return monthTotalPay;
    }

    public void setLimitState(boolean limitState) {
        this.limitState = limitState;
    }

    public boolean isHoliday() {
        return holiday;
    }

    public boolean isLimitState() {
        return limitState;
    }
}
