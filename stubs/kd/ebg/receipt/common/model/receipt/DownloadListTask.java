package kd.ebg.receipt.common.model.receipt;

import java.time.LocalDate;

import lombok.Data;

/**
 * Stands in for the receipt host's download task: one account and day.
 */
@Data
public class DownloadListTask {
    private long id;
    private String bankVersionId;
    private String accNo;
    private LocalDate transDate;
}
