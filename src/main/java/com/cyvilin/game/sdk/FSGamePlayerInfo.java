/*
 * A mutable bean the game fills with role data to report; nothing here checks the values, so unset
 * strings stay null, numbers stay 0, and toString prints every field.
 */
package com.cyvilin.game.sdk;

/**
 * Role data the game reports: data type 2 create role, 3 enter game, others level up.
 */
public class FSGamePlayerInfo {

    /**
     * Defaults to 0 when never set; nothing here checks it against the documented values.
     */
    private int dataType;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    /**
     * Stays 0 when the game never sets it.
     */
    private long roleCreateTime;

    public int getDataType() { return dataType; }
    public void setDataType(int dataType) { this.dataType = dataType; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public int getRoleLevel() { return roleLevel; }
    public void setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; }
    public long getRoleCreateTime() { return roleCreateTime; }
    public void setRoleCreateTime(long roleCreateTime) { this.roleCreateTime = roleCreateTime; }

    @Override
    public String toString() {
        // Fields are concatenated as they are, so a null field prints as null rather than failing.
        return "FSGamePlayerInfo{dataType=" + dataType + ", serverId=" + serverId + ", serverName=" + serverName
                + ", roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", roleCreateTime=" + roleCreateTime + "}";
    }
}
