/*
 * Holds the agreement addresses and release switches read from a JSON response. Gson fills each
 * field from the key named in its annotation. A field with no annotation, such as release, is
 * filled from its own name.
 */
package com.cyvilin.http.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 同意协议  过审开关
 */
public class AgreementData implements Serializable {
    public int release;
    /**
     * 开启第三方渠道
     */
    @SerializedName("external_sdk")
    public int externalSdk;
    /**
     * 用户注册协议地址
     */
    @SerializedName("agreement_url")
    public String agreementUrl;
    /**
     * 隐私协议地址
     */
    @SerializedName("privacy_agreement_url")
    public String privacyUrl;
    /**
     * 用户须知
     */
    @SerializedName("guidance_url")
    public String guideUrl;
}
