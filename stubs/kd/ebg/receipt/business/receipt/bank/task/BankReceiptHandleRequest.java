package kd.ebg.receipt.business.receipt.bank.task;

import java.time.LocalDate;

import lombok.Data;

/**
 * Stands in for the receipt host's task handed to a receipt service.
 */
@Data
public class BankReceiptHandleRequest {
    private long taskId;
    private Integer taskStatus;
    private String bankLoginId;
    private String bankVersionId;
    private String accNo;
    private LocalDate transDate;
}
