package com.zaltatro.common.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in CBC mode with PKCS#5 padding.
 */
public final class AesCipher {

    private AesCipher() {
    }

    /**
     * Decrypts the bytes with the key and IV (their bytes in the charset) and reads the plain
     * text in that charset.
     */
    public static String decrypt(byte[] cipherBytes, String charset, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(charset), "AES"),
                new IvParameterSpec(iv.getBytes(charset)));
        return new String(cipher.doFinal(cipherBytes), charset);
    }
}
