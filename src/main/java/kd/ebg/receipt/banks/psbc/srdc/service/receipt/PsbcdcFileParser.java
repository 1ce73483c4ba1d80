package kd.ebg.receipt.banks.psbc.srdc.service.receipt;

/**
 * Reads the receipt number back out of the file name that BankReceiptFetchListImpl builds,
 * account-yyyyMMdd-receiptNo-uniqueSeq.pdf: the third part.
 */
public class PsbcdcFileParser {
    private String fileName;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getReceiptNo() {
        // 100012345678-20261201-R1-S1.pdf gives R1; a name with fewer than two dashes throws.
        return fileName.split("-")[2];
    }
}
