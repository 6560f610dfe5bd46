/*
 * Plain user record that TLDBUserInfoDaoTool stores as JSON, keyed by uin.
 */
package com.weldabex.db;

/**
 * 本地保存的用户资料, version 为资料的版本号
 */
public class TLDBUserInfo {
    public int uin;
    public String nick;
    public String customFace;
    public long version;
}
