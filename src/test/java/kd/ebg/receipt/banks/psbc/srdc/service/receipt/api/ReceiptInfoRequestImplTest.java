/*
 * Calls ReceiptInfoRequestImpl.doBiz for interface 5006 against a FrontMachine in its RecordSet
 * layout, then checks the chosen file name and the exact error text.
 */
package kd.ebg.receipt.banks.psbc.srdc.service.receipt.api;

import static kd.ebg.receipt.banks.psbc.srdc.TestBank.ACCOUNT;
import static kd.ebg.receipt.banks.psbc.srdc.TestBank.DAY;
import static kd.ebg.receipt.banks.psbc.srdc.TestBank.line;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import bank.FrontMachine;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import kd.ebg.receipt.banks.psbc.srdc.TestBank;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The receipt file name through interface 5006; the File_name layout runs in the file list test.
 */
class ReceiptInfoRequestImplTest {
    @TempDir
    Path data;

    @Test
    void recordSetLayoutPicksTheFileThatHoldsReserved2AndErrorCodesThrow() throws Exception {
        TestBank.transactions(data, line("S1", "1.00", "R1"), line("S2", "2.00", "R2"));
        Files.writeString(data.resolve("HD_R1.pdf"), "R1");
        Files.writeString(data.resolve("HD_R2.pdf"), "R2");
        // true makes 5006 answer one RecordSet per receipt file of the account's day, so for S2
        // both HD_R1.pdf and HD_R2.pdf come back, and only the one that contains the Reserved2
        // value R2 is correct.
        try (FrontMachine bank = new FrontMachine(0, data, true)) {
            TestBank.login("exchangePort", String.valueOf(bank.getPort()));

            assertEquals("HD_R2.pdf", new ReceiptInfoRequestImpl().doBiz(request("S2", "R2")).getData());
            // S3 is not among the transactions, so the machine answers 999999; the message joins
            // the interface, the code and the text in exactly this form.
            ReceiptException error = assertThrows(ReceiptException.class,
                    () -> new ReceiptInfoRequestImpl().doBiz(request("S3", "R3")));
            assertEquals("5006接口返回错误，错误码：999999-错误描述:无此交易", error.getMessage());
        }
    }

    private static BankReceiptRequest request(String serial, String receiptNo) {
        // requestStr carries the bank serial that the machine matches, and paramsMap carries the
        // receipt number under Reserved2.
        return BankReceiptRequest.builder().accNo(ACCOUNT).transDate(DAY).paramsMap(Map.of("Reserved2", receiptNo))
                .requestStr(serial).build();
    }
}
