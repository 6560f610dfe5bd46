/*
 * Maps statistic actions to numeric codes; START_LIVE is 102, next to the 101 used for friend
 * loads.
 */
package weldabex.com.quokka.module.statistic;

/**
 * 统计的枚举
 */
public class TLStatisticEnum {

    /**
     * 统计的动作及其代码
     */
    public enum Action {
        START_LIVE(102);

        private final int code;

        Action(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
