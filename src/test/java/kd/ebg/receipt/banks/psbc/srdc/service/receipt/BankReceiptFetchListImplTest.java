/*
 * Runs BankReceiptFetchListImpl on tasks saved through task(), against a FrontMachine whose temp
 * folder holds the transactions and the receipt files. It checks that there is one listed detail
 * per line of the task's day, that an empty day gives an error, and that only PROCESSING matches.
 */
package kd.ebg.receipt.banks.psbc.srdc.service.receipt;

import static kd.ebg.receipt.banks.psbc.srdc.TestBank.ACCOUNT;
import static kd.ebg.receipt.banks.psbc.srdc.TestBank.DAY;
import static kd.ebg.receipt.banks.psbc.srdc.TestBank.line;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bank.FrontMachine;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.receipt.banks.psbc.srdc.TestBank;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.services.receipt.DownloadTaskService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.model.receipt.DownloadListTask;
import kd.ebg.receipt.common.utils.SpringContextUtil;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The receipt file list of a task in PROCESSING, run as the host runs it.
 */
class BankReceiptFetchListImplTest {
    @TempDir
    Path data;

    @Test
    void listsOneReceiptFilePerTransactionLineOfTheTasksDay() throws Exception {
        // Two lines are written on the account and day, one with a positive amount and one with a
        // negative amount, and both must be listed.
        TestBank.transactions(data, line("S1", "100.00", "R1"), line("S2", "-20.50", "R2"));
        // Each file name contains its receipt number, which is how the machine finds the file for
        // 5006.
        Files.writeString(data.resolve("HD_R1.pdf"), "R1");
        Files.writeString(data.resolve("HD_R2.zip"), "R2");
        try (FrontMachine bank = new FrontMachine(0, data, false)) {
            TestBank.login("exchangePort", String.valueOf(bank.getPort()));
            BankReceiptFetchListImpl fetchList = new BankReceiptFetchListImpl();
            BankReceiptHandleRequest request = task(41, 0);

            assertTrue(fetchList.match(request));
            List<DownloadListDetail> details = fetchList.doBiz(request).getData();

            // fileLink is the name on the bank side, while fileName is built from the line, so
            // line("S1", "100.00", "R1") gives ACCOUNT-yyyyMMdd-R1-S1.pdf.
            assertEquals(List.of("HD_R1.pdf", "HD_R2.zip"),
                    details.stream().map(DownloadListDetail::getFileLink).collect(Collectors.toList()));
            assertEquals(List.of(ACCOUNT + "-20261201-R1-S1.pdf", ACCOUNT + "-20261201-R2-S2.pdf"),
                    details.stream().map(DownloadListDetail::getFileName).collect(Collectors.toList()));

            // Task 42 is a day later, which has no lines, and doBiz throws ReceiptException for it
            // rather than listing nothing.
            assertThrows(ReceiptException.class, () -> fetchList.doBiz(task(42, 1)));
            request.setTaskStatus(TaskStatus.DOWNLOADING.getId());
            assertFalse(fetchList.match(request));
        }
    }

    /** Saves a task for the account, daysLater days after DAY, and hands it on in PROCESSING. */
    private static BankReceiptHandleRequest task(long id, int daysLater) {
        // Only the id, account and day are saved, and the request carries only the task id and
        // status, so the list must be built from the saved task; no bank version is set.
        DownloadListTask task = new DownloadListTask();
        task.setId(id);
        task.setAccNo(ACCOUNT);
        task.setTransDate(DAY.plusDays(daysLater));
        SpringContextUtil.getBean(DownloadTaskService.class).save(task);
        BankReceiptHandleRequest request = new BankReceiptHandleRequest();
        request.setTaskId(id);
        request.setTaskStatus(TaskStatus.PROCESSING.getId());
        return request;
    }
}
