/*
 * Process-wide in-memory map from identifier to role, filled by putRoles and read by getRoles;
 * nothing is persisted.
 */
package weldabex.com.quokka.common;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号的角色, 按 identifier; 聊天室页面从服务端得到
 */
public class TLRoleConstant {
    private static final TLRoleConstant instance = new TLRoleConstant();
    private final Map<String, String> roles = new HashMap<>();

    public static TLRoleConstant getInstance() {
        return instance;
    }

    public void putRoles(Map<String, String> roles) {
        // Merges the given roles: an identifier already present takes the new role, and the others
        // stay.
        this.roles.putAll(roles);
    }

    /**
     * @return 角色, 没有时为 null
     */
    public String getRoles(String identifier) {
        return roles.get(identifier);
    }
}
