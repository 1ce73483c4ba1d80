package kd.ebg.receipt.common.framework.bank.meta.template;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Stands in for the receipt host's metadata base: the bank version's names and built-in defaults.
 */
@Getter
@Setter
public abstract class FBEMetaDataTemplate {
    private String exchangeProtocol;
    private int timeOut;
    private String charSet;
    private String bankName;
    private String bankVersionID;
    private String bankShortName;
    private String bankVersionName;
    private String description;
    private List<String> keyNames;
}
