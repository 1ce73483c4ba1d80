/*
 * Reads the return code and message from a reply's Head into a BankResponse. It does not judge
 * success, so callers compare the code themselves.
 */
package kd.ebg.receipt.banks.psbc.srdc.service.util;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.framework.bank.info.BankResponse;

import org.jdom2.Element;

public class Parser {

	public static BankResponse checkResponse(final Element element, String tips) {
		Element Head = DomHelper.getChildElementNotNull(element, "Head");
		// A missing Head or OpRetCode throws, with tips naming the reply. A missing OpRetMsg
		// becomes blank.
		final String OpRetCode = DomHelper.getChildTextNotNull(Head, "OpRetCode",
				String.format(ResManager.loadKDString("%s 返回码", "Parser_1", "ebg-receipt-banks-psbc-srdc", new Object[0]), tips));
		final String OpRetMsg = DomHelper.getChildTextNullAsBlank(Head, "OpRetMsg");
		BankResponse bankResponse = new BankResponse();
		bankResponse.setResponseCode(OpRetCode);
		bankResponse.setResponseMessage(OpRetMsg);

		return bankResponse;
	}

}
