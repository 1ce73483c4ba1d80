package kd.ebg.egf.common.exception;

/**
 * Stands in for the receipt host's service exception.
 */
public class EBServiceException extends RuntimeException {

    public EBServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
