package kd.ebg.egf.common.framework.bank.info;

import lombok.Data;

/**
 * Stands in for the receipt host's bank response code and message.
 */
@Data
public class BankResponse {
    private String responseCode;
    private String responseMessage;
}
