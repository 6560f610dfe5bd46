package weldabex.com.quokka.common.model;

import java.util.List;

/**
 * 礼物, as the server lists it, with its selection state in the gift panel
 */
public class Gift {
    public long giftId;
    public String giftName;
    /**
     * 单价(分)
     */
    public long price;
    /**
     * 类型标记: 0x8000 幸运礼物, 256 专属礼物
     */
    private int type;
    /**
     * 当前用户有无专属礼物的资格
     */
    private boolean exclusive;
    private String exclusiveTips;
    private boolean multiSend;
    private DoubleHitGift doubleHitGift;

    private transient boolean sel;
    private transient int count = 1;
    private transient int pos;
    private transient int index;

    public int getType() {
        return type;
    }

    public boolean isType(int flag) {
        return (type & flag) != 0;
    }

    public boolean isExclusive() {
        return exclusive;
    }

    public String getExclusiveTips() {
        return exclusiveTips;
    }

    public boolean canMultiSend() {
        return multiSend;
    }

    public DoubleHitGift getDoubleHitGift() {
        return doubleHitGift;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * @return the gift's cell on its page
     */
    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    /**
     * @return the gift's page
     */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * 连击: the counts a gift can be sent in at once
     */
    public static class DoubleHitGift {
        private List<Integer> doubleHitList;

        public List<Integer> getDoubleHitList() {
            return doubleHitList;
        }
    }
}
