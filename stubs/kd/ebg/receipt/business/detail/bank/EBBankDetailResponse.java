package kd.ebg.receipt.business.detail.bank;

import java.util.List;

import kd.ebg.receipt.common.model.DetailInfo;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Stands in for the receipt host's detail query response.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class EBBankDetailResponse {
    private List<DetailInfo> details;
}
