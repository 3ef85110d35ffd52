package com.dranoren.yunfu.ui.home.model;

/**
 * Row of the v2 home list. The type tells the row kind: 0 ad, 1 news title, 2 news item,
 * 3 category title, 4 style.
 */
public class HomeExpansionModel {

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
