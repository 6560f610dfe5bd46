/*
 * Holds the mic-seat data of a chat room as the server sends it: a MicUserInfo pairs a User with
 * that user's seat state. The fields have only getters, so their values come from the server data.
 */
package weldabex.com.quokka.common.job.chat;

/**
 * 聊天室的连麦数据, as the server sends them
 */
public class Chat {

    /**
     * 连麦用户及其状态
     */
    public static class MicUserInfo {
        /**
         * The account in this mic seat.
         */
        private User user;
        /**
         * 0 未申请, 1 申请中, 2 等待上麦, 3 麦上
         */
        private int state;

        /**
         * Returns the seat's user; null when the data had none.
         */
        public User getUser() {
            return user;
        }

        public int getState() {
            return state;
        }
    }

    /**
     * Public profile of a user in a mic seat.
     */
    public static class User {
        /**
         * Account number of the user.
         */
        private int uin;
        private String onlynick;
        private String customface;
        private int age;
        /**
         * 1 男, 其他 女
         */
        private int gender;

        /**
         * Returns the account number as the server sent it.
         */
        public int getUin() {
            return uin;
        }

        public String getOnlynick() {
            return onlynick;
        }

        public String getCustomface() {
            return customface;
        }

        public int getAge() {
            return age;
        }

        /**
         * 1 means male and any other value female, so an unset 0 reads as female.
         */
        public int getGender() {
            return gender;
        }
    }
}
