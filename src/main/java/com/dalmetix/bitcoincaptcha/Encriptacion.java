/*
 * Encrypts strings with a cipher whose key, IV, algorithm name and transformation are read from
 * string resources, and returns the result as lowercase hex. init must run before Enc, since Enc
 * builds the key and IV from the stored strings. Enc pads the text with NUL characters to a
 * multiple of 16, encrypts it in one doFinal call, and hex-encodes the bytes. hexToBytes turns
 * such hex back into bytes.
 */
package com.dalmetix.bitcoincaptcha;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Encriptacion {

    public static Context context;
    private static String llave = "";
    private static String vector = "";
    private static IvParameterSpec ivSpec;
    private static String algorithmName = "";
    private static String transformation = "";

    public static void init(Context c){
        llave = c.getString(R.string.k1);
        vector = c.getString(R.string.iv);
        algorithmName = c.getString(R.string.s1);
        transformation = c.getString(R.string.s2);
    }

    public static String Enc(String texto) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The IV and key bytes come from getBytes() with the platform's default charset. A new
        // spec and cipher are built on every call.
        ivSpec = new IvParameterSpec(vector.getBytes());
        SecretKeySpec newKey = new SecretKeySpec(llave.getBytes(), algorithmName);
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, newKey, ivSpec);
        // Padding counts characters, not bytes, so text with multi-byte characters can encode to a
        // byte length that is not a multiple of 16.
        return toHex(cipher.doFinal(pad(texto).getBytes()));
    }

    // Appends NUL characters up to the next multiple of 16
    private static String pad(String texto) {
        // Always adds 1 to 16 NULs: a 5-character text gets 11, and a 16-character text gets a
        // full extra 16.
        int relleno = 16 - texto.length() % 16;
        for(int i = 0; i < relleno; i++) texto = texto + '\0';
        return texto;
    }

    /**
     * Returns null for null input or input shorter than 2 characters, and an odd trailing
     * character is ignored. For example, "0aff" gives {10, -1}. A non-hex pair throws
     * NumberFormatException.
     */
    public static byte[] hexToBytes(String src) {
        byte[] res = null;
        if (src == null) return null;
        if (src.length() < 2) return null;
        int n = src.length() / 2;
        res = new byte[n];
        for (int i = 0; i < n; i++) {
            String sub = src.substring(i * 2, i * 2 + 2);
            res[i] = (byte) (Integer.parseInt(sub, 16));
        }
        return res;
    }

    private static String toHex(byte[] buf) {
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            // Masking maps the signed byte to 0 to 255: byte -1 becomes 255, which is written as
            // "ff".
            int value = (buf[i] & 0xff);
            // Values below 16 get a leading zero, so every byte takes exactly two digits: 10
            // becomes "0a".
            if (value < 16)
                result.append("0");
            result.append(Integer.toHexString(value));
        }
        return result.toString();
    }
}
