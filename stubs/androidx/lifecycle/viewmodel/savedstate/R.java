/* Stand-in for the resource ids of the AndroidX library androidx.lifecycle.viewmodel.savedstate: this build holds none of its resources. */
package androidx.lifecycle.viewmodel.savedstate;

public final class R {
    public static final class id {}
}
