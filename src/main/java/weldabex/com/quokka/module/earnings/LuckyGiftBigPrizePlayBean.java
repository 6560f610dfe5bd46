/*
 * Holds the prize threshold only; it reads 0 when not sent.
 */
package weldabex.com.quokka.module.earnings;

/**
 * 幸运礼物大奖: 倍率达到阈值时播放大奖
 */
public class LuckyGiftBigPrizePlayBean {
    private int threshold;

    public int getThreshold() {
        return threshold;
    }
}
