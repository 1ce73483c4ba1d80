package kd.ebg.egf.common.framework.conf;

import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * Stands in for the receipt host's bank login field factory.
 */
public class BankLoginConfigUtil {

    public static BankLoginConfig getBankLoginConfig(String key, String name) {
        return getBankLoginConfig(key, name, "");
    }

    public static BankLoginConfig getBankLoginConfig(String key, String name, String defaultValue) {
        return getBankLoginConfig(key, name, "", defaultValue);
    }

    public static BankLoginConfig getBankLoginConfig(String key, String name, String desc, String defaultValue) {
        return getBankLoginConfig(key, name, desc, defaultValue, false);
    }

    public static BankLoginConfig getBankLoginConfig(String key, String name, String desc, String defaultValue,
            boolean readOnly) {
        BankLoginConfig config = new BankLoginConfig();
        config.setKey(key);
        config.setName(name);
        config.setDesc(desc);
        config.setDefaultValue(defaultValue);
        config.setReadOnly(readOnly);
        return config;
    }

    public static BankLoginConfig getBankLoginConfig(String key, String name, String defaultValue, boolean readOnly,
            boolean nullable) {
        BankLoginConfig config = getBankLoginConfig(key, name, "", defaultValue, readOnly);
        config.setNullable(nullable);
        return config;
    }

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, MultiLangEnumBridge desc,
            List<MultiLangEnumBridge> optionNames, List<String> optionValues, String defaultValue, boolean readOnly,
            boolean nullable, boolean multiSelect) {
        BankLoginConfig config = getBankLoginConfig(key, name.getDescription(), defaultValue, readOnly, nullable);
        config.setDesc(desc.getDescription());
        config.setOptionNames(optionNames.stream().map(MultiLangEnumBridge::getDescription).collect(Collectors.toList()));
        config.setOptionValues(optionValues);
        config.setMultiSelect(multiSelect);
        return config;
    }
}
