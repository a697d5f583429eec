package com.galsania.avlib.callback;

/**
 * 时钟监听
 */
public interface ClockListener {

    /**
     * 重设时钟到时间暂停状态
     *
     * @param position 设置播放时钟跳转时间点
     */
    void setPosition(long position);

    /**
     * 重新开始时钟,置于时间0点
     */
    void reset();
}
