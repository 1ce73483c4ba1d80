package kd.ebg.receipt.common.core.utils;

import kd.bos.dataentity.resource.ResManager;

/**
 * Stands in for the receipt host's error message helper.
 */
public class ErrorMsgUtil {

    public static String getSFTPErrorMSG(String fileName, String message) {
        return String.format(ResManager.loadKDString("回单文件%1$s下载失败：%2$s", "ErrorMsgUtil_0", "ebg-receipt-common"),
                fileName, message);
    }
}
