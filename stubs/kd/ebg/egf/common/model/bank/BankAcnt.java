package kd.ebg.egf.common.model.bank;

import lombok.Data;

/**
 * Stands in for the receipt host's bank account.
 */
@Data
public class BankAcnt {
    private String accNo;
    private String accName;
}
