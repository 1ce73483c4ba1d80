package kd.ebg.receipt.common.framework.receipt.util;

import java.lang.reflect.Field;
import java.util.Properties;

import kd.ebg.receipt.common.framework.context.RequestContextUtils;

/**
 * Stands in for the receipt host's settings builder: fills each field of a settings class from
 * the bank login's setting of the same name.
 */
public class EBConfigBuilder {
    private static final EBConfigBuilder INSTANCE = new EBConfigBuilder();

    public static EBConfigBuilder getInstance() {
        return INSTANCE;
    }

    public <T> T buildConfig(Class<T> type, String bankLoginId) {
        Properties settings = RequestContextUtils.getBankLogin(bankLoginId);
        try {
            T config = type.getDeclaredConstructor().newInstance();
            for (Field field : type.getDeclaredFields()) {
                field.setAccessible(true);
                field.set(config, settings.getProperty(field.getName()));
            }
            return config;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
