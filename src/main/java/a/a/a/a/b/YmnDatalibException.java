package a.a.a.a.b;

/**
 * Thrown by the data library's utilities, with the failure as its cause.
 */
public class YmnDatalibException extends Exception {
    public YmnDatalibException(Throwable cause) {
        super(cause);
    }
}
