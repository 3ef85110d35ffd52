/*
 * Maps seven refund states to integer codes 0 to 6 and Chinese labels. getStatusByValue returns
 * the constant that holds a given code and falls back to YI_SHEN_QING, whose code is 0, for
 * anything else.
 */
package com.dranoren.yunfu.model;

public enum RefundStatus {

    YI_SHEN_QING {
        @Override
        public int getValue() {
            return 0;
        }

        @Override
        public String toString() {
            return "已申请";
        }
    },MAI_JIA_YI_JU_JUE {

        @Override
        public int getValue() {
            return 1;
        }

        @Override
        public String toString() {
            return "卖家已拒绝";
        }
    },MAI_JIA_YI_TONG_YI {

        @Override
        public int getValue() {
            return 2;
        }

        @Override
        public String toString() {
            return "卖家已同意";
        }
    },DENG_DAI_MAI_JIA_QUE_REN {

        @Override
        public int getValue() {
            return 3;
        }

        @Override
        public String toString() {
            return "等待卖家确认";
        }
    },DAI_QUE_REN {

        @Override
        public int getValue() {
            return 4;
        }

        @Override
        public String toString() {
            return "待确认";
        }
    },JIAO_YI_YI_WAN_CHEN {

        @Override
        public int getValue() {
            return 5;
        }

        @Override
        public String toString() {
            return "交易已完成";
        }
    },JIAO_YI_YI_QU_XIAO {

        @Override
        public int getValue() {
            return 6;
        }

        @Override
        public String toString() {
            return "交易已取消";
        }
    };

    /**
     * Every constant overrides this, so the 0 default is never returned by the constants declared
     * above.
     */
    public int getValue() {
        return 0;
    }

    /**
     * Walks values(), which returns a fresh array on each call, and stops at the first constant
     * with an equal code. For example, 5 returns JIAO_YI_YI_WAN_CHEN, while 10 returns
     * YI_SHEN_QING, the same constant as a real 0.
     */
    public static RefundStatus getStatusByValue(int value) {
        for (RefundStatus status : RefundStatus.values()) {
            if (status.getValue() == value) {
                return status;
            }
        }
        return YI_SHEN_QING;
    }
}
