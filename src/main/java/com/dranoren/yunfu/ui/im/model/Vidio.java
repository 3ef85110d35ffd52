package com.dranoren.yunfu.ui.im.model;

import java.io.Serializable;

/**
 * 前端传递的视频消息
 */
public class Vidio implements Serializable {
    /**
     * 视频存地本地的路径
     */
    public String savePath;
    /**
     * 视频第一帧保存的路径
     */
    public String imagePath;
    /**
     * 视频的时长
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
