package kd.ebg.receipt.business.receipt.atom;

/**
 * Stands in for the receipt host's base of a task service.
 */
public abstract class AbstractBankReceiptHandleImpl implements IBankReceiptHandle {
}
