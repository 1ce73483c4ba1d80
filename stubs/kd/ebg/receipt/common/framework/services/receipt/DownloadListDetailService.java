package kd.ebg.receipt.common.framework.services.receipt;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import kd.ebg.receipt.common.model.receipt.DownloadListDetail;

/**
 * Stands in for the receipt host's store of a task's receipt files, in memory.
 */
public class DownloadListDetailService {
    private final List<DownloadListDetail> details = new CopyOnWriteArrayList<>();

    public void save(DownloadListDetail detail) {
        details.add(detail);
    }

    public List<DownloadListDetail> selectByRefId(long refId) {
        return details.stream().filter(detail -> detail.getRefId() == refId).collect(Collectors.toList());
    }
}
