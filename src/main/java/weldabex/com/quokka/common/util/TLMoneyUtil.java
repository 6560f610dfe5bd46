package weldabex.com.quokka.common.util;

/**
 * 金额工具类
 */
public class TLMoneyUtil {
    /**
     * 账户金额单位(分)与元的比率
     */
    public static final int RATE = 100;
}
