package kd.ebg.receipt.common.framework.properties;

/**
 * Stands in for the receipt host's base of a bank version's own property settings.
 */
public class BankPropertyConfig {
}
