package kd.ebg.receipt.business.detail.atomic;

import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.receipt.business.detail.bank.BankDetailRequest;
import kd.ebg.receipt.business.detail.bank.EBBankDetailResponse;

/**
 * Stands in for the receipt host's detail query type.
 */
public interface IDetail extends IBankService {

    EBBankDetailResponse detail(BankDetailRequest request);
}
