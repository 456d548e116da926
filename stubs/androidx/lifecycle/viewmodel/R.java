/* Stand-in for the resource ids of the AndroidX library androidx.lifecycle.viewmodel: this build holds none of its resources. */
package androidx.lifecycle.viewmodel;

public final class R {
    public static final class id {}
}
