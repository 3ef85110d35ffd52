package com.dranoren.yunfu.ui.im.model;

import java.io.Serializable;

/**
 * 前端传递的语音消息
 */
public class Audio implements Serializable {
    /**
     * 语音存的本地路径
     */
    public String savePath;
    /**
     * 语音的时长
     */
    public int len;
    /**
     * 播放状态
     * 0 未播放
     * 1 播放中
     * 2 暂停
     */
    public int state=0;
}
