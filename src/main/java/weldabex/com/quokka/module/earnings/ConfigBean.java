/*
 * Server configuration parsed from JSON; its one field stays null if the server omits it.
 */
package weldabex.com.quokka.module.earnings;

/**
 * 服务端配置
 */
public class ConfigBean {
    private LuckyGiftBigPrizePlayBean luckyGiftBigPrizePlay;

    public LuckyGiftBigPrizePlayBean getLuckyGiftBigPrizePlay() {
        return luckyGiftBigPrizePlay;
    }
}
