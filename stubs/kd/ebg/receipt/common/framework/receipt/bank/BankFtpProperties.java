package kd.ebg.receipt.common.framework.receipt.bank;

import lombok.Data;

/**
 * Stands in for the receipt host's receipt settings of a bank login: the way (sftp or
 * bank_login) and the bank's SFTP server.
 */
@Data
public class BankFtpProperties {
    private String receiptAchieveWay;
    private String ftpHost;
    private String ftpPort;
    private String ftpUser;
    private String ftpPassword;
    private String ftpPath;
}
