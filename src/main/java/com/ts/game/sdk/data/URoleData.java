/*
 * Mutable bean the game fills with a role's server, identity, level, VIP level and times, one
 * setter per field. Nothing is validated or converted: level and VIP are kept as the strings
 * given, and a field never set keeps its Java default. Boxed type can be null; the two times
 * default to 0.
 */
package com.ts.game.sdk.data;

/**
 * Role data the game submits. type: 1 create role, 2 enter game, 3 level up; null until set.
 * Times are in seconds.
 */
public class URoleData {

    /**
     * Boxed, so code that unboxes it to an int before setType has been called throws
     * NullPointerException.
     */
    private Integer type;
    private String serverID; //区服ID
    private String serverName; //区服名称
    private String roleID; //角色ID
    private String roleName; //角色名称
    /**
     * A string, so levels are compared as text unless a caller parses them.
     */
    private String roleLevel; //角色等级
    private String vip; //VIP等级
    /**
     * Stays 0 when the game never sets it, which reads as unset rather than a real time.
     */
    private long createTime; //角色创建时间
    private long lastLevelUpTime; //最后升级时间
    private String extraData;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Stored as given; nothing converts milliseconds to seconds here.
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getLastLevelUpTime() {
        return lastLevelUpTime;
    }

    public void setLastLevelUpTime(long lastLevelUpTime) {
        this.lastLevelUpTime = lastLevelUpTime;
    }

    public String getExtraData() {
        return extraData;
    }
}
