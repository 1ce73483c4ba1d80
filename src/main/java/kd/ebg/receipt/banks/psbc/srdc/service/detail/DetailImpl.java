/*
 * Queries an account's transactions for a date range under business code 1026, page by page, and
 * turns each returned record into a DetailInfo. processDetail calls the inherited doBiz repeatedly
 * until the last-page flag is set; within this class only parse sets that flag to true. The page
 * number and last-page flag inherited from AbstractDetailImpl are the state shared between calls:
 * processDetail resets them, pack sends the page number, and parse advances it. The
 * exchangeProtocol login value picks the wire format in three places. With http, bare XML is sent
 * to exchangeUri and returned unchanged. With any other value, the request is wrapped by
 * Packer.createCommonMsg and a 10-character prefix is cut from the reply.
 */
package kd.ebg.receipt.banks.psbc.srdc.service.detail;

import java.io.InputStream;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.receipt.banks.psbc.srdc.service.util.DomHelper;
import kd.ebg.receipt.banks.psbc.srdc.service.util.Packer;
import kd.ebg.receipt.banks.psbc.srdc.service.util.Parser;
import kd.ebg.receipt.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.receipt.business.detail.atomic.IDetail;
import kd.ebg.receipt.business.detail.bank.BankDetailRequest;
import kd.ebg.receipt.business.detail.bank.EBBankDetailResponse;
import kd.ebg.receipt.common.core.utils.EBGStringUtils;
import kd.ebg.receipt.common.framework.context.RequestContextUtils;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.model.DetailInfo;

import org.jdom2.Element;

public class DetailImpl extends AbstractDetailImpl implements IDetail {
    private static EBGLogger log = EBGLogger.getInstance().getLogger(DetailImpl.class);

    @Override
    public EBBankDetailResponse detail(BankDetailRequest bankRequest) {

        List<DetailInfo> detailInfos = processDetail(bankRequest);
        return new EBBankDetailResponse(detailInfos);
    }

    private List<DetailInfo> processDetail(BankDetailRequest bankRequest) {

        List<DetailInfo> detailInfos = new ArrayList<>(1);

        // Paging restarts at page "0" and the flag is cleared, so a reused instance starts a fresh
        // query; pack sends this value as PageNo.
        setCurrentPage("0");
        setLastPage(false);


        // The loop ends only when the last-page flag is set. An exception thrown while a page is
        // handled ends the whole query, and pages already collected are not returned.
        while (!this.isLastPage()) {
            EBBankDetailResponse eachPage = doBiz(bankRequest);

            // A null page or a null detail list adds nothing, but the loop keeps going.
            if (Objects.nonNull(eachPage) && Objects.nonNull(eachPage.getDetails())) {
                detailInfos.addAll(eachPage.getDetails());
            }

        }

        return detailInfos;
    }

