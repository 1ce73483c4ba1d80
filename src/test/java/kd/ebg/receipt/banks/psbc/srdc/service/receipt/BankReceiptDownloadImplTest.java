/*
 * Each test serves its data folder through an SFTP server on a free port and saves a task with its
 * listed files through task(). It then runs BankReceiptDownloadImpl.doBiz in DOWNLOADING and reads
 * the results from the backup folder. The login set in start() selects the sftp way; the last test
 * replaces it with the bank_login way, because TestBank.login rebuilds the settings from the field
 * defaults on every call.
 */
package kd.ebg.receipt.banks.psbc.srdc.service.receipt;

import static kd.ebg.receipt.banks.psbc.srdc.TestBank.ACCOUNT;
import static kd.ebg.receipt.banks.psbc.srdc.TestBank.DAY;
import static kd.ebg.receipt.banks.psbc.srdc.TestBank.LOGIN;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bank.SftpServer;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kd.ebg.receipt.banks.psbc.srdc.TestBank;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.framework.services.receipt.DownloadTaskService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.model.receipt.DownloadListTask;
import kd.ebg.receipt.common.utils.SpringContextUtil;

import org.apache.sshd.server.SshServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The receipt download of a task in DOWNLOADING, run as the host runs it.
 */
class BankReceiptDownloadImplTest {
    /**
     * Two folders: data holds what the server offers, and backup is where the receipts must land.
     */
    @TempDir
    Path data;
    @TempDir
    Path backup;
    SshServer sftp;

    @BeforeEach
    void start() throws Exception {
        sftp = SftpServer.start(0, data, "psbc", "secret");
        TestBank.login("receiptAchieveWay", "sftp", "ftpHost", "127.0.0.1", "ftpPort", String.valueOf(sftp.getPort()),
                "ftpUser", "psbc", "ftpPassword", "secret", "ftpPath", "/", "backupPath", backup.toString());
    }

    @AfterEach
    void stop() throws Exception {
        sftp.stop();
    }

    @Test
    void downloadsAPdfAndUnpacksTheMatchingReceiptOfAZipOverSftp() throws Exception {
        Files.writeString(data.resolve("HD_R1.pdf"), "receipt R1");
        // This zip has a folder entry holding two PDFs, and only HD_R2.pdf, the one that matches
        // receipt R2, must come out; HD_R3.pdf is left behind.
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(data.resolve("HD_R2.zip")))) {
            zip.putNextEntry(new ZipEntry("HD_R2/"));
            write(zip, "HD_R2/HD_R2.pdf", "receipt R2");
            write(zip, "HD_R2/HD_R3.pdf", "receipt R3");
        }
        // A second zip keeps its PDF at the root, so both zip layouts are covered.
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(data.resolve("HD_R4.zip")))) {
            write(zip, "HD_R4.pdf", "receipt R4");
        }
        BankReceiptDownloadImpl download = new BankReceiptDownloadImpl();
        // Each fileName has the form ACCOUNT-yyyyMMdd-receipt-serial.pdf; PsbcdcFileParser reads
        // the third dash-separated part, so ...-R2-S2.pdf gives R2.
        BankReceiptHandleRequest request = task(51, detail("HD_R1.pdf", "R1-S1"), detail("HD_R2.zip", "R2-S2"),
                detail("HD_R4.zip", "R4-S4"));

        assertTrue(download.match(request));
        // There is one result per listed file, zips included.
        assertEquals(3, download.doBiz(request).getData().size());

        // Receipts land under backupPath, then the bank version, the account and the ISO day, each
        // renamed to its detail's fileName.
        Path folder = backup.resolve("PSBC_SRDC").resolve(ACCOUNT).resolve("2026-12-01");
        assertEquals("receipt R1", Files.readString(folder.resolve(ACCOUNT + "-20261201-R1-S1.pdf")));
        assertEquals("receipt R2", Files.readString(folder.resolve(ACCOUNT + "-20261201-R2-S2.pdf")));
        assertEquals("receipt R4", Files.readString(folder.resolve(ACCOUNT + "-20261201-R4-S4.pdf")));
        // The zip itself must not be left under the login's folder for the day.
        assertFalse(Files.exists(backup.resolve(LOGIN).resolve("2026-12-01").resolve("HD_R2.zip")));

        // The download matches only a request in DOWNLOADING, so the same request in PROCESSING is
        // refused.
        request.setTaskStatus(TaskStatus.PROCESSING.getId());
        assertFalse(download.match(request));
    }

    @Test
    void aFileThatTheServerLacksThrows() {
        // HD_R9.pdf is not on the server, and doBiz reports that as a ReceiptException.
        assertThrows(ReceiptException.class, () -> new BankReceiptDownloadImpl().doBiz(task(52, detail("HD_R9.pdf", "R9-S9"))));
    }

    @Test
    void bankLoginWayCopiesTheFrontMachinesFile() throws Exception {
        Files.writeString(data.resolve("HD_R1.pdf"), "receipt R1");
        // The bank_login way reads from bankFilePath instead of SFTP; because login() starts over
        // from the defaults, the ftp settings from start() are gone.
        TestBank.login("receiptAchieveWay", "bank_login", "bankFilePath", data.toString(), "backupPath", backup.toString());

        new BankReceiptDownloadImpl().doBiz(task(53, detail("HD_R1.pdf", "R1-S1")));

        Path receipt = backup.resolve("PSBC_SRDC").resolve(ACCOUNT).resolve("2026-12-01").resolve(ACCOUNT + "-20261201-R1-S1.pdf");
        assertEquals("receipt R1", Files.readString(receipt));
    }

    private static void write(ZipOutputStream zip, String name, String text) throws Exception {
        // putNextEntry also closes the previous entry, and closing the stream closes the last one.
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
    }

    private static DownloadListDetail detail(String fileLink, String receiptNoAndSerial) {
        DownloadListDetail detail = new DownloadListDetail();
        detail.setFileLink(fileLink);
        // The name built here repeats the account and day ahead of the receipt number and serial.
        detail.setFileName(ACCOUNT + "-20261201-" + receiptNoAndSerial + ".pdf");
        detail.setAccNo(ACCOUNT);
        detail.setTransDate(DAY);
        return detail;
    }

    /** Saves a task for the account and DAY with its listed files, and hands it on in DOWNLOADING. */
    private static BankReceiptHandleRequest task(long id, DownloadListDetail... details) {
        // The task and its details are saved first, with each detail tied to the task by refId, so
        // the request needs only the task id besides its account and day; each test uses its own
        // id.
        DownloadListTask task = new DownloadListTask();
        task.setId(id);
        task.setBankVersionId("PSBC_SRDC");
        task.setAccNo(ACCOUNT);
        task.setTransDate(DAY);
        SpringContextUtil.getBean(DownloadTaskService.class).save(task);
        for (DownloadListDetail detail : details) {
            detail.setRefId(id);
            SpringContextUtil.getBean(DownloadListDetailService.class).save(detail);
        }
        BankReceiptHandleRequest request = new BankReceiptHandleRequest();
        request.setTaskId(id);
        request.setTaskStatus(TaskStatus.DOWNLOADING.getId());
        request.setBankLoginId(LOGIN);
        request.setBankVersionId("PSBC_SRDC");
        request.setAccNo(ACCOUNT);
        request.setTransDate(DAY);
        return request;
    }
}
