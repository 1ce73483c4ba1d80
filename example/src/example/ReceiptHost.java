/*
 * Two passes of run over one request share state through what main sets up first: the login
 * settings, topped up with metadata defaults and registered under BANK_LOGIN_ID, and a
 * DownloadListTask saved under TASK_ID. Between the passes every returned detail is saved under
 * that same id, because the DOWNLOADING pass is handed only the request with its task id, account
 * and day. run builds its services afresh on each call, so no service instance carries over from
 * one pass to the next.
 */
package example;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;

import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.receipt.banks.psbc.srdc.PsbcSrdcMetaDateImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.framework.context.RequestContextUtils;
import kd.ebg.receipt.common.framework.receipt.util.FileStorageUtil;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.framework.services.receipt.DownloadTaskService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.model.receipt.DownloadListTask;
import kd.ebg.receipt.common.utils.SpringContextUtil;

/**
 * Plays the receipt host's part, and no more, for one bank login, account and day: it reads the
 * bank metadata, runs the adapter's task services on a download task in PROCESSING, saves the
 * files they list under the task, runs them again in DOWNLOADING and prints where the receipts are.
 * Arguments: the bank login's settings file, the account, the day (yyyy-MM-dd).
 */
public class ReceiptHost {
    /**
     * The same id registers the settings with RequestContextUtils and goes on the request, so both
     * name one login.
     */
    private static final String BANK_LOGIN_ID = "example";
    private static final long TASK_ID = 1;

    public static void main(String[] args) throws Exception {
        Properties login = new Properties();
        // Files.newBufferedReader reads the file as UTF-8; fewer than three arguments throw
        // ArrayIndexOutOfBoundsException.
        try (Reader in = Files.newBufferedReader(Paths.get(args[0]))) {
            login.load(in);
        }
        String accNo = args[1];
        LocalDate day = LocalDate.parse(args[2]);

        PsbcSrdcMetaDateImpl meta = new PsbcSrdcMetaDateImpl();
        meta.baseConfigInit();
        meta.metaDataInit();
        System.out.println("bank: " + meta.getBankName() + ", version " + meta.getBankVersionID() + " ("
                + meta.getBankVersionName() + ")");
        // Only keys absent from the file take the default, so a key given with an empty value
        // stays empty; a file without timeout gets "3", and one without exchangeProtocol gets
        // "tcp".
        for (BankLoginConfig field : meta.getBankLoginExtraConfig()) {
            if (!login.containsKey(field.getKey())) {
                login.setProperty(field.getKey(), field.getDefaultValue());
            }
        }
        RequestContextUtils.setBankLogin(BANK_LOGIN_ID, login);

        DownloadListTask task = new DownloadListTask();
        task.setId(TASK_ID);
        task.setBankVersionId(meta.getBankVersionID());
        task.setAccNo(accNo);
        task.setTransDate(day);
        SpringContextUtil.getBean(DownloadTaskService.class).save(task);

        BankReceiptHandleRequest request = new BankReceiptHandleRequest();
        request.setTaskId(TASK_ID);
        request.setBankLoginId(BANK_LOGIN_ID);
        request.setBankVersionId(meta.getBankVersionID());
        request.setAccNo(accNo);
        request.setTransDate(day);
        request.setTaskStatus(TaskStatus.PROCESSING.getId());
        // First pass: each listed file is tied to the task by refId and stamped with the account
        // and day before it is saved.
        for (DownloadListDetail detail : run(meta, request)) {
            detail.setRefId(TASK_ID);
            detail.setAccNo(accNo);
            detail.setTransDate(day);
            SpringContextUtil.getBean(DownloadListDetailService.class).save(detail);
        }
        // The second pass's list is only printed inside run; the receipts themselves are checked
        // through the folder listing below.
        request.setTaskStatus(TaskStatus.DOWNLOADING.getId());
        run(meta, request);

        // If no service created this folder, Files.list throws NoSuchFileException.
        Path folder = Paths.get(FileStorageUtil.getFileBakPathByAccNoAndDate(meta.getBankVersionID(), accNo,
                LocalDateUtil.formatDate(day))).toAbsolutePath();
        System.out.println("receipt files:");
        try (Stream<Path> files = Files.list(folder)) {
            files.sorted().forEach(file -> System.out.println("  " + file));
        }
    }

    /** Runs each listed service that handles tasks and matches this one; returns the files they gave. */
    private static List<DownloadListDetail> run(PsbcSrdcMetaDateImpl meta, BankReceiptHandleRequest request)
            throws ReflectiveOperationException {
        List<DownloadListDetail> files = new ArrayList<>();
        // Services run, and their files are collected, in the order that getBizImplClasses gives.
        for (Class<? extends IBankService> type : meta.getBizImplClasses()) {
            if (!IBankReceiptHandle.class.isAssignableFrom(type)) {
                continue;
            }
            // A class without an accessible no-argument constructor makes this throw a
            // ReflectiveOperationException out of main.
            IBankReceiptHandle service = (IBankReceiptHandle) type.getDeclaredConstructor().newInstance();
            // In the tests the file list refuses DOWNLOADING and the download refuses PROCESSING,
            // so those two never run in the same pass.
            if (service.match(request)) {
                List<DownloadListDetail> data = service.doBiz(request).getData();
                System.out.println(service.getBizCode() + " returned:");
                data.forEach(detail -> System.out.println("  " + detail.getFileLink() + " -> " + detail.getFileName()));
                files.addAll(data);
            }
        }
        return files;
    }
}
