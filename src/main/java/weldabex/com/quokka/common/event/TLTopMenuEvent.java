package weldabex.com.quokka.common.event;

/**
 * 顶部菜单变化
 */
public class TLTopMenuEvent {
}
