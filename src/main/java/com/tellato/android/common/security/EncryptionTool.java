package com.tellato.android.common.security;

import javax.crypto.SecretKey;

/**
 * Encryption of stored bitmaps. Left without a working cipher on purpose (the project does not
 * rebuild the code's hidden-data scheme): both calls refuse, so BitmapTools' encodeBitmap writes
 * nothing and decodeBitmap gives null.
 */
public class EncryptionTool {

    private EncryptionTool() {
    }

    /**
     * Always throws UnsupportedOperationException, whatever the key, data or iv.
     */
    public static byte[] encodeFile(SecretKey key, byte[] data, byte[] iv) throws Exception {
        throw new UnsupportedOperationException("Encrypted files are not supported");
    }

    /**
     * Always throws too, so no stored file can be read back.
     */
    public static byte[] decodeFile(SecretKey key, byte[] data, byte[] iv) throws Exception {
        throw new UnsupportedOperationException("Encrypted files are not supported");
    }
}
