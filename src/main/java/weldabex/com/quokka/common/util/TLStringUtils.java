package weldabex.com.quokka.common.util;

import java.math.BigDecimal;

/**
 * 字符串工具类
 */
public class TLStringUtils {

    /**
     * @return the number without trailing zeros, e.g. "120.50" gives "120.5" and "120.0" gives "120"
     */
    public static String formatNumber(String number) {
        return new BigDecimal(number).stripTrailingZeros().toPlainString();
    }
}