    @Override
    public String pack(BankDetailRequest bankRequest) {

        // Uses the same code 1026 that getBizCode returns; the Param children are written in this
        // fixed order.
        Element root = Packer.createReqRootElement("1026");
        Element Param = JDomUtils.addChild(root, "Param");
        JDomUtils.addChild(Param, "Query_Account", bankRequest.getAcnt().getAccNo());
        // Both dates are formatted as eight digits, year then month then day.
        JDomUtils.addChild(Param, "Begin_Date", bankRequest.getStartDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(Param, "End_Date", bankRequest.getEndDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(Param, "PageNo", getCurrentPage());
        // Page size is fixed at 30 records per request.
        JDomUtils.addChild(Param, "PageNum", "30");
        JDomUtils.addChild(Param, "Return_Flag", "0");
        JDomUtils.addChild(Param, "Reserved1", "");
        JDomUtils.addChild(Param, "Reserved2", "");
        JDomUtils.addChild(Param, "Reserved3", "");
        JDomUtils.addChild(Param, "Reserved4", "");
        // The charset taken from the request context serializes the request, and parse uses the
        // same charset to read the reply.
        String encoding = RequestContextUtils.getCharset();

        String xmlStr = JDomUtils.root2String(root, encoding);

        String protocol = RequestContextUtils.getBankParameterValue("exchangeProtocol");
        if ("http".equalsIgnoreCase(protocol)) {
            return xmlStr;
        }
        // TCP messages are wrapped with the common message header
        return Packer.createCommonMsg(xmlStr);
    }

    @Override
    public String recv(InputStream inputStream) {

        // The base class reads the raw reply, and parseRecvMsg then removes the transport prefix
        // before parse sees it.
        return parseRecvMsg(super.recv(inputStream));

    }

    /**
     * A null or empty reply becomes "". With http the reply is returned as is. Otherwise the first
     * 10 characters are dropped, so "0000000123<Root>" becomes "<Root>".
     */
    public static String parseRecvMsg(String recvStr) {

        if (!StringUtils.isEmpty(recvStr)) {
            String protocol = RequestContextUtils.getBankParameterValue("exchangeProtocol");
            if ("http".equalsIgnoreCase(protocol)) {
                return recvStr;
            }
            // skip the 10-character TCP length header
            return recvStr.substring(10);

        } else {

            return "";
        }

    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest bankRequest, String rsXmlStr) {
        EBBankDetailResponse response = new EBBankDetailResponse();

        Element root = null;
        try {
            // A parse failure is only logged; root keeps its null value and is still passed to
            // Parser.checkResponse.
            root = JDomUtils.string2Root(rsXmlStr, RequestContextUtils.getCharset());
        } catch (Exception e) {
            log.error("邮储银行新版本-1026接口响应报文解析异常：", e);
            log.info("邮储银行新版本-1026接口响应报文解析异常：", e.getMessage());
        }

        BankResponse bankResponse = Parser.checkResponse(root,
                ResManager.loadKDString("定日期交指易明细查询", "DetailImpl_0", "ebg-receipt-banks-psbc-srdc", new Object[0]));

        // Code 012717 is not treated as an error. Paging stops, the current page is cleared, and
        // an empty list is returned.
        if ("012717".equals(bankResponse.getResponseCode())) {
            setLastPage(true);
            response.setDetails(new ArrayList<>());
            setCurrentPage("");
            return response;
        }


        // Any code other than 000000 or 012717 throws. The message includes the account number and
        // the returned code and message joined with a space.
        if (!"000000".equals(bankResponse.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("查询账户账号(%s)交易明细失败。", "DetailImpl_17",
                    "ebg-receipt-banks-psbc-srdc", new Object[0]), bankRequest.getAcnt().getAccNo()) +
                    String.format(ResManager.loadKDString("银行返回未知的交易状态[%s]，请咨询银行。", "DetailImpl_18", "ebg-receipt-banks-psbc-srdc",
                            new Object[0]), EBGStringUtils.catWithSpace(bankResponse.getResponseCode(), bankResponse.getResponseMessage()))
            );
        }

        Element Param = DomHelper.getChildElementNotNull(root, "Param");

        // An empty NextPage or "-1" marks this as the last page. Any other value becomes the next
        // PageNo; for example, "2" makes the following pack send PageNo 2. Records on the current
        // page are still parsed either way.
        String nextPage = Param.getChildText("NextPage");
        if (EBGStringUtils.isEmpty(nextPage) || "-1".equals(nextPage)) {
            setLastPage(true);
        } else {
            setCurrentPage(nextPage);
        }

        List<Element> RecordSet = Param.getChildren("RecordSet");
        // A page with no RecordSet ends paging, like code 012717, and returns an empty list.
        if (RecordSet.size() == 0) {
            setLastPage(true);
            response.setDetails(new ArrayList<>());
            setCurrentPage("");
            return response;
        }

        List<DetailInfo> totalList = new ArrayList<>(16);

        for (int i = 0; i < RecordSet.size(); i++) {

            Element record = RecordSet.get(i);
            // Read with the NotNull helper and a localized field label, as are Account,
            // Bank_Serial, Trans_Date, Trans_Time and Amount below.
            String Cust_Acct = DomHelper.getChildTextNotNull(record, "Query_Account",
                    ResManager.loadKDString("交易账号", "DetailImpl_5", "ebg-receipt-banks-psbc-srdc", new Object[0]));
            // tempCust_Acct is the value compared. With a 19-character request account, a
            // 24-character returned value is cut to its first 19 characters, while lengths that
            // differ by any other amount are compared unchanged.
            String tempCust_Acct = Cust_Acct;
            // the bank may append a 5-character suffix to the account number
            if (Cust_Acct.length() != bankRequest.getAcnt().getAccNo().length()
                    && bankRequest.getAcnt().getAccNo().length() + 5 == Cust_Acct.length()) {
                tempCust_Acct = Cust_Acct.substring(0, Cust_Acct.length() - 5);
            }
            // A mismatch logs and throws, which ends the whole query. The message shows the
            // untrimmed returned value.
            if (!tempCust_Acct.equals(bankRequest.getAcnt().getAccNo())) {

                EBServiceException exception = EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回账号(%1$s)和请求账号(%2$s)不符。", "DetailImpl_19",
                        "ebg-receipt-banks-psbc-srdc", new Object[0]), Cust_Acct, bankRequest.getAcnt().getAccNo()));

                log.info("", exception);
                throw exception;
            }
            // Name, Bank and Reserved2 are optional and become blank when absent.
            String Name = DomHelper.getChildTextNullAsBlank(record, "Name");
            String Account = DomHelper.getChildTextNotNull(record, "Account", ResManager.loadKDString("对方账号", "DetailImpl_9", "ebg-receipt-banks-psbc-srdc", new Object[0]));
            String Bank = DomHelper.getChildTextNullAsBlank(record, "Bank");
            String Bank_Serial = DomHelper.getChildTextNotNull(record, "Bank_Serial",
                    ResManager.loadKDString("银行流水号", "DetailImpl_10", "ebg-receipt-banks-psbc-srdc", new Object[0]));
            String Trans_Date = DomHelper.getChildTextNotNull(record, "Trans_Date", ResManager.loadKDString("转账日期", "DetailImpl_11", "ebg-receipt-banks-psbc-srdc", new Object[0]));
            String Trans_Time = DomHelper.getChildTextNotNull(record, "Trans_Time", ResManager.loadKDString("转账时间", "DetailImpl_12", "ebg-receipt-banks-psbc-srdc", new Object[0]));
            String reserved2 = DomHelper.getChildTextNullAsBlank(record, "Reserved2");
            String Amount = DomHelper.getChildTextNotNull(record, "Amount", ResManager.loadKDString("发生金额", "DetailImpl_13", "ebg-receipt-banks-psbc-srdc", new Object[0]));


