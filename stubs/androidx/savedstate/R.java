/* Stand-in for the resource ids of the AndroidX library androidx.savedstate: this build holds none of its resources. */
package androidx.savedstate;

public final class R {
    public static final class id {}
}
