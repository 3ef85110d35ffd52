/*
 * Lists the supported carriers. Each constant overrides getValue to return its short code and
 * toString to return its Chinese display name. getStatusByName converts a display name back into a
 * constant and returns SHUN_FENG for any name it does not recognise.
 */
package com.dranoren.yunfu.model;

public enum CarriageModel {

    SHUN_FENG{
        @Override
        public String getValue() {
            return "sf";
        }

        @Override
        public String toString() {
            return "顺丰";
        }
    },SHEN_TONG{
        @Override
        public String getValue() {
            return "sto";
        }

        @Override
        public String toString() {
            return "申通";
        }
    },YUAN_TONG{
        @Override
        public String getValue() {
            return "yt";
        }

        @Override
        public String toString() {
            return "圆通";
        }
    },YUN_DA{
        @Override
        public String getValue() {
            return "yd";
        }

        @Override
        public String toString() {
            return "韵达";
        }
    },TIAN_TIAN{
        @Override
        public String getValue() {
            return "tt";
        }

        @Override
        public String toString() {
            return "天天";
        }
    },EMS{
        @Override
        public String getValue() {
            return "ems";
        }

        @Override
        public String toString() {
            return "EMS";
        }
    },ZHONG_TONG{
        @Override
        public String getValue() {
            return "zto";
        }

        @Override
        public String toString() {
            return "中通";
        }
    },HUI_TONG{
        @Override
        public String getValue() {
            return "ht";
        }

        @Override
        public String toString() {
            return "汇通";
        }
    },QUAN_TONG{
        @Override
        public String getValue() {
            return "qf";
        }

        @Override
        public String toString() {
            return "全峰";
        }
    },DE_BANG{
        @Override
        public String getValue() {
            return "db";
        }

        @Override
        public String toString() {
            return "德邦";
        }
    };

    /**
     * Every constant overrides this method, so this body would only run for a constant added
     * without its own override.
     */
    public String getValue() {
        return "sf";
    }

    /**
     * Compares the argument with toString(), the display name, not with name() or getValue(). For
     * example, "中通" returns ZHONG_TONG, but "zto" or "ZHONG_TONG" finds no match and returns
     * SHUN_FENG, which callers cannot tell apart from a real "顺丰". A null name throws
     * NullPointerException at name.equals.
     */
    public static CarriageModel getStatusByName(String name) {
        for (CarriageModel model : CarriageModel.values()) {
            if (name.equals(model.toString())) {
                return model;
            }
        }
        return SHUN_FENG;
    }
}
