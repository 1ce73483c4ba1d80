package kd.ebg.receipt.common.framework.receipt.util;

import java.nio.file.Paths;

import kd.ebg.receipt.common.framework.context.RequestContextUtils;

/**
 * Stands in for the receipt host's receipt folders, under the bank login's setting backupPath.
 */
public class FileStorageUtil {

    public static String getFileBakPath(String bankLoginId) {
        return Paths.get(RequestContextUtils.getBankParameterValue("backupPath"), bankLoginId).toString();
    }

    public static String getFileBakPathByAccNoAndDate(String bankVersionId, String accNo, String date) {
        return Paths.get(RequestContextUtils.getBankParameterValue("backupPath"), bankVersionId, accNo, date).toString();
    }
}
