package kd.ebg.receipt.business.detail.atomic;

import kd.ebg.egf.common.framework.communication.AbstractMessageImpl;
import kd.ebg.receipt.business.detail.bank.BankDetailRequest;
import kd.ebg.receipt.business.detail.bank.EBBankDetailResponse;
import lombok.Getter;
import lombok.Setter;

/**
 * Stands in for the receipt host's base of a detail query: the message exchange and the paging
 * state.
 */
@Getter
@Setter
public abstract class AbstractDetailImpl extends AbstractMessageImpl<BankDetailRequest, EBBankDetailResponse> {
    private String currentPage;
    private boolean lastPage;
}
