package kd.ebg.receipt.business.receipt.atom;

import kd.ebg.egf.common.framework.communication.AbstractMessageImpl;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;

/**
 * Stands in for the receipt host's base of a receipt request to the front machine.
 */
public abstract class AbstractBankReceiptImpl extends AbstractMessageImpl<BankReceiptRequest, BankReceiptResponseEB> {
}
