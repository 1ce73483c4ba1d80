/*
 * Builds outgoing bank messages: the common Head for the XML request and the framing header for
 * non-HTTP transport. Lengths are counted in bytes of the request-context charset, so the declared
 * length matches what is actually sent.
 */
package kd.ebg.receipt.banks.psbc.srdc.service.util;

import java.util.Date;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.string.StringFormater;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.receipt.common.framework.context.RequestContextUtils;

import org.jdom2.Element;

public class Packer {

	/**
	 * The fields come from bank parameters. OpDate uses the "transDate" parameter when it is set,
	 * otherwise today's date as yyyyMMdd.
	 */
	public static Element createReqRootElement(String OpName) {
		Element root = new Element("root");
		Element Head = JDomUtils.addChild(root, "Head");
		JDomUtils.addChild(Head, "OpName", OpName);//接口名Char(8)
		JDomUtils.addChild(Head, "Outsys_Code", RequestContextUtils.getBankParameterValue("Outsys_Code"));//系统代码Char(5)
		JDomUtils.addChild(Head, "merch_id", RequestContextUtils.getBankParameterValue("groupNum"));
		String testDate = RequestContextUtils.getBankParameterValue("transDate");
		if(StringUtils.isEmpty(testDate)){
			JDomUtils.addChild(Head, "OpDate",DateTimeUtils.format(new Date(),"yyyyMMdd"));
		}else {
			JDomUtils.addChild(Head, "OpDate", testDate);
		}
		return root;
	}

	public static String createCommonMsg(String xmlStr) {
		return createCommonMsg(xmlStr, false);
	}

	/**
	 * The header is the body length in bytes padded with '0' to five characters, then "1" or "0"
	 * for the more-messages flag, then "0000", giving 10 characters in front of the XML body.
	 */
	public static String createCommonMsg(String xmlStr, boolean moreMsgFlag) {
		int xmlStrLen = getLength(xmlStr);
		StringBuilder buffer = new StringBuilder();
		buffer.append(formatLen(String.valueOf(xmlStrLen), 5, '0'));
		if (moreMsgFlag){
			buffer.append("1");
		}else{
			buffer.append("0");
		}
		buffer.append("0000");
		buffer.append(xmlStr);
		return buffer.toString();
	}

	/**
	 * Pads using the request charset. Any failure in StringFormater is rethrown as a service
	 * exception.
	 */
	public static String formatLen(String orgStr, int expectedLength, char pad) {
		try {
			String encoding = RequestContextUtils.getCharset();
			return StringFormater.formatLen(orgStr, expectedLength, true, pad, encoding);
		} catch (Exception e) {
			throw EBExceiptionUtil.serviceException(e);
		}
	}

	/**
	 * 根据编码集获取长度
	 */
	public static int getLength(String msg) {
		// Counts bytes, not characters. In GBK, for example, a two-character Chinese string counts
		// as 4. An unsupported charset name is rethrown as a service exception with a localized
		// message.
		try {
			String encoding = RequestContextUtils.getCharset();
			return msg.getBytes(encoding).length;
		} catch (Exception e) {
			throw EBExceiptionUtil
					.serviceException(
							String.format(ResManager.loadKDString("获取字符串长度发生异常：%s。",
									"Packer_1", "ebg-receipt-banks-psbc-srdc", new Object[0]), e.getMessage()), e);
		}
	}

}
