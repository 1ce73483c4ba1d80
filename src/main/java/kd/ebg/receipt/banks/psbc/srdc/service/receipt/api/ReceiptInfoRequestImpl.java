/*
 * Carries out the bank's 5006 receipt-file request. pack builds the XML request and, unless the
 * "exchangeProtocol" parameter is "http", adds a 10-character length header. recv strips that
 * header from the reply under the same protocol rule. parse turns the reply into the name of the
 * receipt file. configFactory sets the endpoint and content type to match the protocol. pack, recv
 * and configFactory all read the same protocol parameter, so a request and its reply are framed
 * the same way.
 */
package kd.ebg.receipt.banks.psbc.srdc.service.receipt.api;

import java.io.InputStream;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.receipt.banks.psbc.srdc.service.util.DomHelper;
import kd.ebg.receipt.banks.psbc.srdc.service.util.Packer;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceipt;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;
import kd.ebg.receipt.common.framework.context.RequestContextUtils;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;

import org.jdom2.Element;

public class ReceiptInfoRequestImpl extends AbstractBankReceiptImpl implements IBankReceipt {
    private static EBGLogger log = EBGLogger.getInstance().getLogger(ReceiptInfoRequestImpl.class);

    @Override
    public String pack(BankReceiptRequest request) {
        // Packer builds the common Head with the interface code, system code, merchant id and
        // operation date; the query fields go under Param.
        Element root = Packer.createReqRootElement("5006");
        Element Param = JDomUtils.addChild(root,"Param");
        JDomUtils.addChild(Param,"Account",request.getAccNo());
        // yyyyMMdd always yields eight digits, matching the Num(8) field.
        JDomUtils.addChild(Param,"Tx_Date",request.getTransDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));//交易日期Num(8)
        // The caller's request string is sent as the client serial.
        JDomUtils.addChild(Param,"Cli_serial",request.getRequestStr());
        JDomUtils.addChild(Param,"Reserved1","");
        JDomUtils.addChild(Param,"Reserved2","");
        JDomUtils.addChild(Param,"Reserved3","");
        JDomUtils.addChild(Param,"Reserved4","");
        // The charset from the request context is used both to write the XML here and to read the
        // reply in parse, so both sides use the same encoding.
        String encoding = RequestContextUtils.getCharset();
        String xmlStr = JDomUtils.root2String(root,encoding);
        String protocol = RequestContextUtils.getBankParameterValue("exchangeProtocol");
        // Over HTTP the bare XML is sent. Otherwise Packer prefixes the length header that
        // parseRecvMsg later removes.
        if("http".equalsIgnoreCase(protocol)){
            return xmlStr;
        }else {
            return Packer.createCommonMsg(xmlStr);
        }
    }

    @Override
    public BankReceiptResponseEB parse(BankReceiptRequest request, String responseStr) {
        // Only the return code "000000" counts as success. Any other code becomes a
        // ReceiptException that carries the code and the message.
        Element root = JDomUtils.string2Root(responseStr,RequestContextUtils.getCharset());

        Element Head = DomHelper.getChildElementNotNull(root,"Head");
        String OpRetCode = Head.getChildText("OpRetCode");
        if(Objects.equals("000000",OpRetCode)){
            Element Param = DomHelper.getChildElementNotNull(root,"Param");
            try {
                // First form: a single File_name directly under Param. If it is missing,
                // getChildTextNotNull throws and the catch below tries the second form.
                String fileName = DomHelper.getChildTextNotNull(Param, "File_name", "File_name is null");

                return BankReceiptResponseEB.success(fileName);
            }catch (Exception e){
                log.error("压缩包模式解析报文失败：{}"+e.getMessage(), e);

                try {
                    // Second form: several RecordSet entries, each with a File_name. The first
                    // name that contains the request's "Reserved2" parameter value is returned.
                    List<Element> RecordSets = Param.getChildren("RecordSet");
                    Map<String, Object> paramMap = request.getParamsMap();
                    String Reserved2 = (String)paramMap.get("Reserved2");
                    for (Element RecordSet : RecordSets) {
                        String fileName = RecordSet.getChildText("File_name");
                        if(fileName.contains(Reserved2)){
                            return BankReceiptResponseEB.success(fileName);
                        }
                    }
                }catch (Exception e2){
                    log.error("循环域模式解析报文失败：{}"+e2.getMessage(), e2);
                }

                // Reached when neither form yields a file name, so the caller gets null rather
                // than an exception.
                return null;
            }
        }else {
            String OpRetMsg = Head.getChildText("OpRetMsg");
            String msg = String.format(ResManager.loadKDString("5006接口返回错误，错误码：%1$s-错误描述:%2$s", "ReceiptInfoRequestImpl_4", "ebg-receipt-banks-psbc-srdc", new Object[0]), OpRetCode,OpRetMsg);
            throw new ReceiptException(msg);
        }
    }

    @Override
    public String recv(InputStream inputStream) {
        // The base class reads the raw reply, and the transport header is stripped before parse
        // sees it.
        return parseRecvMsg(super.recv(inputStream));
    }

    /**
     * Returns empty input as "". Over HTTP the input is returned unchanged. Otherwise the first 10
     * characters are dropped, which matches the 5 + 1 + 4 characters that Packer.createCommonMsg
     * puts in front of the XML.
     */
    public static String parseRecvMsg(String input) {
        if(! StringUtils.isEmpty(input)){
            String protocol = RequestContextUtils.getBankParameterValue("exchangeProtocol");
            if("http".equalsIgnoreCase(protocol)){
                return input;
            }else {
                // skip the 10-character message header
                return input.substring(10);
            }
        }else {
            return "";
        }
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return ResManager.loadKDString("凭证下载（5006）", "ReceiptInfoRequestImpl_2", "ebg-receipt-banks-psbc-srdc", new Object[0]);
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("凭证下载", "ReceiptInfoRequestImpl_3", "ebg-receipt-banks-psbc-srdc", new Object[0]);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        super.configFactory(factory);
        // For HTTP the URI comes from the "exchangeUri" bank parameter and the content type
        // declares GBK. For other protocols only a text/xml content type is set on top of the base
        // configuration.
        String protocol = RequestContextUtils.getBankParameterValue("exchangeProtocol");
        if("http".equalsIgnoreCase(protocol)){
            String requesturl = RequestContextUtils.getBankParameterValue("exchangeUri");
            factory.setUri(requesturl);
            factory.setHttpHeader("content-type", "application/xml;charset=GBK");
        }else {
            factory.setHttpHeader("Content-Type", "text/xml");
        }
    }
}
