/*
 * Event carrying whether the top match entry is shown and the link it opens.
 */
package weldabex.com.quokka.common.event;

/**
 * 顶部赛事入口变化
 */
public class TLTopMatchEvent {
    /**
     * Whether the top match entry should be shown.
     */
    public final boolean open;
    /**
     * Address the entry opens.
     */
    public final String link;

    /**
     * Both values are fixed once the event is built.
     */
    public TLTopMatchEvent(boolean open, String link) {
        this.open = open;
        this.link = link;
    }
}
