/*
 * Reversibly scrambles strings by XOR-ing their UTF-8 bytes with a repeating key and wrapping the
 * result in URL-safe Base64. The key is applied from the last byte toward the first, so encode and
 * decode must use the same key. decode and encode use the class's built-in key.
 */
package com.melnotia.maimai.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class XorCipher {
    private static final String DEFAULT_KEY = "";

    public static final String decode(String str) {
        try {
            // A null from decodeWithKey makes the String constructor throw, and that exception is
            // caught here and turned into null.
            return new String(XorCipher.decodeWithKey(str, DEFAULT_KEY));
        } catch (Exception e) {
            return null;
        }
    }

    public static final String encode(String str) {
        try {
            return XorCipher.encodeWithKey(str, DEFAULT_KEY);
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Because XOR undoes itself, this is the inverse of encodeWithKey: the Base64 is removed
     * first, then the same key walk restores the bytes. Any failure, such as bad Base64, is
     * printed and null is returned.
     */
    public static String decodeWithKey(String enString, String key) {
        try {
            byte[] a = Base64.decode(enString.getBytes(), Base64.URL_SAFE);
            byte[] b = new byte[a.length];

            byte[] keys = key.getBytes();
            // Key bytes pair with data bytes counted from the end. With 5 data bytes and a 2-byte
            // key k0 k1, positions 4, 3, 2, 1, 0 are XORed with k0, k1, k0, k1, k0.
            for (int i = a.length - 1, j = 0; i >= 0; i--) {
                b[i] = (byte) (a[i] ^ keys[j++]);
                if (j == keys.length)
                    j = 0;
            }
            return new String(b, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static String encodeWithKey(String desString, String key) {
        try {
            byte[] a = desString.getBytes("utf-8");
            byte[] b = new byte[a.length];

            byte[] keys = key.getBytes();

            for (int i = a.length - 1, j = 0; i >= 0; i--) {
                b[i] = (byte) (a[i] ^ keys[j++]);
                if (j == keys.length)
                    j = 0;
            }
            return new String(Base64.encode(b, Base64.URL_SAFE));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
