/* Stand-in for the resource ids of the AndroidX library androidx.lifecycle.runtime: this build holds none of its resources. */
package androidx.lifecycle.runtime;

public final class R {
    public static final class id {}
}
