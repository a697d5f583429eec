/*
 * Two payment channels, each carrying its lowercase code in the public type field.
 */
package com.welnetra.common.api;

public enum PayType {
    WECHAT("wechat"),//微信支付
    ALI("alipay");//阿里支付

    public String type;

    PayType(String type) {
        this.type = type;
    }

}
