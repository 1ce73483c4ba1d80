package kd.ebg.egf.common.framework.bank.info;

import kd.ebg.egf.common.model.bank.BankAcnt;
import lombok.Data;

/**
 * Stands in for the receipt host's request header.
 */
@Data
public class BankHeader {
    private BankAcnt acnt;
}
