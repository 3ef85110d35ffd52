package com.dranoren.yunfu.ui.brand.model;

/**
 * 汽车model的接口
 */
public interface CarListItem {
}
