/*
 * Reads child nodes from a JDOM reply in two modes: strict lookups throw a service exception whose
 * localized message names the missing node, and a lenient lookup turns a missing node into an
 * empty string. The parsers use the strict mode for required fields and the lenient mode for
 * optional ones.
 */
package kd.ebg.receipt.banks.psbc.srdc.service.util;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

import org.jdom2.Element;

public class DomHelper {

    /**
     * Throws only when the child element is absent. An element that is present but empty returns
     * "". The tips text is added to the error message to say which field was expected.
     */
    public static String getChildTextNotNull(final Element element, String childName, String tips) {
        String text = element.getChildText(childName);
        if (null == text) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("返回数据中未包含子节点 <%1$s>(%2$s)," +
                    "请检查返回数据是否正确", "DomHelper_4", "ebg-receipt-banks-psbc-srdc", new Object[0]), childName, tips));
        }
        return text;
    }

    /**
     * Treats a missing child the same as an empty one, so callers never get null.
     */
    public static String getChildTextNullAsBlank(final Element element, String childName)
    {
        String text = element.getChildText(childName);
        if (null == text) {
            return "";
        } else {
            return text;
        }
    }

    /**
     * Returns the child element itself, so callers can read nested nodes without checking for
     * null.
     */
    public static Element getChildElementNotNull(final Element element, String childName){
        Element child = element.getChild(childName);
        if (null == child) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("返回数据中未包含节点<%s>，请检查返回数据是否正确。", "DomHelper_5", "ebg-receipt-banks-psbc-srdc", new Object[0]), childName));
        } else {
            return child;
        }
    }
}
