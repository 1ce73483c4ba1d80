package kd.ebg.receipt.business.receipt.bank.task;

import java.util.List;

import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Stands in for the receipt host's answer of a receipt service: the receipt files it listed or
 * downloaded.
 */
@Getter
@AllArgsConstructor
public class BankReceiptHandleResponseEB {
    private List<DownloadListDetail> data;

    public static BankReceiptHandleResponseEB success(List<DownloadListDetail> data) {
        return new BankReceiptHandleResponseEB(data);
    }
}
