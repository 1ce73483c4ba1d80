package kd.ebg.receipt.business.receipt.entity;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Stands in for the receipt host's task states that bank versions match on.
 */
@Getter
@AllArgsConstructor
public enum TaskStatus {
    PROCESSING(1),
    DOWNLOADING(2);

    private final int id;
}
