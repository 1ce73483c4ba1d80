package kd.ebg.egf.common.framework.bank.api;

/**
 * Stands in for the receipt host's service type: every class that the metadata lists is one.
 */
public interface IBankService {

    String getDeveloper();

    String getBizCode();

    String getBizDesc();
}
