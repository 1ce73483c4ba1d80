package kd.ebg.receipt.banks.psbc.srdc.constant;

/**
 * Constants of this bank version.
 */
public class PsbcdcConstant {

    /**
     * The metadata test expects getBankVersionName() to give this same text.
     */
    public static final String VERSION_NAME = "中国邮政储蓄银行直联系统";
}
