package weldabex.com.quokka.common.model;

/**
 * 礼物
 */
public class Gift {
    public long giftId;
}
