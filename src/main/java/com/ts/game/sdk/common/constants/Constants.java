/*
 * Holds the SDK's fixed codes and strings, grouped by topic into nested classes of int or String
 * constants. The nested classes are inner classes, but their fields are compile-time constants, so
 * they are read through the class name, as Constants.LoginType.Phone, with no instance needed.
 * Within each group the int values are distinct, but the same number means different things in
 * different groups.
 */
package com.ts.game.sdk.common.constants;

public class Constants {


    public static final String TAG = "TSDK";

    /**
     * None is 0, so an int field that is never assigned already reads as None.
     */
    public class LoginType {
        public static final int None = 0;
        public static final int UserName = 1;
        public static final int Phone = 2;
        public static final int Silent = 3;
    }


    /**
     * Values run from 1 to 7 with no 0, so 0 matches no pay type in this group.
     */
    public class PayType {

        public static final int Alipay = 1;  //支付宝
        public static final int Union = 2;   //银联
        public static final int Weixin = 3;  //微信


        public static final int XCOIN = 4;


        public static final int AppStore = 5; //苹果
        public static final int WeixinH5 = 6; //微信H5
        public static final int AlipayH5 = 7; //支付宝H5


    }

    /**
     * FAIL is 1 here, while StateCode uses -1 for Failed, so codes from the two groups cannot be
     * compared with each other.
     */
    public class TSErrorCode {
        public static final int FAIL = 1;
        public static final int CANCEL = 2;
    }

    public class NoticePosType {
        public static final int AFTER_INIT = 1;
        public static final int AFTER_LOGIN = 2;
        public static final int BEFORE_PAY = 3;
    }

    /**
     * Success is 0, Cancel is 1 and Failed is -1, so a plain sign or zero test can tell success
     * from the other outcomes.
     */
    public class StateCode {
        public static final int Success = 0;
        public static final int Cancel = 1;
        public static final int Failed = -1;
    }

    /**
     * Five consecutive values from 8000 to 8004, and a new code needs a value not already taken
     * here.
     */
    public class ActivityRequestCode {
        public static final int REQ_LOGIN = 8000;
        public static final int REQ_REGISTER = 8001;
        public static final int REQ_RESET_PASSWORD = 8002;
        public static final int REQ_ID_CARD = 8003;
        public static final int REQ_FLASH = 8004;
    }

    /**
     * There are four distinct results numbered from 1, and 0 is none of them.
     */
    public class OrderCheckResult {
        public static final int SUCCESS = 1;
        public static final int FAILED = 2;
        public static final int UNKNOWN = 3;
        public static final int EXISTS = 4;
    }

    /**
     * Every event name starts with the ts_event_ prefix, and INIT_END's value ends in _suc rather
     * than _end.
     */
    public class AnalyticsEventName {

        public static final String INIT_BEGIN = "ts_event_init_begin";// 初始化开始
        public static final String INIT_END = "ts_event_init_suc";// 初始化成功

        public static final String LOGIN_BEGIN = "ts_event_login_begin";//登录开始
        public static final String LOGIN_SUC = "ts_event_login_suc";//登录成功

        public static final String PAY_BEGIN = "ts_event_pay_begin";//支付开始
        public static final String PAY_SUC = "ts_event_pay_suc";//支付成功

        public static final String REGISTER_SUC = "ts_event_register_suc";//注册成功
        public static final String CREATE_ROLE = "ts_event_create_role";//创建角色
        public static final String LEVEL_UP = "ts_event_level_up";//角色升级
        public static final String ENTER_GAME = "ts_event_enter_game";//进入游戏
        public static final String COMPLETE_TASK = "ts_event_complete_task";//完成任务

    }
}
