/*
 * Holds the session id returned when a phone number is being bound.
 */
package com.cyvilin.http.entity;

import java.io.Serializable;

public class SendPhoneData implements Serializable {
    /**
     *　当前绑定手机接口的会话ID
     * 备注:>该数据仅出现在绑定手机接口
     */
    public String sid;
}
