/*
 * A serializable, mutable order description the game builds before paying. The copy constructor
 * gives a field-for-field duplicate, so one copy can change without touching the other.
 */
package com.cyvilin.game.sdk;

import java.io.Serializable;

/**
 * What the game pays for: amount in fen, goods, role, server and the CP's own order id and extension.
 */
public class FSPayInfo implements Serializable {

    /**
     * An int with no sign or range check here; it stays 0 if never set.
     */
    private int amount;
    private String goodsId;
    private String goodsName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String serverId;
    private String serverName;
    /**
     * The game's own order id, carried unchanged; nothing here checks that it is set or unique.
     */
    private String cpOrderId;
    private String extension;

    public FSPayInfo() {
    }

    /**
     * Copies every field one by one. Strings are immutable, so sharing them is enough for an
     * independent copy, but a field added to the class must also be added here or the copy drops
     * it.
     */
    public FSPayInfo(FSPayInfo other) {
        amount = other.amount;
        goodsId = other.goodsId;
        goodsName = other.goodsName;
        roleId = other.roleId;
        roleName = other.roleName;
        roleLevel = other.roleLevel;
        serverId = other.serverId;
        serverName = other.serverName;
        cpOrderId = other.cpOrderId;
        extension = other.extension;
    }

    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public String getGoodsId() { return goodsId; }
    public void setGoodsId(String goodsId) { this.goodsId = goodsId; }
    public String getGoodsName() { return goodsName; }
    public void setGoodsName(String goodsName) { this.goodsName = goodsName; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public int getRoleLevel() { return roleLevel; }
    public void setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getCpOrderId() { return cpOrderId; }
    public void setCpOrderId(String cpOrderId) { this.cpOrderId = cpOrderId; }
    public String getExtension() { return extension; }
    public void setExtension(String extension) { this.extension = extension; }
}
