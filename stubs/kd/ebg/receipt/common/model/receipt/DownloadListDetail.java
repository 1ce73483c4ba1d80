package kd.ebg.receipt.common.model.receipt;

import java.time.LocalDate;

import lombok.Data;

/**
 * Stands in for the receipt host's receipt file of a task: the bank's file link and the name it
 * is stored under.
 */
@Data
public class DownloadListDetail {
    private long refId;
    private String accNo;
    private LocalDate transDate;
    private String fileLink;
    private String fileName;
}
