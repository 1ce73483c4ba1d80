/*
 * Downloads the receipt files listed for a task in the downloading state and files them under
 * local backup folders. doBiz loads the task and its detail rows and reads the login's FTP
 * settings. For each row it calls download, which fetches the bank file over SFTP or through the
 * bank API unless the file is already on disk. It then calls handleDownloaded, which renames a PDF
 * in place or unpacks a zip and moves the matching receipts. The SFTP channel is opened once in
 * doBiz and passed to every download call; the call for the last row closes it, as does any
 * failure.
 */
package kd.ebg.receipt.banks.psbc.srdc.service.receipt;

import com.jcraft.jsch.ChannelSftp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptHandleImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.business.receipt.utils.BankReceiptApiUtil;
import kd.ebg.receipt.common.core.utils.ErrorMsgUtil;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.receipt.bank.BankFtpProperties;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.receipt.util.EBConfigBuilder;
import kd.ebg.receipt.common.framework.receipt.util.FileStorageUtil;
import kd.ebg.receipt.common.framework.receipt.util.SFTPUtils;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.framework.services.receipt.DownloadTaskService;
import kd.ebg.receipt.common.framework.services.receipt.EBCReceiptInfoJsonService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.model.receipt.DownloadListTask;
import kd.ebg.receipt.common.utils.FileCommonUtils;
import kd.ebg.receipt.common.utils.SpringContextUtil;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

/**
 * 下载回单 | 数据格式为 pdf、 zip 包
 */
