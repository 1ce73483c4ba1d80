package kd.ebg.egf.common.framework.bank.api;

/**
 * Stands in for the receipt host's batch sequence id creator type.
 */
public interface IBankBatchSeqIDCreator {
}
