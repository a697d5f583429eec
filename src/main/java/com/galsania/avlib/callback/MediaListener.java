package com.galsania.avlib.callback;

import com.galsania.avlib.core.EventMessage;

/**
 * 媒体处理业务监听类
 */
public interface MediaListener {
    /**
     * 传入通讯内容
     *
     * @param message 消息
     */
    void setSource(EventMessage message);

    /**
     * 暂停要素,业务暂停
     */
    void pause();

    /**
     * 继续要素,业务开始
     */
    void resume();

    /**
     * 停止要素,业务结束
     */
    void stop();
}