public class BankReceiptDownloadImpl extends AbstractBankReceiptHandleImpl implements IBankReceiptHandle {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BankReceiptDownloadImpl.class);
    /**
     * These services are set by init from the Spring context and stay null until doBiz has run
     * init.
     */
    public DownloadListDetailService downloadListDetailService;
    public EBCReceiptInfoJsonService receiptInfoJsonService;
    public DownloadTaskService downloadTaskService;

    public void init(BankReceiptHandleRequest request) {
        downloadListDetailService = SpringContextUtil.getBean(DownloadListDetailService.class);
        receiptInfoJsonService = SpringContextUtil.getBean(EBCReceiptInfoJsonService.class);
        downloadTaskService = SpringContextUtil.getBean(DownloadTaskService.class);
    }

    /**
     * Accepts only requests whose task status equals the downloading status id; a null request or
     * a null status gives false instead of throwing.
     */
    @Override
    public boolean match(BankReceiptHandleRequest request) {
        if (request == null) {
            return false;
        }
        Integer status = request.getTaskStatus();
        if (status == null) {
            return false;
        }
        if (!(status == TaskStatus.DOWNLOADING.getId())) {
            return false;
        }
        return true;
    }

    @Override
    public BankReceiptHandleResponseEB doBiz(BankReceiptHandleRequest request) {
        init(request);
        long taskId = request.getTaskId();
        ChannelSftp sftp = null;
        String bankLogin = request.getBankLoginId();
        String bankVersionId = request.getBankVersionId();
        String accNo = request.getAccNo();
        LocalDate transDate = request.getTransDate();
        DownloadListTask task = downloadTaskService.findById(taskId);
        List<DownloadListDetail> downloadListDetails = downloadListDetailService.selectByRefId(taskId);
        BankFtpProperties bankFtpProperties = EBConfigBuilder.getInstance()
                .buildConfig(BankFtpProperties.class, bankLogin);
        // Only the sftp retrieval way opens a channel here; for bank_login the channel stays null
        // but is still passed to close on the last file or on a failure.
        if (bankFtpProperties.getReceiptAchieveWay().equals("sftp")) {
            if (SFTPUtils.getInstance().isAbort(sftp)) {
                sftp = SFTPUtils.getInstance().getSftp(bankLogin);
            }
        }
        boolean isLastFile = false;
        List<DownloadListDetail> result = new ArrayList<>(downloadListDetails.size());
        // Zip packages are saved under the login-level backup folder for the date, while plain
        // PDFs go to the per-account folder; handleDownloadedZip later moves the extracted receipts
        // into the per-account folder.
        String bakPathParentPath = FileStorageUtil.getFileBakPath(bankLogin) + File.separator + transDate;
        String bakFilePath = FileStorageUtil.getFileBakPathByAccNoAndDate(bankVersionId, accNo,
                LocalDateUtil.formatDate(transDate));
        for (int i = 0; i < downloadListDetails.size(); i++) {
            // isLastFile is set only on the final index, so download closes the shared channel
            // after that file; with an empty detail list the loop never runs and nothing is closed
            // here.
            if (i == downloadListDetails.size() - 1) {
                isLastFile = true;
            }
            DownloadListDetail downloadListDetail = downloadListDetails.get(i);
            String fileName = downloadListDetail.getFileLink();
            String savePath = bakFilePath;
            // The choice rests on the link containing ".zip" anywhere, not only as the extension;
            // for example "r.zip" goes to the date folder and "r.pdf" to the account folder.
            if (fileName.contains(".zip")) {
                savePath = bakPathParentPath;
                logger.info("邮储银行电子回单推送格式为zip包");
            } else {
                logger.info("邮储银行电子回单推送格式为pdf");
            }
            // download either returns true or throws, so one failed file ends the whole task and
            // none of the details gathered so far are returned.
            boolean isSuccess = download(downloadListDetail, savePath, bankLogin, isLastFile, bankFtpProperties, sftp);
            if (isSuccess) {
                result.addAll(handleDownloaded(downloadListDetail, task, savePath));
            }
        }
        return BankReceiptHandleResponseEB.success(result);
    }

    public boolean download(DownloadListDetail detail, String bakFilePath, String bankLogin, boolean isLastFile,
            BankFtpProperties bankFtpProperties, ChannelSftp sftp) {
        // Fetches one file into bakFilePath under its bank name (fileLink) and returns true, or
        // throws ReceiptException; it never returns false.
        boolean result = false;
        String ftpPath = "/";
        String accNo = detail.getAccNo();
        LocalDate transDate = detail.getTransDate();
        try {
            File receiptFile = FileCommonUtils.getFileByPath(bakFilePath + File.separator + detail.getFileLink());
            // A file already present under its bank name counts as downloaded, so reruns skip it;
            // the finally block still runs on this early return, so a last file closes the channel
            // here too.
            if (receiptFile.exists()) {
                return true;
            }
            if (bankFtpProperties.getReceiptAchieveWay().equals("sftp")) {
                if (SFTPUtils.getInstance().isAbort(sftp)) {
                    sftp = SFTPUtils.getInstance().getSftp(bankLogin);
                }
                // An empty configured path falls back to the root "/".
                if (StringUtils.isNotEmpty(bankFtpProperties.getFtpPath())) {
                    ftpPath = bankFtpProperties.getFtpPath();
                }
                result = SFTPUtils.getInstance().downloadSingleFile(ftpPath, detail.getFileLink(), bakFilePath, sftp);
            } else if (bankFtpProperties.getReceiptAchieveWay().equals("bank_login")) {
                BankReceiptApiUtil bankReceiptApiUtil = new BankReceiptApiUtil(accNo, transDate);
                result = bankReceiptApiUtil.downloadReceiptFile(detail.getFileLink(), bakFilePath);
            }
            // result also stays false when the retrieval way is neither sftp nor bank_login; this
            // exception is caught below and rethrown with the SFTP error message.
            if (!result) {
                throw new ReceiptException(
                        String.format(ResManager.loadKDString("回单文件下载失败:%s。", "BankReceiptDownloadImpl_5",
                                "ebg-receipt-banks-psbc-srdc"), detail.getFileLink()));
            }
        } catch (Exception e) {
            // The failure ends the task, so the channel is closed whichever file failed.
            SFTPUtils.getInstance().close(sftp);
            String msg = ErrorMsgUtil.getSFTPErrorMSG(detail.getFileLink(), e.getMessage());
            throw new ReceiptException(msg, e);
        } finally {
            // This runs even when an exception is thrown, so the last file always closes the
            // channel.
            if (isLastFile) {
                SFTPUtils.getInstance().close(sftp);
            }
        }
        return true;
    }

    /**
     * 下载后处理文件
     */
    public List<DownloadListDetail> handleDownloaded(DownloadListDetail detail, DownloadListTask task,
            String savePath) {
        String fileName = detail.getFileLink();
        List<DownloadListDetail> result = new ArrayList<>(1);
        // A zip is handed to handleDownloadedZip, which builds new details for the receipts it
        // extracts; a PDF keeps its original detail.
        if (fileName.contains(".zip")) {
            // 处理zip包
            result = handleDownloadedZip(detail, task, savePath);
        } else {
            // The PDF is renamed within the same folder from its bank name (fileLink) to the local
            // name (fileName); a missing file throws instead of giving an empty list.
            File file = FileCommonUtils.getFileByPath(savePath + File.separator + detail.getFileLink());
            if (file.exists()) {
                FileCommonUtils.moveFile(file, savePath, detail.getFileName());
                result.add(detail);
            } else {
                throw new ReceiptException(
                        String.format(ResManager.loadKDString("回单文件不存在:%s", "BankReceiptDownloadImpl_1",
                                "ebg-receipt-banks-psbc-srdc"), detail.getFileLink()));
            }
        }
        return result;
    }

    public List<DownloadListDetail> handleDownloadedZip(DownloadListDetail detail, DownloadListTask task,
            String savePath) {
        // The zip is unpacked into savePath/temp/<detail accNo>. Receipts that match this detail's
        // receipt number are then moved into the per-account folder under the local name.
        String tempPath = savePath + File.separator + "temp" + File.separator + detail.getAccNo();
        // The target folder is built from the task's version, account and date, not from the
        // detail's.
        String bakFilePath = FileStorageUtil.getFileBakPathByAccNoAndDate(task.getBankVersionId(), task.getAccNo(),
                LocalDateUtil.formatDate(task.getTransDate()));
        String zipFilePath = savePath + File.separator + detail.getFileLink();
        boolean flag = unZipFiles(zipFilePath, tempPath);
        List<DownloadListDetail> result = new ArrayList<>(1);
        String newFileName = detail.getFileName();
        if (flag) {
            File unZipDir = FileCommonUtils.getFileByPath(tempPath);
            // Only the top level and one level of subfolders are scanned; files nested deeper stay
            // in the temp folder.
            if (unZipDir.isDirectory()) {
                File[] files = unZipDir.listFiles();
                for (File receiptFile : files) {
                    if (receiptFile.isDirectory()) {
                        String nextPath = tempPath + File.separator + receiptFile.getName();
                        File nextFile = FileCommonUtils.getFileByPath(nextPath);
                        File[] nextFileList = nextFile.listFiles();
                        for (File nextReceiptFile : nextFileList) {
                            packDetail(bakFilePath, result, newFileName, nextReceiptFile);
                        }
                    }
                    // A subfolder also reaches packDetail itself, where the isFile check skips it.
                    packDetail(bakFilePath, result, newFileName, receiptFile);
                }
                // The zip is removed once scanned. File.delete on a directory succeeds only when
                // it is empty, so the temp folder stays if any file did not match or failed to
                // move, and the log shows false.
                FileCommonUtils.deleteFile(zipFilePath);
                boolean isDelete = unZipDir.delete();
                logger.info("文件是否被删除-{}：{}", unZipDir.getName(), isDelete);
            }
        } else {
            // A false result from unZipFiles, including one caused by a rejected entry path,
            // becomes a ReceiptException that names the zip.
            StringBuilder error = new StringBuilder();
            error.append(ResManager.loadKDString("压缩包", "BankReceiptDownloadImpl_2", "ebg-receipt-banks-psbc-srdc"))
                    .append(detail.getFileLink())
                    .append(ResManager.loadKDString("解压缩失败", "BankReceiptDownloadImpl_3", "ebg-receipt-banks-psbc-srdc"));
            throw new ReceiptException(error.toString());
        }
        return result;
    }

    public void packDetail(String bakFilePath, List<DownloadListDetail> result, String newFileName,
            File receiptFile) {
        // The receipt number is parsed from the local name set by the fetch step, not from the
        // extracted file; an extracted file qualifies when its name contains that number.
        PsbcdcFileParser psbcdcFileParser = new PsbcdcFileParser();
        psbcdcFileParser.setFileName(newFileName);
        String receiptNo = psbcdcFileParser.getReceiptNo();
        if (receiptFile.isFile() && receiptFile.getName().contains(receiptNo)) {
            DownloadListDetail downloadListDetail = new DownloadListDetail();
            downloadListDetail.setFileName(newFileName);
            downloadListDetail.setFileLink(receiptFile.getName());
            // The detail is added before the move, so it is reported even if moveFile returns
            // false.
            result.add(downloadListDetail);
            boolean isMove = FileCommonUtils.moveFile(receiptFile, bakFilePath, newFileName);
            // The source is deleted only after a successful move; the result of the delete is only
            // logged.
            if (isMove) {
                boolean isDelete = receiptFile.delete();
                logger.info("文件是否被删除-{}：{}", receiptFile.getName(), isDelete);
            }
        }
    }

    /**
     * 解压缩
     *
     * @param zipFilePath zip文件路径
     * @param descDir     目标地址
     * @return true：解压成功 false：解压失败
     */
    public static boolean unZipFiles(String zipFilePath, String descDir) {
        // Returns true only when every entry has been written. The first IOException ends the
        // loop, whether it comes from opening the zip, a rejected path or a copy; it is logged and
        // gives false, and files already extracted stay in place.
        boolean flag = false;
        File zipFile = FileCommonUtils.getFileByPath(zipFilePath);
        File pathFile = FileCommonUtils.getFileByPath(descDir);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }
        try (ZipFile zip = new ZipFile(zipFile)) {
            // The trailing separator stops a sibling such as "/d2" from passing the prefix test
            // for "/d".
            String basePath = pathFile.getCanonicalPath() + File.separator;
            for (Enumeration entries = zip.getEntries(); entries.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String zipEntryName = entry.getName();
                try (InputStream in = zip.getInputStream(entry)) {
                    // The first path segment of the entry is dropped; an entry with no "/" stays
                    // whole. For example, descDir "/d" and entry "top/a.pdf" or "a.pdf" give
                    // "/d/a.pdf".
                    String outPath = (descDir + "/" + zipEntryName.substring(zipEntryName.indexOf("/") + 1)).replaceAll("\\*",
                            "/");
                    // Rejects entries whose resolved path leaves descDir, such as "top/../../x",
                    // before anything is written; the top folder's own entry resolves to descDir.
                    if (!(FileCommonUtils.getFileByPath(outPath).getCanonicalPath() + File.separator).startsWith(basePath)) {
                        throw new IOException("zip entry is outside of the target directory: " + zipEntryName);
                    }
                    // Parent folders come from the text before the last "/", which works because
                    // outPath is always joined with "/" above.
                    File file = FileCommonUtils.getFileByPath(outPath.substring(0, outPath.lastIndexOf('/')));
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // A directory entry such as "top/sub/" resolves to the folder just created and
                    // is skipped rather than opened for writing.
                    if (FileCommonUtils.getFileByPath(outPath).isDirectory()) {
                        continue;
                    }
                    logger.info("准备解压: " + outPath);
                    try (OutputStream out = new FileOutputStream(outPath);) {
                        byte[] buf1 = new byte[4096];
                        int len;
                        while ((len = in.read(buf1)) > 0) {
                            out.write(buf1, 0, len);
                        }
                        logger.info("解压" + outPath + " 完成。");
                    }
                }
            }
            flag = true;
        } catch (IOException e) {
            logger.error("解压缩失败", e);
        }
        return flag;
    }

    public String getDeveloper() {
        return null;
    }

    public String getBizCode() {
        return "PSBC_SRDC_BankReceiptDownload";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("中国邮政储蓄银行直联系统回单文件下载。", "BankReceiptDownloadImpl_4",
                "ebg-receipt-banks-psbc-srdc");
    }
}
