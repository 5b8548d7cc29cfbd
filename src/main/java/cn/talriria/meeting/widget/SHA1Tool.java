/*
 * Computes the SHA-1 digest of a string's UTF-8 bytes and returns it as lowercase hexadecimal.
 */
package cn.talriria.meeting.widget;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 摘要（小写十六进制），用于融云接口签名
 */
public class SHA1Tool {

    public static String SHA1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte to two lowercase digits, for example 10 becomes 0a and -1
                // becomes ff. A 20-byte digest therefore yields 40 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // The Java platform must always provide SHA-1, so this checked exception is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
