/*
 * Registers the bank's receipt connector with the framework: default transport settings (TCP,
 * timeout 3, GBK), localized display names and search keywords, the login fields a user fills in,
 * and one receipt option. The login keys returned here are read back per request by key;
 * DetailImpl reads exchangeProtocol and exchangeUri through RequestContextUtils, so a renamed key
 * breaks those lookups. getBizImplClasses names the three service classes for file receipts, list
 * fetching and downloading, and no batch or detail sequence-ID creators are supplied.
 */
package kd.ebg.receipt.banks.psbc.srdc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.constant.PropertiesOptions;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.receipt.banks.psbc.srdc.constant.PsbcdcConstant;
import kd.ebg.receipt.banks.psbc.srdc.service.receipt.BankReceiptDownloadImpl;
import kd.ebg.receipt.banks.psbc.srdc.service.receipt.BankReceiptFetchListImpl;
import kd.ebg.receipt.business.receipt.query.FileReceiptImpl;
import kd.ebg.receipt.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.receipt.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.receipt.common.framework.properties.BankPropertyConfig;

public class PsbcSrdcMetaDateImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    /**
     * Keys of three optional login fields declared in getBankLoginExtraConfig; any code that reads
     * these values must use the same strings.
     */
    public final static String OUT_SYS_CODE = "Outsys_Code";
    public final static String GROUPNUM = "groupNum";
    public final static String TRANS_DATE = "transDate";

    @Override
    public void baseConfigInit() {

        // These defaults line up with the login form below: protocol default tcp (compared
        // case-insensitively where it is read), timeout default 3 in a field labelled in minutes,
        // and charset GBK, which the form makes read-only.
        setExchangeProtocol("TCP");
        setTimeOut(3);
        setCharSet("GBK");
    }


    @Override
    public void metaDataInit() {
        // The resource key PsbcSrdcMetaDateImpl_0 supplies the bank name, the description and the
        // first keyword, so editing that one resource changes all three.
        setBankName(ResManager.loadKDString("中国邮政储蓄银行", "PsbcSrdcMetaDateImpl_0", "ebg-receipt-banks-psbc-srdc", new Object[0]));
        setBankVersionID("PSBC_SRDC");
        setBankShortName("PSBC");
        setBankVersionName(PsbcdcConstant.VERSION_NAME);
        setDescription(ResManager.loadKDString("中国邮政储蓄银行", "PsbcSrdcMetaDateImpl_0", "ebg-receipt-banks-psbc-srdc", new Object[0]));

        // Two localized names under which the bank can be matched.
        setKeyNames(Lists.newArrayList(
                ResManager.loadKDString("中国邮政储蓄银行", "PsbcSrdcMetaDateImpl_0", "ebg-receipt-banks-psbc-srdc", new Object[0]),
                ResManager.loadKDString("邮政", "PsbcSrdcMetaDateImpl_1", "ebg-receipt-banks-psbc-srdc", new Object[0])
        ));

    }


    @Override
    public List<BankLoginConfig> getBankLoginExtraConfig() {
        // Each entry is a login field built from a key, a localized label and optionally a hint
        // and a default. exchangePort and timeout are marked as integer fields. Group number,
        // outside-system code and test clearing date may stay empty. exchangeUri is only needed
        // for http, which matches DetailImpl reading it only in that case.
        return Lists.newArrayList(
                BankLoginConfigUtil.getBankLoginConfig("ip", ResManager.loadKDString("前置机IP地址", "PsbcSrdcMetaDateImpl_3", "ebg-receipt-banks-psbc-srdc", new Object[0])),
                BankLoginConfigUtil.getBankLoginConfig("exchangePort", ResManager.loadKDString("通讯端口号", "PsbcSrdcMetaDateImpl_4", "ebg-receipt-banks-psbc-srdc", new Object[0])).set2IntegerPort(),
                BankLoginConfigUtil.getBankLoginConfig(GROUPNUM, ResManager.loadKDString("集团客户号", "PsbcSrdcMetaDateImpl_5", "ebg-receipt-banks-psbc-srdc", new Object[0]),
                        ResManager.loadKDString("请填入签约时银行提供的集团客户号", "PsbcSrdcMetaDateImpl_6", "ebg-receipt-banks-psbc-srdc", new Object[0]),"").set2Nullable(),
                BankLoginConfigUtil.getBankLoginConfig(OUT_SYS_CODE, ResManager.loadKDString("外系统代码", "PsbcSrdcMetaDateImpl_7", "ebg-receipt-banks-psbc-srdc", new Object[0]),
                        ResManager.loadKDString("（7位，银行方提供，可为空）", "PsbcSrdcMetaDateImpl_8", "ebg-receipt-banks-psbc-srdc", new Object[0]),"").set2Nullable(),

                BankLoginConfigUtil.getBankLoginConfig("exchangeUri", ResManager.loadKDString("URI路径", "PsbcSrdcMetaDateImpl_9", "ebg-receipt-banks-psbc-srdc", new Object[0]),
                        ResManager.loadKDString("通讯协议*选择http时填写/custagent/customer/msg，否则留空", "PsbcSrdcMetaDateImpl_10", "ebg-receipt-banks-psbc-srdc", new Object[0]), "", false),

                BankLoginConfigUtil.getBankLoginConfig("exchangeProtocol", ResManager.loadKDString("通讯协议", "PsbcSrdcMetaDateImpl_11", "ebg-receipt-banks-psbc-srdc", new Object[0]),
                        "tcp"),
                BankLoginConfigUtil.getBankLoginConfig("timeout", ResManager.loadKDString("超时设置（分钟）", "PsbcSrdcMetaDateImpl_12", "ebg-receipt-banks-psbc-srdc", new Object[0]), "3", false, false)
                        .set2Integer(),

                BankLoginConfigUtil.getBankLoginConfig("charset", ResManager.loadKDString("字符集", "PsbcSrdcMetaDateImpl_13", "ebg-receipt-banks-psbc-srdc", new Object[0]), "GBK")
                        .set2ReadOnly(),

                BankLoginConfigUtil.getBankLoginConfig(TRANS_DATE, ResManager.loadKDString("银行测试环境清算日期", "PsbcSrdcMetaDateImpl_14", "ebg-receipt-banks-psbc-srdc", new Object[0]),
                        ResManager.loadKDString("银行测试环境清算日期，用于测试环境，格式为yyyyMMdd", "PsbcSrdcMetaDateImpl_15", "ebg-receipt-banks-psbc-srdc", new Object[0]),"").set2Nullable()
        );
    }

    @Override
    public List<BankLoginConfig> getBankLoginReceiptBaseConfig() {

        // A single yes/no option, is_support_today_receipt, stored as "true" or "false" and
        // defaulting to "false".
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig("is_support_today_receipt", new MultiLangEnumBridge("是否支持当日回单", "PsbcSrdcMetaDateImpl_16", "ebg-receipt-banks-psbc-srdc"),
                        new MultiLangEnumBridge("1.如果支持，则会自动创建当日回单", "PsbcSrdcMetaDateImpl_17", "ebg-receipt-banks-psbc-srdc"), Lists.newArrayList(PropertiesOptions.YES_NAME,
                                PropertiesOptions.NO_NAME), Lists.newArrayList("true", "false"), "false", false, false, false)
        );

    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {

        // The service classes the framework is given for this bank.
        return Lists.newArrayList(FileReceiptImpl.class, BankReceiptFetchListImpl.class, BankReceiptDownloadImpl.class);
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        // No batch sequence-ID creators are supplied for this connector.
        return Lists.newArrayList();
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        // No detail sequence-ID creators are supplied either.
        return Lists.newArrayList();
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // BankBusinessConfig is not imported, so it belongs to this same package.
        return new BankBusinessConfig();
    }


}
