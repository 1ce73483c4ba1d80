package kd.ebg.egf.common.constant;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * Stands in for the receipt host's option names.
 */
public class PropertiesOptions {
    public static final MultiLangEnumBridge YES_NAME = new MultiLangEnumBridge("是", "PropertiesOptions_0", "ebg-egf-common");
    public static final MultiLangEnumBridge NO_NAME = new MultiLangEnumBridge("否", "PropertiesOptions_1", "ebg-egf-common");
}
