package weldabex.com.quokka.module.statistic;

/**
 * 开播准备的统计
 */
public class TLStartLiveEntity extends TLStatisticEntity {
    /**
     * 准备步骤: 1 设备, 2 初始化直播, 3 登录房间, 4 视频, 5 加载直播; 0 为就绪
     */
    public int step;
    /**
     * 0 就绪, 1 失败, 2 进行中
     */
    public int status;

    public TLStartLiveEntity(int action) {
        super(action);
    }
}
