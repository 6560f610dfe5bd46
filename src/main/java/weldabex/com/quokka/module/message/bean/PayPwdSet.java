/*
 * Read-only wallet text and payment-password flag, parsed from the server's JSON.
 */
package weldabex.com.quokka.module.message.bean;

/**
 * 钱包和支付密码的状态
 */
public class PayPwdSet {
    private String wallet;
    private boolean payPwdSet;

    public String getWallet() {
        return wallet;
    }

    /**
     * 是否已设置支付密码
     */
    public boolean isPayPwdSet() {
        return payPwdSet;
    }
}
