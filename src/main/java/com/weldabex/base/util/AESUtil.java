/*
 * Encrypts UTF-8 text with AES in ECB mode with PKCS5 padding, keyed by the aes_key string
 * resource, and returns the ciphertext as Base64 without line breaks.
 */
package com.weldabex.base.util;

import android.util.Base64;

import com.weldabex.base.BaseApp;
import com.weldabex.base.R;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密, 密钥为 aes_key 设置
 */
public class AESUtil {

    /**
     * @return 密文的 Base64
     */
    public static String encrypt(String text) throws Exception {
        byte[] key = BaseApp.getContext().getString(R.string.aes_key).getBytes("UTF-8");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 byte length must be 16, 24 or 32, or init throws an invalid-key
        // exception.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
