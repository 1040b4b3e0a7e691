/*
 * Builds report events for the GDT and Toutiao platforms. Each static factory sets event to one of
 * the three EVENT constants and fills only the fields that event needs. Fields a factory leaves
 * alone keep their defaults, so a register log has money 0, empty roleId, serverId and orderid,
 * and success true.
 */
package com.cyvilin.http.entity;

public class ReportLogParams {

    public static final int EVENT_REGISTER = 1;
    public static final int EVENT_PAY = 2;
    public static final int EVENT_CREATE_ROLE = 3;

    public static final String PLATFORM_GDT = "gdt";
    public static final String PLATFORM_TOUTIAO = "toutiao";

    public int event;
    public String platform;
    public int money;
    /**
     * String fields start as empty strings rather than null, so an event that does not set them
     * still carries a value.
     */
    public String uname = "";
    public String roleId = "";
    public String serverId = "";
    public boolean success=true;
    public String orderid="";

    public static ReportLogParams createRegLog(String platform, String uname) {
        ReportLogParams reportLogParams = new ReportLogParams();
        reportLogParams.event = EVENT_REGISTER;
        reportLogParams.uname = uname;
        reportLogParams.platform = platform;
        return reportLogParams;
    }

    /**
     * success is passed in, so a failed payment can be logged as well.
     */
    public static ReportLogParams createPayLog(String platform, int money, String orderid, boolean success) {
        ReportLogParams reportLogParams = new ReportLogParams();
        reportLogParams.event = EVENT_PAY;
        reportLogParams.platform = platform;
        reportLogParams.money = money;
        reportLogParams.orderid = orderid;
        reportLogParams.success=success;
        return reportLogParams;
    }

    public static ReportLogParams createRoleLog(String platform, String roleId, String serverId) {
        ReportLogParams reportLogParams = new ReportLogParams();
        reportLogParams.event = EVENT_CREATE_ROLE;
        reportLogParams.platform = platform;
        reportLogParams.roleId = roleId;
        reportLogParams.serverId = serverId;
        return reportLogParams;
    }
}
