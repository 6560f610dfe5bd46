/*
 * Read-only holder parsed from the server's verification answer; status reads 0 and url null when
 * they are absent.
 */
package weldabex.com.quokka.module.main;

/**
 * 实名认证信息
 */
public class UserCertificatedInfo {
    /**
     * 1 已认证
     */
    private int status;
    /**
     * 认证页面地址
     */
    private String url;

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }
}
