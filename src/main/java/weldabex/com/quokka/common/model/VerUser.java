/*
 * A friend: account number, profile version and remark.
 */
package weldabex.com.quokka.common.model;

/**
 * 好友列表中的一个好友: 资料版本号和备注
 */
public class VerUser {
    public int uin;
    public long version;
    public String remark;
}
