package kd.ebg.receipt.business.receipt.bank.frontProxy;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Stands in for the receipt host's receipt response from the front machine.
 */
@Getter
@AllArgsConstructor
public class BankReceiptResponseEB {
    private Object data;

    public static BankReceiptResponseEB success(Object data) {
        return new BankReceiptResponseEB(data);
    }
}
