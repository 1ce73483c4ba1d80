package kd.ebg.egf.common.utils.string;

import java.io.UnsupportedEncodingException;

/**
 * Stands in for the receipt host's fixed-length formatter: lengths are bytes of the charset.
 */
public class StringFormater {

    public static String formatLen(String orgStr, int length, boolean padLeft, char pad, String encoding)
            throws UnsupportedEncodingException {
        int padCount = (length - orgStr.getBytes(encoding).length) / String.valueOf(pad).getBytes(encoding).length;
        String padding = String.valueOf(pad).repeat(Math.max(0, padCount));
        return padLeft ? padding + orgStr : orgStr + padding;
    }
}
