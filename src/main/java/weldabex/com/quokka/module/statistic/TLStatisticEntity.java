/*
 * Holds an action code and sends it with this object's JSON form, through a new request manager on
 * each call, so subclasses report by adding fields.
 */
package weldabex.com.quokka.module.statistic;

import com.weldabex.base.json.GsonBinder;

import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;

/**
 * 统计实体的基类: report 把动作代码和实体的字段报给服务端
 */
public class TLStatisticEntity {
    /**
     * 动作代码
     */
    public final int action;

    public TLStatisticEntity(int action) {
        this.action = action;
    }

    public void report() {
        new TLQuokkaHttpRequestManager().reportStatistic(action, GsonBinder.toJson(this), null);
    }
}
