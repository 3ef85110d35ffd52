/*
 * Pairs a thumbnail url with the id of the message that owns it.
 */
package com.dranoren.yunfu.ui.im.model;

/**
 * description:  图片父子关系...
 */
public class Imgs {
  public Imgs(String url, int messageId) {
        this.url = url;
        this.messageId = messageId;
    }

    /**
     * 缩略图
     */
    public String url;
    /**
     * 该图片缩略图所属消息的id
     */
    public int messageId;

}
