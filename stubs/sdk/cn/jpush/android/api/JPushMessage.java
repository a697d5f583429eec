package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for JPush's JPushMessage (the JPush Android SDK, which no registry here serves): the result of a tag or
 * alias operation, matched to its request by the sequence.
 */
public class JPushMessage {
    private int sequence;
    private int errorCode;
    private String alias;
    private Set<String> tags;
    private String checkTag;
    private boolean tagCheckStateResult;

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /** 0 on success. */
    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * Nothing here sets tags, checkTag or tagCheckStateResult, so they stay null and false, unlike
     * the real SDK's tag results.
     */
    public Set<String> getTags() {
        return tags;
    }

    public String getCheckTag() {
        return checkTag;
    }

    public boolean getTagCheckStateResult() {
        return tagCheckStateResult;
    }
}
