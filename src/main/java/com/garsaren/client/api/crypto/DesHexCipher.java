/*
 * Encrypts and decrypts hex-encoded data with single DES in CBC mode without padding, taking both
 * data and key as hex strings. The hex wrappers decode their inputs through HexUtil, pass the
 * fixed ZERO_IV to the byte-level methods, and re-encode the result as uppercase hex. The
 * byte-level methods catch every exception and return null, which bytesToHex turns into an empty
 * string. A failure inside the cipher therefore reaches hex callers as an empty result, not as an
 * exception.
 */
package com.garsaren.client.api.crypto;

import com.garsaren.client.util.Logger;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesHexCipher {

    /**
     * NoPadding means the input to doFinal must be a whole number of 8-byte DES blocks. For
     * example, 16 hex digits (8 bytes) are accepted, while 10 digits (5 bytes) throw
     * IllegalBlockSizeException, which the catch blocks below turn into null.
     */
    private static final String TRANSFORMATION = "DES/CBC/NoPadding";

    /**
     * Used as the IV by both hex wrappers and as the fallback when iv is null. For CBC to recover
     * the plaintext, encryption and decryption must use the same IV.
     */
    private static final byte[] ZERO_IV = {0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * dataHex must decode to a multiple of 8 bytes, and keyHex to at least 8 bytes, since
     * DESKeySpec reads the first 8. An odd-length hex string loses its last digit in hexToBytes,
     * and a non-hex digit throws NumberFormatException here, outside any catch.
     */
    public static String encryptHex(String dataHex, String keyHex) {
        byte[] data = HexUtil.hexToBytes(dataHex);
        byte[] key = HexUtil.hexToBytes(keyHex);
        byte[] encrypt_bytes_len = DesHexCipher.encryptBytes(ZERO_IV, data, key);
        Logger.info("garsaren", "encrypt_bytes_len：" + encrypt_bytes_len);
        return HexUtil.bytesToHex(encrypt_bytes_len);
    }

    /**
     * Runs one encryption and one decryption on fixed sample inputs and prints both hex results to
     * standard output.
     */
    public static void main(String[] args) {
        String dataHex = "2222222222222222";
        String keyHex = "";
        String encryptHex = DesHexCipher.encryptHex(dataHex, keyHex);
        System.out.println(encryptHex);
        String decryptHex = DesHexCipher.decryptHex("", keyHex);
        System.out.println(decryptHex);
    }

    /**
     * Returns ciphertext of the same length as plainData, since no padding is added. On any
     * exception it logs the failure and returns null.
     */
    public static byte[] encryptBytes(byte[] iv, byte[] plainData, byte[] desKey) {
        IvParameterSpec ivps;
        try {
            // A non-null iv must be 8 bytes long; otherwise cipher.init throws
            // InvalidAlgorithmParameterException and the method returns null.
            if (iv != null) {
                ivps = new IvParameterSpec(iv);
            } else {
                ivps = new IvParameterSpec(ZERO_IV);
            }
            // 创建密钥
            DESKeySpec dks = new DESKeySpec(desKey);
            // 创建密钥工厂
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // 生产密钥
            SecretKey sk = keyFactory.generateSecret(dks);

            // A new Cipher is obtained on every call, so no cipher state is shared between calls
            // or threads.
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, sk, ivps);
            return cipher.doFinal(plainData);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            Logger.error("garsaren", "NoSuchAlgorithmException: " + e);
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            Logger.error("garsaren", "NoSuchPaddingException: " + e);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("garsaren", "Exception: " + e);
        }
        return null;
    }

    /**
     * Reverses encryptHex when given the same key, using ZERO_IV. The output keeps any padding
     * bytes the sender added; DesUtil.decrypt strips trailing 00 pairs itself afterwards.
     */
    public static String decryptHex(String contentHex, String decryptKeyHex) {
        byte[] content = HexUtil.hexToBytes(contentHex);
        byte[] decryptKey = HexUtil.hexToBytes(decryptKeyHex);
        byte[] decrypt_bytes_len = DesHexCipher.decryptBytes(ZERO_IV, content, decryptKey);
        return HexUtil.bytesToHex(decrypt_bytes_len);
    }

    /**
     * DES 解密
     *
     * @param iv         初始向量，为 null 时使用全零向量
     * @param encryptedData 需要解密的数据
     * @param encryptKey 密钥
     */
    public static byte[] decryptBytes(byte[] iv, byte[] encryptedData, byte[] encryptKey) {
        // Unlike encryptBytes, failures here are only printed as stack traces and not sent to
        // Logger. The return value on failure is still null.
        IvParameterSpec ivps = null;
        try {
            if (iv != null) {
                ivps = new IvParameterSpec(iv);
            } else {
                ivps = new IvParameterSpec(ZERO_IV);
            }
            // 创建密钥
            DESKeySpec dks = new DESKeySpec(encryptKey);
            // 创建密钥工厂
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // 生产密钥
            SecretKey sk = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, sk, ivps);
            return cipher.doFinal(encryptedData);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
