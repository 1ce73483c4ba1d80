package kd.ebg.receipt.common.framework.services.receipt;

/**
 * Stands in for the receipt host's receipt information store; this bank version only fetches it.
 */
public class EBCReceiptInfoJsonService {
}
