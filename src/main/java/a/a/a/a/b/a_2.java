package a.a.a.a.b;

/**
 * Thrown by the data library's utilities, with the failure as its cause.
 */
public class a_2 extends Exception {
    public a_2(Throwable cause) {
        super(cause);
    }
}
