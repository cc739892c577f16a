/*
 * Reversibly scrambles strings: each character is XORed with a repeating six-character key and the
 * result is Base64-encoded, while decrypt undoes the two steps in reverse order.
 */
package com.tellato.gallery_library.helpers;

import android.util.Base64;

public class Pass {

    public static String encrypt(String data) {
        return Base64.encodeToString(Password.encryptDecrypt(data).getBytes(), Base64.DEFAULT);
    }

    public static class Password {

        public static String encryptDecrypt(String input) {
            char[] key = {'K', 'E', 'Y', 'K', 'E', 'Y'};  // Can be any chars, and any size array
            StringBuilder output = new StringBuilder();
            // The key index wraps by modulo, so position 7 uses key[1]; running this method twice
            // on a string gives the string back.
            for (int i = 0; i < input.length(); i++) {
                output.append((char) (input.charAt(i) ^ key[i % key.length]));
            }
            return output.toString();
        }
    }

    public static String decrypt(String data) {
        return Password.encryptDecrypt(new String(Base64.decode(data, Base64.DEFAULT)));
    }
}
