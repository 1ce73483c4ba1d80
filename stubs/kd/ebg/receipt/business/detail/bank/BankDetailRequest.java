package kd.ebg.receipt.business.detail.bank;

import java.time.LocalDate;

import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.model.bank.BankAcnt;
import lombok.Data;

/**
 * Stands in for the receipt host's detail query request.
 */
@Data
public class BankDetailRequest {
    private BankHeader header;
    private LocalDate startDate;
    private LocalDate endDate;

    public BankAcnt getAcnt() {
        return header.getAcnt();
    }
}
