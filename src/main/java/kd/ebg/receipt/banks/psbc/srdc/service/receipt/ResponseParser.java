/*
 * Fetches the transaction details for one account on one day by building a detail request and
 * handing it to the bank's detail query, returning only the list of detail records.
 */
package kd.ebg.receipt.banks.psbc.srdc.service.receipt;

import java.time.LocalDate;
import java.util.List;

import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.receipt.banks.psbc.srdc.service.detail.DetailImpl;
import kd.ebg.receipt.business.detail.atomic.IDetail;
import kd.ebg.receipt.business.detail.bank.BankDetailRequest;
import kd.ebg.receipt.common.model.DetailInfo;

public class ResponseParser {

    public static List<DetailInfo> getDetailList(String accNo, LocalDate transDate) {
        IDetail detail = new DetailImpl();

        BankDetailRequest request = new BankDetailRequest();
        BankHeader header = new BankHeader();
        BankAcnt acnt = new BankAcnt();
        acnt.setAccNo(accNo);
        header.setAcnt(acnt);
        request.setHeader(header);

        // Start and end are the same date, so the query covers exactly one day.
        request.setStartDate(transDate);
        request.setEndDate(transDate);

        return detail.detail(request).getDetails();
    }
}
