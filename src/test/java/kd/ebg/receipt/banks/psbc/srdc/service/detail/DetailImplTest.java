/*
 * Each test gets a FrontMachine on a free loopback port that serves a fresh temp folder, writes
 * the transaction lines there and points the login's exchangePort at that port. It then calls
 * ResponseParser.getDetailList or Packer.createCommonMsg directly. The machine is closed after
 * every test, so no port stays bound.
 */
package kd.ebg.receipt.banks.psbc.srdc.service.detail;

import static kd.ebg.receipt.banks.psbc.srdc.TestBank.ACCOUNT;
import static kd.ebg.receipt.banks.psbc.srdc.TestBank.DAY;
import static kd.ebg.receipt.banks.psbc.srdc.TestBank.line;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bank.FrontMachine;

import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.receipt.banks.psbc.srdc.TestBank;
import kd.ebg.receipt.banks.psbc.srdc.service.receipt.ResponseParser;
import kd.ebg.receipt.banks.psbc.srdc.service.util.Packer;
import kd.ebg.receipt.common.model.DetailInfo;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Transaction details through interface 1026, against the front machine stand-in.
 */
class DetailImplTest {
    @TempDir
    Path data;
    FrontMachine bank;

    @BeforeEach
    void start() throws Exception {
        // Port 0 lets the system pick a free port, which getPort reads back for the login.
        bank = new FrontMachine(0, data, false);
    }

    @AfterEach
    void stop() throws Exception {
        bank.close();
    }

    @Test
    void pagesThroughTheDaysLinesOfTheAccountOverTcp() throws Exception {
        List<String> lines = new ArrayList<>();
        // There are 31 lines on the account and day, and all 31 must come back, so every page that
        // the machine hands out through NextPage has to be collected.
        for (int i = 0; i < 31; i++) {
            lines.add(line("S" + i, "0.50", "R" + i));
        }
        // One line a day later and one line on another account must both be left out.
        lines.add(line("S99", "1.00", "R99").replace("|20261201|", "|20261202|"));
        lines.add(line("S98", "1.00", "R98").replace(ACCOUNT, "100099999999"));
        TestBank.transactions(data, lines.toArray(new String[0]));
        TestBank.login("exchangePort", String.valueOf(bank.getPort()));

        List<DetailInfo> details = ResponseParser.getDetailList(ACCOUNT, DAY);

        assertEquals(31, details.size());
        assertEquals(31, details.stream().map(DetailInfo::getUniqueSeq).distinct().count());
        assertEquals("S30", details.get(30).getReceiptNo());
        DetailInfo first = details.get(0);
        // Field mapping, traced for line("S0", "0.50", "R0"): the receipt number and the unique
        // seq both take the bank serial S0, the explanation takes the receipt-number field R0, and
        // the other side's account, name and bank come from the last three fields.
        assertEquals(List.of(ACCOUNT, "S0", "R0", "S0", "6210000001", "邮政商户", "中国邮政储蓄银行"),
                List.of(first.getAccNo(), first.getReceiptNo(), first.getExplanation(), first.getUniqueSeq(),
                        first.getOppAccNo(), first.getOppAccName(), first.getOppBankName()));
        assertEquals(DAY, first.getTransDate());
        // The date and time fields are combined, so 093005 becomes 09:30:05.
        assertEquals(LocalDateTime.of(2026, 12, 1, 9, 30, 5), first.getTransTime());
    }

    @Test
    void noLinesGiveAnEmptyListAndOtherCodesThrow() throws Exception {
        TestBank.transactions(data, line("S1", "1.00", "R1"));
        TestBank.login("exchangePort", String.valueOf(bank.getPort()));

        // The next day has no lines, which the machine answers with 012717, and the parser turns
        // that into an empty list; an unknown account gets 999999 instead, which throws with both
        // the code and the message in its text.
        assertTrue(ResponseParser.getDetailList(ACCOUNT, DAY.plusDays(1)).isEmpty());
        EBServiceException error = assertThrows(EBServiceException.class,
                () -> ResponseParser.getDetailList("100099999999", DAY));
        assertTrue(error.getMessage().contains("999999 账户不存在"), error.getMessage());
    }

    @Test
    void fetchesOverHttp() throws Exception {
        TestBank.transactions(data, line("S1", "1.00", "R1"), line("S2", "2.00", "R2"));
        // Same port, now over http: the machine tells the two framings apart by a leading POST.
        TestBank.login("exchangePort", String.valueOf(bank.getPort()), "exchangeProtocol", "http",
                "exchangeUri", "/custagent/customer/msg");

        List<DetailInfo> details = ResponseParser.getDetailList(ACCOUNT, DAY);

        assertEquals(List.of("S1", "S2"), details.stream().map(DetailInfo::getReceiptNo).collect(Collectors.toList()));
    }

    @Test
    void tcpHeaderCountsTheGbkBytesOfTheXml() {
        TestBank.login();
        String xml = "<a>邮政</a>";

        // Worked header: the XML has 9 characters but 11 GBK bytes, 7 ASCII bytes plus 2 bytes for
        // each of the two Chinese characters. The length field is therefore 00011, followed by
        // 00000.
        assertEquals("0001100000" + xml, Packer.createCommonMsg(xml));
    }
}
