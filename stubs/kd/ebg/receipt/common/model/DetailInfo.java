package kd.ebg.receipt.common.model;

import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * Stands in for the receipt host's transaction detail line.
 */
@Data
public class DetailInfo {
    private String accNo;
    private String accName;
    private String oppAccNo;
    private String oppAccName;
    private String oppBankName;
    private LocalDate transDate;
    private LocalDateTime transTime;
    private String receiptNo;
    private String explanation;
    private String uniqueSeq;
}
