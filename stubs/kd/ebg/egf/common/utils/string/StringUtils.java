package kd.ebg.egf.common.utils.string;

/**
 * Stands in for the receipt host's string helper.
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
