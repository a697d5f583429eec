/*
 * Produces the sign value for a payment order string from a Base64 PKCS#8 RSA private key; callers
 * must treat a null return as failure.
 */
package com.welnetra.common.codec;

import android.util.Base64;

import com.norbenia.projectframe.util.LogUtil;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单签名(sign_type="RSA")
 */
public class RsaSigner {

    /**
     * SHA1withRSA签名
     *
     * @param content    订单信息
     * @param privateKey Base64编码的PKCS#8私钥
     * @return Base64编码的签名，失败返回null
     */
    public static String sign(String content, String privateKey) {
        try {
            // Any failure, such as bad Base64, a key that is not RSA or a null argument, lands in
            // the catch below and yields null.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(key);
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the signature on one line, with no newline inside it.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return null;
    }
}
