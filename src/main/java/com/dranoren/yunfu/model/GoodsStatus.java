/*
 * Maps five goods states to integer codes 0 to 4 and Chinese labels. getStatusByValue reverses the
 * mapping and returns NORMAL for any code outside that range.
 */
package com.dranoren.yunfu.model;

public enum GoodsStatus {

    NORMAL{

        @Override
        public int getValue() {
            return 0;
        }

        @Override
        public String toString() {
            return "申请退款";
        }
    },ZHENG_ZAI_TUI_HUO{

        @Override
        public int getValue() {
            return 1;
        }

        @Override
        public String toString() {
            return "正在退货";
        }
    },ZHENG_ZAI_HUAN_HUO{

        @Override
        public int getValue() {
            return 2;
        }

        @Override
        public String toString() {
            return "正在换货";
        }
    },YI_TUI_HUO{

        @Override
        public int getValue() {
            return 3;
        }

        @Override
        public String toString() {
            return "已退货";
        }
    },YI_HUAN_HUO{

        @Override
        public int getValue() {
            return 4;
        }

        @Override
        public String toString() {
            return "已换货";
        }
    };

    public int getValue() {
        return 0;
    }

    /**
     * Scans the constants in order. Because each code is unique, the first match is the only one.
     * For example, 3 returns YI_TUI_HUO, while 7 or -1 returns NORMAL, the same result as 0.
     */
    public static GoodsStatus getStatusByValue(int value) {
        for (GoodsStatus status : GoodsStatus.values()) {
            if (status.getValue() == value) {
                return status;
            }
        }
        return NORMAL;
    }
}
