/*
 * Serializable carrier for one request result or broadcast, handed to listeners. Every field is a
 * plain property with no checks, so any of them may be null or unset.
 */
package com.norbenia.projectframe.base.Bean;

import com.norbenia.projectframe.NetMessage;

import java.io.Serializable;
import java.util.Map;

/**
 * 请求结果或广播的数据，taskId为请求标识或事件名
 */
public class LibEntity implements Serializable {
    /**
     * A fixed version id keeps serialized instances readable across builds, as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String taskId;
    /**
     * Values are plain Objects. Serializing the entity only works if every value in the map, and
     * netResultType, is itself serializable.
     */
    private Map<String, Object> resultMap;
    private NetMessage netResultType;
    private boolean hasCach;
    private String resultString;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public Map<String, Object> getResultMap() {
        return resultMap;
    }

    public void setResultMap(Map<String, Object> resultMap) {
        this.resultMap = resultMap;
    }

    public NetMessage getNetResultType() {
        return netResultType;
    }

    public void setNetResultType(NetMessage netResultType) {
        this.netResultType = netResultType;
    }

    public boolean isHasCach() {
        return hasCach;
    }

    public void setHasCach(boolean hasCach) {
        this.hasCach = hasCach;
    }

    public String getResultString() {
        return resultString;
    }

    public void setResultString(String resultString) {
        this.resultString = resultString;
    }
}
