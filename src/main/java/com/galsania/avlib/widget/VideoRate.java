/*
 * Push quality presets; each carries a rate sent to pushVideoData with every frame.
 */
package com.galsania.avlib.widget;

/**
 * 该类描述的是视频推流的性能模式
 */
enum VideoRate {
    /** 标清  */
    SD(600),
    /** 高清 */
    HD(800),
    /** 极清 */
    SHD(1000);
    private int rate;
    VideoRate(int rate) {
        this.rate = rate;
    }

    public int getRate() {
        return rate;
    }
}
