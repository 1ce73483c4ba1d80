/*
 * Builds the list of receipt files to download for a task in the processing state. doBiz loads the
 * task and gets the day's transaction details for its account. For each detail it asks the bank,
 * through ReceiptInfoRequestImpl, for the name of the receipt PDF. Each answer becomes a
 * DownloadListDetail whose link is the bank's file name and whose name is a local name made from
 * account, date, explanation and sequence number. These are the two fields BankReceiptDownloadImpl
 * reads as the file to fetch and the name to rename it to.
 */
package kd.ebg.receipt.banks.psbc.srdc.service.receipt;

import com.google.common.collect.Maps;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.receipt.banks.psbc.srdc.service.receipt.api.ReceiptInfoRequestImpl;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptHandleImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceipt;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.framework.services.receipt.DownloadTaskService;
import kd.ebg.receipt.common.model.DetailInfo;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.model.receipt.DownloadListTask;
import kd.ebg.receipt.common.utils.SpringContextUtil;

public class BankReceiptFetchListImpl extends AbstractBankReceiptHandleImpl implements IBankReceiptHandle {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BankReceiptFetchListImpl.class);
    public DownloadListDetailService downloadListDetailService;
    public DownloadTaskService downloadTaskService;

    public void init(BankReceiptHandleRequest request) {
        downloadListDetailService = SpringContextUtil.getBean(DownloadListDetailService.class);
        downloadTaskService = SpringContextUtil.getBean(DownloadTaskService.class);
    }

    /**
     * This has the same checks as the download handler's match but compares against the processing
     * status id, so a null request or status gives false.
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
        if (!(status == TaskStatus.PROCESSING.getId())) {
            return false;
        }
        return true;
    }

    @Override
    public BankReceiptHandleResponseEB doBiz(BankReceiptHandleRequest bankReceiptHandleRequest) {
        init(bankReceiptHandleRequest);
        long taskId = bankReceiptHandleRequest.getTaskId();
        DownloadListTask task = downloadTaskService.findById(taskId);

        List<DownloadListDetail> result = new ArrayList<>(16);
        String acno = task.getAccNo();
        // BASIC_ISO_DATE gives the compact yyyyMMdd form used inside the local file name.
        String TransDate = task.getTransDate().format(DateTimeFormatter.BASIC_ISO_DATE);
        List<DetailInfo> detailInfos = ResponseParser.getDetailList(acno, task.getTransDate());
        // A day with no transaction details is an error here, not an empty success.
        if (detailInfos.size() == 0) {
            throw new ReceiptException(
                    String.format(ResManager.loadKDString("获取下载文件列表为空：查询日期[%s]的交易明细为空。", "BankReceiptFetchListImpl_5",
                    "ebg-receipt-banks-psbc-srdc"), task.getTransDate()));
        }
        for (int i = 0; i < detailInfos.size(); i++) {
            DetailInfo detailInfo = detailInfos.get(i);
            Map<String, Object> paramMap = Maps.newHashMapWithExpectedSize(1);
            // The detail's explanation goes to the bank as the Reserved2 parameter and its receipt
            // number as the request string.
            paramMap.put("Reserved2", detailInfo.getExplanation());

            BankReceiptRequest request = BankReceiptRequest.builder().accNo(acno).transDate(task.getTransDate())
                    .paramsMap(paramMap).requestStr(detailInfo.getReceiptNo()).build();

            logger.info("邮储SRDC-5006-{}-{}-获取回单文件名-对应第{}位的交易明细流水-回单号：{}",
                    acno, task.getTransDate(), i + 1, detailInfo.getExplanation());
            IBankReceipt iBankReceipt = new ReceiptInfoRequestImpl();
            BankReceiptResponseEB response = iBankReceipt.doBiz(request);
            // The response data is cast to String and used as the bank's PDF file name; a
            // non-String payload would fail this cast.
            String PDFName = (String) response.getData();

            // 回单文件类型-pdf
            StringBuilder builder = new StringBuilder();
            // For example, account A1, explanation R9 and sequence 7 give "A1-<yyyyMMdd>-R9-7.pdf"
            // with the task's date filled in; the extension is always pdf.
            builder.append(acno).append("-").append(TransDate).append("-").append(detailInfo.getExplanation())
                    .append("-").append(detailInfo.getUniqueSeq()).append(".").append("pdf");
            String newFileName = builder.toString();

            logger.info("邮储SRDC-5006-{}-{}-获取回单文件名-对应第{}位的交易明细流水-回单号：{}-文件名为：{}",
                    acno, task.getTransDate(), i + 1, detailInfo.getExplanation(), PDFName);
            // One detail is created for each transaction, in the order ResponseParser returned
            // them.
            DownloadListDetail detail = new DownloadListDetail();
            detail.setFileLink(PDFName);
            detail.setFileName(newFileName);
            result.add(detail);
        }
        if (result.size() == 0) {
            throw new ReceiptException(ResManager.loadKDString("回单文件已下载成功，将不再重复下载（请检查备份目录）。",
                    "BankReceiptFetchListImpl_2", "ebg-receipt-banks-psbc-srdc"));
        }
        if (result.size() == 0) {
            throw new ReceiptException(ResManager.loadKDString("本次任务获取的回单文件列表为空。",
                    "BankReceiptFetchListImpl_3", "ebg-receipt-banks-psbc-srdc"));
        }
        return BankReceiptHandleResponseEB.success(result);
    }

    public String getDeveloper() {
        return null;
    }

    public String getBizCode() {
        return "PSBC_SRDC_BankReceiptFetchList";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("获取中国邮政储蓄银行直联系统回单文件列表。", "BankReceiptFetchListImpl_4",
                "ebg-receipt-banks-psbc-srdc");
    }
}
