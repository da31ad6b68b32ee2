/*
 * Thin static pass-through to android.util.Base64, whose constants, such as NO_WRAP, are the
 * flags. decode throws IllegalArgumentException on bad input.
 */
package pl.bramevex.myconf.update;

import android.util.Base64;

/**
 * Decodes Base64 text (signatures, embedded images) and encodes vote tokens, with android.util.Base64 flags.
 */
public class Base64Decoder {

    public static byte[] decode(String text, int flags) {
        return Base64.decode(text, flags);
    }

    public static String encode(byte[] data, int flags) {
        return Base64.encodeToString(data, flags);
    }
}
