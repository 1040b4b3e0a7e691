/*
 * Third-party login inputs: app and open ids, pf, pfkey, access token, pass-through extra and
 * union details.
 */
package com.cyvilin.http.entity;

import java.io.Serializable;

public class ThirdPartyLoginParams implements Serializable{
    public String appid;
    public String openid;
    public String pf;
    public String pfkey;
    public String accessToken;
    //用户透传参数
    public String extra;
    //联合登录 没有填空字符串即可
    public String unionId;
    public String unionName;
}
