/*
 * Stateless helpers: SHA-256 hashing to lowercase hex, HMAC-SHA256 over UTF-8 text, and cutting
 * the date out of a timestamp.
 */
package app.volc.visual.sign;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Hashing and HMAC for the request signature. */
public final class SignUtil {
    private SignUtil() {}

    public static String sha256Hex(String content) {
        try {
            return toHex(MessageDigest.getInstance("SHA-256").digest(content.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so the checked exception is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    public static byte[] hmacSha256(byte[] key, String content) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
    }

    public static String toHex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        // b & 0xff turns a signed byte into 0 to 255, so -1 becomes 255 and prints as ff; %02x
        // pads 10 to 0a.
        for (byte b : bytes) out.append(String.format("%02x", b & 0xff));
        return out.toString();
    }

    /** The date part ("yyyyMMdd") of an x-date. */
    public static String shortDate(String date) {
        // Takes the first eight characters; a shorter string throws.
        return date.substring(0, 8);
    }

    /** Long-term keys sign without a session token. */
    public static String sessionToken() {
        return "";
    }
}
