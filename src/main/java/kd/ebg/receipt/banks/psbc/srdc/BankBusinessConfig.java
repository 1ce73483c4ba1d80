package kd.ebg.receipt.banks.psbc.srdc;

import kd.ebg.receipt.common.framework.properties.BankPropertyConfig;

/**
 * The property settings of this bank version; it adds none to the framework's.
 */
public class BankBusinessConfig extends BankPropertyConfig {
}
