package kd.ebg.egf.common.exception;

/**
 * Stands in for the receipt host's exception factory.
 */
public class EBExceiptionUtil {

    public static EBServiceException serviceException(String message) {
        return new EBServiceException(message, null);
    }

    public static EBServiceException serviceException(Throwable cause) {
        return new EBServiceException(cause.getMessage(), cause);
    }

    public static EBServiceException serviceException(String message, Throwable cause) {
        return new EBServiceException(message, cause);
    }
}
