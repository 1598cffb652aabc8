/*
 * Encrypts text to hex and decrypts hex back to text with single DES in CBC mode without padding,
 * using the fixed ZERO_IV and a key given as hex. encrypt encodes the text as UTF-8, pads it with
 * zero bytes to whole blocks through HexUtil.encodePaddedHex, encrypts it, and returns uppercase
 * hex. decrypt takes the reverse path through DesHexCipher.decryptHex and strips trailing 00 pairs
 * before decoding, while decryptToText decrypts directly and leaves the padding in place. The
 * byte-level methods declare their checked exceptions; the string-level paths end in an empty
 * string when those occur.
 */
package com.garsaren.client.api.crypto;

import com.garsaren.client.util.Logger;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesUtil {

    /**
     * Must match DesHexCipher's transformation, because encrypt uses encryptBytes in this class
     * while decrypt hands the work to DesHexCipher.
     */
    private static final String TRANSFORMATION = "DES/CBC/NoPadding";

    private static final byte[] ZERO_IV = {0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * For example, 3 UTF-8 bytes are padded with 5 zero bytes to one 8-byte block, giving 16 hex
     * digits of ciphertext. If the key decodes to fewer than 8 bytes, DESKeySpec throws
     * InvalidKeyException, which is caught, and an empty string is returned.
     */
    public static String encrypt(String data, String key) {
        try {
            String fillHex = HexUtil.encodePaddedHex(data);
            byte[] dataBytes = HexUtil.hexToBytes(fillHex);
            byte[] keyBytes = HexUtil.hexToBytes(key);
            // Prints the padded data length and the key length, in bytes, to standard output on
            // every call.
            System.out.println("" + dataBytes.length);
            System.out.println("" + keyBytes.length);
            byte[] encryptBytes = encryptBytes(dataBytes, keyBytes);
            return HexUtil.bytesToHex(encryptBytes);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return "";

    }

    /**
     * Encrypts a fixed JSON-like sample, decrypts it with decryptToText, and prints the input, the
     * hex ciphertext and the recovered text.
     */
    public static void main(String argv[]) throws Exception {
        String data = "{\"transDate\":\"2017-02-17\",\"orderType\":\"1\",\"currentPage\":\"1\"}";
        String key = "";
        String encryptHex = "";
        encryptHex = DesUtil.encrypt(data, key);
        String decryptHex = DesUtil.decryptToText(encryptHex, key);

        System.out.println("" + data);
        System.out.println("" + encryptHex);
        System.out.println("" + decryptHex);
    }

    /**
     * content must already be a multiple of 8 bytes. Unlike DesHexCipher.encryptBytes, this
     * version always uses ZERO_IV and lets every checked exception reach the caller.
     */
    public static byte[] encryptBytes(byte[] content, byte[] encryptKey)
            throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException,
            NoSuchAlgorithmException, InvalidKeySpecException, InvalidAlgorithmParameterException,
            NoSuchPaddingException {
        IvParameterSpec ivps = new IvParameterSpec(ZERO_IV);
        // 创建密钥
        DESKeySpec dks = new DESKeySpec(encryptKey);
        // 创建密钥工厂
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        // 生产密钥
        SecretKey sk = keyFactory.generateSecret(dks);

        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, sk, ivps);
        return cipher.doFinal(content);
    }

    /**
     * Both arguments are hex strings. Trailing zero bytes are removed before decoding, so
     * plaintext that itself ended in zero bytes loses them too. The bytes are decoded with the
     * platform default charset, while encrypt encodes with UTF-8, so non-ASCII text comes back
     * unchanged only when that default is UTF-8.
     */
    public static String decrypt(String des_result_data, String des_key_data) {
        String decrypt_data = DesHexCipher.decryptHex(des_result_data, des_key_data);
        Logger.info("garsaren", "DesUtil.decrypt_data: " + decrypt_data);
        // For example, "41420000" becomes "4142", which then decodes to "AB".
        String remove_fill_data = HexUtil.stripTrailingZeroBytes(decrypt_data);
        Logger.info("garsaren", "remove_fill_data: " + remove_fill_data);
        byte[] hexstring_2_string_data_bytes = HexUtil.hexToBytes(remove_fill_data);
        String hexstring_2_string_data = new String(hexstring_2_string_data_bytes);
        Logger.info("garsaren", "hexstring_2_string_data: " + hexstring_2_string_data);
        return hexstring_2_string_data;
    }

    /**
     * DES 解密
     *
     * @param decryptData 需要解密的数据
     * @param encryptKey  密钥
     */
    public static byte[] decryptBytes(byte[] decryptData, byte[] encryptKey)
            throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException,
            NoSuchAlgorithmException, InvalidKeySpecException, InvalidAlgorithmParameterException,
            NoSuchPaddingException {
        // Mirrors encryptBytes but in DECRYPT_MODE. decryptData must be a multiple of 8 bytes, or
        // doFinal throws IllegalBlockSizeException.
        IvParameterSpec ivps = new IvParameterSpec(ZERO_IV);
        // 创建密钥
        DESKeySpec dks = new DESKeySpec(encryptKey);
        // 创建密钥工厂
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        // 生产密钥
        SecretKey sk = keyFactory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, sk, ivps);
        return cipher.doFinal(decryptData);
    }

    /**
     * DES 解密
     * 密钥参数为16进制字符串
     *
     * @param cand       加密数据
     * @param decryptKey 密钥
     */
    public static String decryptToText(String cand, String decryptKey) {
        // Non-hex input throws NumberFormatException here, before the try block is reached.
        byte[] decryptData = HexUtil.hexToBytes(cand);
        byte[] encryptKey = HexUtil.hexToBytes(decryptKey);

        // Starts as an empty array, so a caught exception yields an empty string rather than a
        // null.
        byte[] plainTextByteArray = new byte[0];
        try {
            plainTextByteArray = decryptBytes(decryptData, encryptKey);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
        // Zero padding added by encrypt is not removed here, so the result may end in NUL
        // characters. Decoding uses the platform default charset.
        return new String(plainTextByteArray);
    }

}
