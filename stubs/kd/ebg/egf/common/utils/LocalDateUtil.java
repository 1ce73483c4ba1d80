package kd.ebg.egf.common.utils;

import java.time.LocalDate;

/**
 * Stands in for the receipt host's date helper.
 */
public class LocalDateUtil {

    public static String formatDate(LocalDate date) {
        return date.toString();
    }
}
