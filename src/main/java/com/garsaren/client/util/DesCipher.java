/*
 * Encrypts and decrypts byte arrays with the JCA "DES" cipher, using the provider's default mode
 * and padding. Both directions build the key from the string's bytes in the same way, so decrypt
 * reverses encrypt only when given the same key string.
 */
package com.garsaren.client.util;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCipher {

    public static void main(String[] args) {
    }

    /**
     * Returns the ciphertext, or prints the stack trace and returns null if any step fails, so
     * callers must check for null.
     */
    public static byte[] encrypt(byte[] datasource, String key) {
        try {
            SecureRandom random = new SecureRandom();
            // DESKeySpec uses the first 8 bytes of the key in the platform default charset; a key
            // shorter than 8 bytes throws here.
            DESKeySpec desKey = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(desKey);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, securekey, random);
            return cipher.doFinal(datasource);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Unlike encrypt, this throws failures such as a short key or malformed ciphertext to the
     * caller.
     */
    public static byte[] decrypt(byte[] src, String key) throws Exception {
        // DES算法要求有一个可信任的随机数源
        SecureRandom random = new SecureRandom();
        // 创建一个DESKeySpec对象
        DESKeySpec desKey = new DESKeySpec(key.getBytes());
        // 创建一个密匙工厂
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        // 将DESKeySpec对象转换成SecretKey对象
        SecretKey securekey = keyFactory.generateSecret(desKey);
        // Cipher对象实际完成解密操作
        Cipher cipher = Cipher.getInstance("DES");
        // 用密匙初始化Cipher对象
        cipher.init(Cipher.DECRYPT_MODE, securekey, random);
        // 真正开始解密操作
        return cipher.doFinal(src);
    }
}
