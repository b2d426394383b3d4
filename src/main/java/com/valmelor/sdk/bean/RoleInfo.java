/*
 * Holds one game role's details immutably and turns them into a map for callers that need
 * key-value form; toString prints that map after the word RoleInfo.
 */
package com.valmelor.sdk.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏角色信息.
 */
public class RoleInfo {

    private final String serverId;
    private final String serverName;
    private final String roleId;
    private final String roleName;
    private final int roleLevel;

    public RoleInfo(String serverId, String serverName, String roleId, String roleName, int roleLevel) {
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
    }

    /**
     * Keys use capital ID (serverID, roleID), unlike the field names; a new HashMap on each call
     * means entry order is unspecified and callers may change the map freely.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("serverID", serverId);
        map.put("serverName", serverName);
        map.put("roleID", roleId);
        map.put("roleName", roleName);
        map.put("roleLevel", roleLevel);
        return map;
    }

    @Override
    public String toString() {
        return "RoleInfo" + toMap();
    }
}
