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

public class ABCDE {

    public static Context context;
    private static String FX = "";
    private static String FXX = "";
    private static IvParameterSpec ivSpec;
    private static String algorithmName = "";
    private static String transformation = "";

    public static void init(Context c){
        FX = c.getString(R.string.k1);
        FXX = c.getString(R.string.iv);
        algorithmName = c.getString(R.string.s1);
        transformation = c.getString(R.string.s2);
    }

    public static String Enc(String C) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        ivSpec = new IvParameterSpec(FXX.getBytes());
        byte[] b = FX.getBytes();
        SecretKeySpec newKey = new SecretKeySpec(b, algorithmName);
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, newKey, ivSpec);
        String a = pad(C);
        String b2 = toHex(cipher.doFinal(a.getBytes()));
        return b2;
    }

    // Appends NUL characters up to the next multiple of 16
    private static String pad(String C) {
        int AA = 16 - C.length() % 16;
        for(int ia = 0; ia < AA; ia++) C = C + '\0';
        return C;
    }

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
            int value = (buf[i] & 0xff);
            if (value < 16)
                result.append("0");
            result.append(Integer.toHexString(value));
        }
        return result.toString();
    }
}
