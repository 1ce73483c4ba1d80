package kd.ebg.receipt.common.framework.context;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the receipt host's request context: the bank logins' settings, and the one that
 * the current request runs for.
 */
public class RequestContextUtils {
    private static final Map<String, Properties> BANK_LOGINS = new ConcurrentHashMap<>();
    private static String currentBankLoginId;

    public static void setBankLogin(String bankLoginId, Properties settings) {
        BANK_LOGINS.put(bankLoginId, settings);
        currentBankLoginId = bankLoginId;
    }

    public static Properties getBankLogin(String bankLoginId) {
        return BANK_LOGINS.get(bankLoginId);
    }

    public static String getBankParameterValue(String key) {
        return getBankLogin(currentBankLoginId).getProperty(key);
    }

    public static String getCharset() {
        return getBankParameterValue("charset");
    }
}
