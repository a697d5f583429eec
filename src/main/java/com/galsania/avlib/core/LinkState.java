/*
 * Link status values, each carrying a message text.
 */
package com.galsania.avlib.core;

public enum  LinkState {
    SUCCESS("成功"),LINKING("连接中");

    private String msg;
    LinkState(String msg){
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * This changes the shared enum constant itself, so every holder of it sees the new text. It
     * returns the constant so calls can be chained.
     */
    public LinkState setMsg(String msg) {
        this.msg = msg;
        return this;
    }
}
