/*
 * Computes an HMAC over MD5 of a message under a key, both taken as UTF-8 text, and returns the
 * 16-byte tag as 32 lowercase hex digits. hmacMd5Hex builds the inner and outer padded keys,
 * hashes the inner key with the message, then hashes the outer key with that inner digest.
 * toHexString formats the final digest.
 */
package com.garsaren.client.api.crypto;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class HmacUtil {

    public static String hmacMd5Hex(String message, String key) {

        // HMAC: inner and outer padded keys

        int blocksize = 64;
        // The key is used as is and zero-filled to the 64-byte MD5 block. A key longer than 64
        // bytes makes Arrays.fill throw IllegalArgumentException, so keys must be at most 64 UTF-8
        // bytes.
        byte[] ipad = new byte[blocksize];
        byte[] opad = new byte[blocksize];
        byte[] keyBytes;
        byte[] messageBytes;

        try {
            keyBytes = key.getBytes("UTF-8");
            messageBytes = message.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            keyBytes = key.getBytes();
            messageBytes = message.getBytes();
        }

        // Positions past the key get 0 XOR 0x36, which is 0x36, matching a zero-padded key. The
        // loop below XORs the actual key bytes into the front.
        Arrays.fill(ipad, keyBytes.length, blocksize, (byte) 0x36);

        Arrays.fill(opad, keyBytes.length, blocksize, (byte) 0x5c);

        for (int i = 0; i < keyBytes.length; i++) {
            ipad[i] = (byte) (keyBytes[i] ^ 0x36);
            opad[i] = (byte) (keyBytes[i] ^ 0x5c);
        }

        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Returns null when MD5 is not available.
            return null;
        }
        md.update(ipad);
        md.update(messageBytes);
        byte[] dg = md.digest();

        md.reset();
        md.update(opad);
        // 16 is the MD5 digest length, so the whole inner digest is fed into the outer hash.
        md.update(dg, 0, 16);
        return toHexString(md.digest());

    }

    public static String toHexString(byte[] b) {
        // Null input returns null rather than an empty string.
        if (b == null) {
            return null;
        } else {
            StringBuffer sb = new StringBuffer(b.length * 2);
            for (int i = 0; i < b.length; i++) {
                int v = b[i] & 0xFF;
                if (v < 16)
                    sb.append("0");  // higher nibble is zero
                sb.append(Integer.toString(v, 16));
            }
            return sb.toString();
        }
    }

}
