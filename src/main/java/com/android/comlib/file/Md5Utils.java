/*
 * Produces lowercase hex MD5 digests of strings through a lazily created shared instance.
 */
package com.android.comlib.file;

import com.android.comlib.utils.LogUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Md5Utils
 */
public class Md5Utils {
    private static final String TAG = "MD5";
    private static final String ALGORITHM = "MD5";
    private static volatile Md5Utils sInstance;
    private static char HEX_DIGITS[] = {'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    /**
     * Digest created once when the class loads; if the algorithm is unavailable the failure is
     * only logged and the field stays null.
     */
    private static MessageDigest sDigest;

    static {
        try {
            sDigest = MessageDigest.getInstance(ALGORITHM);
        } catch (NoSuchAlgorithmException e) {
            LogUtil.error(TAG, "Get MD5 Digest failed.");
        }
    }

    public static Md5Utils getInstance() {
        if (sInstance == null) {
            synchronized (Md5Utils.class) {
                if (sInstance == null) {
                    sInstance = new Md5Utils();
                }
            }
        }
        return sInstance;
    }

    /**
     * 计算md5摘要
     *
     * @param origin
     * @return
     */
    public String md5(String origin) {
        String resultString = null;
        try {
            // A fresh MessageDigest is made per call, so concurrent callers share no digest state.
            // The string is encoded with the platform default charset and must not be null.
            MessageDigest md = MessageDigest.getInstance(ALGORITHM);
            byte[] digest = md.digest(origin.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Masking with 0xFF removes sign extension, and single-digit values get a leading
                // zero, e.g. byte 0x0A gives "a", appended as "0a", so 16 digest bytes yield 32
                // characters.
                String hexString = Integer.toHexString(0xFF & digest[i]);
                if (hexString.length() == 1)
                    sb.append("0" + hexString);
                if (hexString.length() != 1)
                    sb.append(hexString);
            }
            resultString = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return resultString;
    }
}
