/*
 * Role data built by chained setters that each return this. There are no getters, so outside code
 * sees the fields through toString or Java serialization. Every field, set or not, is serialized
 * with its current value.
 */
package com.vallaria.bean;

import java.io.Serializable;

/**
 * The game's role data. SaveUtil writes it to a file with ObjectOutputStream, hence Serializable.
 */
public class RoleParam implements Serializable {

    /**
     * Fixed at 1, so files written by this class still load after compatible changes. Changing the
     * value makes earlier saved files fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * An unset int stays 0 and an unset String null. Both are serialized and printed as they are,
     * so an unset level of 0 looks the same as a real 0.
     */
    private int balanceId;
    private int partyId;
    /**
     * A String here, while serverId below is an int. PayParam does the opposite with serverID, so
     * a caller filling both converts between them.
     */
    private String roleId;
    private int roleLevel;
    private int serverId;
    private int vipLevel;
    private int partyProfessionId;
    private int professionId;
    /**
     * A long, so values past the int range, such as epoch milliseconds, fit.
     */
    private long roleCTime;
    private long roleLevelUpTime;
    private int power;
    private int balanceNum;
    /**
     * Serialized like every other non-transient field, so renaming or retyping it breaks loading
     * of saved files with the same serialVersionUID.
     */
    private String type;
    private String balanceName;
    private String chapter;
    private String partyName;
    private String partyProfessionName;
    private String roleName;
    private String serverName;
    private String gender;
    private String profession;

    /**
     * Returns this for chaining, e.g. new RoleParam().setRoleId("r1").setRoleLevel(10).
     */
    public RoleParam setBalanceId(int balanceId) {
        this.balanceId = balanceId;
        return this;
    }

    public RoleParam setPartyId(int partyId) {
        this.partyId = partyId;
        return this;
    }

    public RoleParam setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public RoleParam setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public RoleParam setServerId(int serverId) {
        this.serverId = serverId;
        return this;
    }

    public RoleParam setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
        return this;
    }

    public RoleParam setPartyProfessionId(int partyProfessionId) {
        this.partyProfessionId = partyProfessionId;
        return this;
    }

    public RoleParam setProfessionId(int professionId) {
        this.professionId = professionId;
        return this;
    }

    public RoleParam setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
        return this;
    }

    public RoleParam setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
        return this;
    }

    public RoleParam setPower(int power) {
        this.power = power;
        return this;
    }

    public RoleParam setBalanceNum(int balanceNum) {
        this.balanceNum = balanceNum;
        return this;
    }

    public RoleParam setType(String type) {
        this.type = type;
        return this;
    }

    public RoleParam setBalanceName(String balanceName) {
        this.balanceName = balanceName;
        return this;
    }

    public RoleParam setChapter(String chapter) {
        this.chapter = chapter;
        return this;
    }

    public RoleParam setPartyName(String partyName) {
        this.partyName = partyName;
        return this;
    }

    public RoleParam setPartyProfessionName(String partyProfessionName) {
        this.partyProfessionName = partyProfessionName;
        return this;
    }

    public RoleParam setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public RoleParam setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public RoleParam setGender(String gender) {
        this.gender = gender;
        return this;
    }

    public RoleParam setProfession(String profession) {
        this.profession = profession;
        return this;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order, including unset ones as 0 or null.
        return "RoleParam{balanceId=" + balanceId + ", partyId=" + partyId + ", roleId=" + roleId
                + ", roleLevel=" + roleLevel + ", serverId=" + serverId + ", vipLevel=" + vipLevel
                + ", partyProfessionId=" + partyProfessionId + ", professionId=" + professionId
                + ", roleCTime=" + roleCTime + ", roleLevelUpTime=" + roleLevelUpTime
                + ", power=" + power + ", balanceNum=" + balanceNum + ", type=" + type
                + ", balanceName=" + balanceName + ", chapter=" + chapter + ", partyName=" + partyName
                + ", partyProfessionName=" + partyProfessionName + ", roleName=" + roleName
                + ", serverName=" + serverName + ", gender=" + gender + ", profession=" + profession + "}";
    }
}
