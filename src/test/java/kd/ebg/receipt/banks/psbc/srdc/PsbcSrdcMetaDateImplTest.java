/*
 * Builds the metadata with the same two init calls that the host makes and pins every value the
 * host and the tests rely on: the bank identity, the exchange settings, the login fields with
 * their defaults and nullability, the today-receipt option, the service classes and the property
 * config.
 */
package kd.ebg.receipt.banks.psbc.srdc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.receipt.banks.psbc.srdc.service.receipt.BankReceiptDownloadImpl;
import kd.ebg.receipt.banks.psbc.srdc.service.receipt.BankReceiptFetchListImpl;
import kd.ebg.receipt.business.receipt.query.FileReceiptImpl;

import org.junit.jupiter.api.Test;

class PsbcSrdcMetaDateImplTest {

    @Test
    void hostReadsTheBankMetadata() {
        PsbcSrdcMetaDateImpl meta = new PsbcSrdcMetaDateImpl();
        meta.baseConfigInit();
        meta.metaDataInit();

        assertEquals("PSBC_SRDC", meta.getBankVersionID());
        assertEquals("PSBC", meta.getBankShortName());
        assertEquals("中国邮政储蓄银行", meta.getBankName());
        assertEquals("中国邮政储蓄银行直联系统", meta.getBankVersionName());
        assertEquals(Arrays.asList("中国邮政储蓄银行", "邮政"), meta.getKeyNames());
        // The protocol here is upper-case "TCP" and the timeout is the number 3, while the login
        // field defaults checked below are the strings "tcp" and "3".
        assertEquals(Arrays.asList("TCP", 3, "GBK"), Arrays.asList(meta.getExchangeProtocol(), meta.getTimeOut(), meta.getCharSet()));

        List<BankLoginConfig> fields = meta.getBankLoginExtraConfig();
        // List equality makes the order of the keys part of what is checked, not just the set of
        // keys.
        assertEquals(Arrays.asList("ip", "exchangePort", "groupNum", "Outsys_Code", "exchangeUri", "exchangeProtocol",
                "timeout", "charset", "transDate"), fields.stream().map(BankLoginConfig::getKey).collect(Collectors.toList()));
        assertEquals(Arrays.asList("", "", "", "", "", "tcp", "3", "GBK", ""),
                fields.stream().map(BankLoginConfig::getDefaultValue).collect(Collectors.toList()));
        assertEquals(Arrays.asList("groupNum", "Outsys_Code", "transDate"), fields.stream()
                .filter(BankLoginConfig::isNullable).map(BankLoginConfig::getKey).collect(Collectors.toList()));

        BankLoginConfig todayReceipt = meta.getBankLoginReceiptBaseConfig().get(0);
        assertEquals("is_support_today_receipt", todayReceipt.getKey());
        assertEquals("false", todayReceipt.getDefaultValue());
        assertEquals(Arrays.asList("true", "false"), todayReceipt.getOptionValues());

        // ReceiptHost.run walks these classes in this order, so the order decides which service
        // runs first in each pass.
        assertEquals(Arrays.asList(FileReceiptImpl.class, BankReceiptFetchListImpl.class, BankReceiptDownloadImpl.class),
                meta.getBizImplClasses());
        // Comparing classes with assertEquals also rejects a subclass.
        assertEquals(BankBusinessConfig.class, meta.getPropertyConfig().getClass());
    }
}
