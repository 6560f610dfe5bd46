package weldabex.com.quokka.common.exception;

/**
 * An error the app reports with its own message.
 */
public class TLAppException extends Exception {

    public TLAppException(String message, Throwable cause) {
        super(message, cause);
    }
}
