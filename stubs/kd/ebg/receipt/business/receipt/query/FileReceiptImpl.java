package kd.ebg.receipt.business.receipt.query;

import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * Stands in for the receipt host's own file receipt service, which bank versions list in their
 * metadata; the host runs it, not the bank version.
 */
public class FileReceiptImpl implements IBankService {

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "FileReceipt";
    }

    @Override
    public String getBizDesc() {
        return "";
    }
}
