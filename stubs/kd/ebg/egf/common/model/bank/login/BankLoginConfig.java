package kd.ebg.egf.common.model.bank.login;

import java.util.List;

import lombok.Data;

/**
 * Stands in for the receipt host's bank login field: its key, name, default and form settings.
 */
@Data
public class BankLoginConfig {
    private String key;
    private String name;
    private String desc;
    private String defaultValue;
    private boolean nullable;
    private boolean readOnly;
    private String type = "string";
    private List<String> optionNames;
    private List<String> optionValues;
    private boolean multiSelect;

    public BankLoginConfig set2Nullable() {
        nullable = true;
        return this;
    }

    public BankLoginConfig set2ReadOnly() {
        readOnly = true;
        return this;
    }

    public BankLoginConfig set2Integer() {
        type = "integer";
        return this;
    }

    public BankLoginConfig set2IntegerPort() {
        type = "port";
        return this;
    }
}
