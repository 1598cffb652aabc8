/*
 * Converts between strings, byte arrays and hex text. bytesToHex and hexToBytes form the byte
 * codec: two hex digits per byte, uppercase on output, either case accepted on input. The string
 * helpers map each char through its numeric value. encodePaddedHex and stripTrailingZeroBytes add
 * and remove the trailing 00 pairs that DesUtil uses to fill whole 8-byte blocks.
 */
package com.garsaren.client.api.crypto;

import java.io.UnsupportedEncodingException;

public class HexUtil {

    /**
     * 把字符转成 byte
     */
    public static Byte toByte(Character c) {
        return Integer.valueOf((int) c).byteValue();
    }

    /**
     * 把int型补成16进制的字符串
     *
     * @param num 要转成16进制的数
     * @param len 字节个数，补齐后的字符串长度为 len 的两倍
     */
    private static String padHex(int num, int len) {
        // len counts bytes, so the target width is 2*len digits. For example, num 0x1a with len 2
        // gives "001a"; a hex string already longer than the target is returned uncut.
        int left = len << 1;
        String hexString = Integer.toHexString(num) == null ? "" : Integer.toHexString(num);
        int paddingLeft = left - hexString.length();
        if (paddingLeft > 0) {
            for (int i = 0; i < paddingLeft; i++) {
                hexString = "0" + hexString;
            }
        }

        return hexString;
    }

    /**
     * 把byte数组转成16进制的字符串
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        int len = bytes != null ? bytes.length : 0;
        for (int i = 0; i < len; i++) {
            // Masking with 0xFF maps a negative byte into 0..255, so -1 gives "ff" rather than
            // "ffffffff". Single-digit results get a leading zero, so every byte yields exactly
            // two digits.
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex != null && hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * 把16进制字符串转byte数组
     */
    public static byte[] hexToBytes(String str) {
        byte bytes[] = null;
        if (null == str) {
        } else {
            // Returns null for null input. Each pair of digits becomes one byte, and an odd final
            // digit is ignored because the length is halved; for example, "1F0" gives {0x1F}. "FF"
            // parses to 255, which byteValue stores as -1.
            bytes = new byte[str.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                Integer integer = Integer.valueOf(str.substring(i * 2, i * 2 + 2), 16);
                Byte b = integer.byteValue();
                bytes[i] = b;
            }
        }
        return bytes;
    }

    public static String stringToHex(String data) {
        String results;
        if (data == null) {
            results = "";
        } else {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < data.length(); i++) {
                Character c = data.charAt(i);
                // toHexString adds no leading zero, so chars below 0x10 give one digit and chars
                // above 0xFF give up to four; 'A' gives "41" but '\n' gives "a". Because of this,
                // the output cannot always be split back into chars.
                String hexStr = Integer.toHexString(c);
                sb.append(hexStr);
            }
            results = sb.toString();
        }
        return results;
    }

    /**
     * Produces the same output as stringToHex, but builds it by string concatenation.
     */
    public static String stringToHexConcat(String data) {
        String results;
        if (data == null) {
            results = "";
        } else {
            results = "";
            for (int i = 0; i < data.length(); i++) {
                Character c = data.charAt(i);
                String hexStr = Integer.toHexString(c);
                results += hexStr;
            }
        }
        return results;
    }

    public static String hexToString(String hex) {
        String result;
        if (hex == null) {
            result = "";
        } else {
            result = "";
            for (int i = 0; i < hex.length() / 2; i++) {
                Integer integer = Integer.valueOf(hex.substring(i * 2, i * 2 + 2), 16);
                // Pairs of 0x80 and above become negative bytes, and casting those to char
                // sign-extends, so "e4" becomes char 0xFFE4. Pairs below 0x80 map to the same char
                // value; for example, "41" gives 'A'.
                Byte b = toByte((char) (integer.byteValue()));
                result += (char) b.byteValue();
            }
        }
        return result;
    }

    /**
     * 返回的 hex 字符串, 属性 bytes 的长度是 8(字节单位) 的整数倍
     */
    public static String encodePaddedHex(String candText) throws UnsupportedEncodingException {
        String results;
        if (candText == null) {
            results = "";
        } else {
            // Produces lowercase hex of the UTF-8 bytes and also prints that hex to standard
            // output.
            String hexStr = bytesToHex(candText.getBytes("utf-8")).toLowerCase();
            System.out.println("" + hexStr);
            // 填充的字节个数为：ceil(hexStr.length() / 8) * 8 - hexStr.length() / 2
            int fillByteLen = (8 + hexStr.length() - 1) / 8 * 8 - hexStr.length() / 2;
            // For n bytes this appends (2n+7)/8*8 - n zero bytes. For example, 3 bytes get 5
            // (total 8), 8 bytes get 8 (total 16) and 10 bytes get 14 (total 24), so the result is
            // always whole 8-byte blocks.
            for (int i = 0; i < fillByteLen; i++) {
                hexStr += "00";
            }
            hexStr = hexStr.toLowerCase();
            results = hexStr;
        }
        return results;
    }

    /**
     * 分多次，每次去掉最后 16 进制的2个字符，如果最后 16 进制的2个字符为 '00'，则继续去掉最后 16 进制的2个字符，直到最后 16 进制的2个字符不为 '00' 时终止去掉字符
     *
     * @param text 16 进制字符串
     * @return 去掉 16 进制的字串 '00'
     */
    public static String stripTrailingZeroBytes(String text) {
        if (text != null) {
            String lastHex = "";
            String processText = text;
            // Scans pairs from the last one toward the second and stops at the first pair that is
            // not "00". The first pair is never examined, so "0000" becomes "00" and "41420000"
            // becomes "4142". Each removed pair is printed.
            for (int i = text.length() / 2 - 1; i > 0; i--) {
                lastHex = text.substring(2 * i, 2 * i + 2);
                if ("00".equals(lastHex)) {
                    processText = text.substring(0, 2 * i);
                    System.out.println(lastHex);
                } else {
                    break;
                }
            }
            return processText;
        }
        // Null input returns an empty string.
        return "";
    }
}
