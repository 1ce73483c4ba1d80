package kd.ebg.receipt.common.core.utils;

import java.util.Arrays;
import java.util.stream.Collectors;

import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Stands in for the receipt host's string helper.
 */
public class EBGStringUtils {

    public static boolean isEmpty(String str) {
        return StringUtils.isEmpty(str);
    }

    public static String catWithSpace(String... parts) {
        return Arrays.stream(parts).filter(StringUtils::isNotEmpty).collect(Collectors.joining(" "));
    }
}
