/*
 * Maps seven order states to integer codes -1 to 5 and Chinese labels. ALL_STATUS holds -1 and
 * also serves as the fallback when a code is not recognised. getStatusByValue converts a stored or
 * received code back into a constant.
 */
package com.dranoren.yunfu.model;

public enum OrderStatus {

    ALL_STATUS {
        @Override
        public int getValue() {
            return -1;
        }

        @Override
        public String toString() {
            return "全部";
        }
    },DAI_FU_KUAN{
        @Override
        public int getValue() {
            return 0;
        }

        @Override
        public String toString() {
            return "等待买家付款";
        }
    },DAI_FA_HUO {
        @Override
        public int getValue() {
            return 1;
        }

        @Override
        public String toString() {
            return "买家已付款";
        }
    },DAI_SHOU_HUO {
        @Override
        public int getValue() {
            return 2;
        }

        @Override
        public String toString() {
            return "卖家已经发货";
        }
    },DAI_PING_JIA {
        @Override
        public int getValue() {
            return 3;
        }

        @Override
        public String toString() {
            return "交易成功";
        }
    },QU_XIAO {
        @Override
        public int getValue() {
            return 4;
        }

        @Override
        public String toString() {
            return "交易取消";
        }
    },GUAN_BI {
        @Override
        public int getValue() {
            return 5;
        }

        @Override
        public String toString() {
            return "订单关闭";
        }
    };

    /**
     * Every constant overrides this. The -1 default matches ALL_STATUS.
     */
    public int getValue() {
        return -1;
    }

    /**
     * Scans the constants in declaration order and returns the single constant whose code matches.
     * For example, 2 returns DAI_SHOU_HUO, while 9 returns ALL_STATUS, so an unknown code looks
     * the same as an explicit -1.
     */
    public static OrderStatus getStatusByValue(int value) {
        for (OrderStatus status : OrderStatus.values()) {
            if (status.getValue() == value) {
                return status;
            }
        }
        return ALL_STATUS;
    }
}