            DetailInfo detail = new DetailInfo();

            // Account number and name come from the request rather than the record, so a bank
            // suffix never reaches the stored detail.
            detail.setAccNo(bankRequest.getAcnt().getAccNo());
            detail.setAccName(bankRequest.getAcnt().getAccName());
            detail.setOppAccNo(Account);
            detail.setOppAccName(Name);
            detail.setOppBankName(Bank);

            try {
                if (EBGStringUtils.isEmpty(Trans_Date)) {
                    throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行返回“转账日期”为空，无法确定交易日期。", "DetailImpl_14", "ebg-receipt-banks-psbc-srdc", new Object[0]));
                }

                // Trans_Date is parsed as yyyyMMdd and Trans_Time as HHmmss, so a time of "093015"
                // gives 09:30:15. An empty time appends "000000" for midnight. Any failure,
                // including the empty-date exception above, is rethrown as a time conversion error
                // with the cause attached.
                if (EBGStringUtils.isEmpty(Trans_Time)) {
                    detail.setTransDate(LocalDate.parse(Trans_Date, DateTimeFormatter.ofPattern("yyyyMMdd")));
                    detail.setTransTime(LocalDateTime.parse(Trans_Date
                            + "000000", DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
                } else {
                    detail.setTransDate(LocalDate.parse(Trans_Date, DateTimeFormatter.ofPattern("yyyyMMdd")));
                    detail.setTransTime(LocalDateTime.parse(Trans_Date + Trans_Time, DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
                }
            } catch (Exception e) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("交易时间转换异常:%s。", "DetailImpl_20",
                        "ebg-receipt-banks-psbc-srdc", new Object[0]), e.getMessage()), e);
            }
            // The bank serial serves as the receipt number, and Reserved2 becomes the explanation.
            detail.setReceiptNo(Bank_Serial);
            detail.setExplanation(reserved2);
            // The bank serial is stored as the unique sequence, so each record keeps its own value.
            detail.setUniqueSeq(Bank_Serial);

            totalList.add(detail);
        }

        response.setDetails(totalList);
        return response;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        // Must stay equal to the root code used in pack.
        return "1026";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("指定日期交易明细查询", "DetailImpl_16", "ebg-receipt-banks-psbc-srdc", new Object[0]);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // The base settings are applied first, and the protocol-specific values below are set
        // afterwards.
        super.configFactory(factory);

        String protocol = RequestContextUtils.getBankParameterValue("exchangeProtocol");
        // Only http uses exchangeUri, together with an XML content type declaring GBK. Any other
        // protocol gets a text/xml Content-Type header.
        if ("http".equalsIgnoreCase(protocol)) {
            String requesturl = RequestContextUtils.getBankParameterValue("exchangeUri");
            factory.setUri(requesturl);
            log.info("邮储银行新版本-1026接口-URI:{}", requesturl);
            factory.setHttpHeader("content-type", "application/xml;charset=GBK");
        } else {
            factory.setHttpHeader("Content-Type", "text/xml");
        }
    }

}
