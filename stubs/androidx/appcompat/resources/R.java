/* Stand-in for the resource ids of the AndroidX library androidx.appcompat.resources: this build holds none of its resources. */
package androidx.appcompat.resources;

public final class R {
    public static final class drawable {}
    public static final class styleable {}
}
