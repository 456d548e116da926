/* Stand-in for the resource ids of the AndroidX library androidx.loader: this build holds none of its resources. */
package androidx.loader;

public final class R {
    public static final class id {}
    public static final class dimen {}
    public static final class integer {}
    public static final class color {}
    public static final class drawable {}
    public static final class layout {}
    public static final class attr {}
    public static final class style {}
    public static final class string {}
    public static final class styleable {}
}
