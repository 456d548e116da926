/*
 * Rewrites, at runtime, the resource ids held in the R classes of bundled libraries so that they
 * match the ids the running app package gives to the same names. initResourceR walks each
 * library's R inner classes in a fixed order. setIds replaces every static field with the id that
 * getIdentifier finds for the field's name and type, and for attr classes it records the old value
 * against the new id in a shared map. setArrayFields then uses that map to rewrite matching
 * entries of the styleable int arrays in place, so a library's attr pass has to run before its
 * styleable pass. Lookups go through getId, which returns 0 when isVaildContent rejects the
 * context.
 */
package com.renvanex.miad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no state of its own; everything it changes lives in the R classes and arrays it is handed.
 */
public class ResourceManger {
    /**
     * Each library block follows the same pattern: plain resource types first, then attr with
     * rMap, then styleable. rMap is never cleared between blocks, so a styleable pass can also use
     * attrs recorded by earlier libraries. Failures are caught per field inside the helpers, so
     * one bad field does not stop the remaining calls.
     */
    public static void initResourceR(Context context) {
        Log.i("ymnsdk", "initResourceR--->");

        // Filled by the attr classes, so the styleable arrays after them are remapped. Keys are the
        // boxed values read from R fields and values are the ids looked up by name.
        // Array entries are autoboxed to Integer when looked up, so they match keys that were
        // stored as Integer.
        Map<Object, Integer> rMap = new HashMap<Object, Integer>();
        // Types passed without the map only get their fields overwritten and add nothing to rMap.
        setIds(context, androidx.asynclayoutinflater.R.id.class);
        setIds(context, androidx.asynclayoutinflater.R.dimen.class);
        setIds(context, androidx.asynclayoutinflater.R.integer.class);
        setIds(context, androidx.asynclayoutinflater.R.color.class);
        setIds(context, androidx.asynclayoutinflater.R.drawable.class);
        setIds(context, androidx.asynclayoutinflater.R.layout.class);
        // This is the only call in the block that fills rMap, and it must come before the
        // styleable call at the end of the block.
        setIds(context, androidx.asynclayoutinflater.R.attr.class, rMap);
        setIds(context, androidx.asynclayoutinflater.R.style.class);
        setIds(context, androidx.asynclayoutinflater.R.string.class);
        // Runs after the attr pass above, so arrays that list this library's attrs find their old
        // values as keys in rMap.
        setArrayFields(context, androidx.asynclayoutinflater.R.styleable.class, rMap);

        setIds(context, androidx.core.R.menu.class);
        setIds(context, androidx.core.R.id.class);
        setIds(context, androidx.core.R.dimen.class);
        setIds(context, androidx.core.R.integer.class);
        setIds(context, androidx.core.R.color.class);
        setIds(context, androidx.core.R.drawable.class);
        setIds(context, androidx.core.R.layout.class);
        setIds(context, androidx.core.R.attr.class, rMap);
        setIds(context, androidx.core.R.style.class);
        setIds(context, androidx.core.R.string.class);
        setArrayFields(context, androidx.core.R.styleable.class, rMap);

        setIds(context, androidx.drawerlayout.R.id.class);
        setIds(context, androidx.drawerlayout.R.dimen.class);
        setIds(context, androidx.drawerlayout.R.integer.class);
        setIds(context, androidx.drawerlayout.R.color.class);
        setIds(context, androidx.drawerlayout.R.drawable.class);
        setIds(context, androidx.drawerlayout.R.layout.class);
        setIds(context, androidx.drawerlayout.R.attr.class, rMap);
        setIds(context, androidx.drawerlayout.R.style.class);
        setIds(context, androidx.drawerlayout.R.string.class);
        setArrayFields(context, androidx.drawerlayout.R.styleable.class, rMap);

        setIds(context, androidx.activity.R.id.class);
        setIds(context, androidx.activity.R.dimen.class);
        setIds(context, androidx.activity.R.integer.class);
        setIds(context, androidx.activity.R.color.class);
        setIds(context, androidx.activity.R.drawable.class);
        setIds(context, androidx.activity.R.layout.class);
        setIds(context, androidx.activity.R.attr.class, rMap);
        setIds(context, androidx.activity.R.style.class);
        setIds(context, androidx.activity.R.string.class);
        setArrayFields(context, androidx.activity.R.styleable.class, rMap);

        setIds(context, androidx.viewpager.R.id.class);
        setIds(context, androidx.viewpager.R.dimen.class);
        setIds(context, androidx.viewpager.R.integer.class);
        setIds(context, androidx.viewpager.R.color.class);
        setIds(context, androidx.viewpager.R.drawable.class);
        setIds(context, androidx.viewpager.R.layout.class);
        setIds(context, androidx.viewpager.R.attr.class, rMap);
        setIds(context, androidx.viewpager.R.style.class);
        setIds(context, androidx.viewpager.R.string.class);
        setArrayFields(context, androidx.viewpager.R.styleable.class, rMap);

        setIds(context, androidx.vectordrawable.R.id.class);
        setIds(context, androidx.vectordrawable.R.dimen.class);
        setIds(context, androidx.vectordrawable.R.integer.class);
        setIds(context, androidx.vectordrawable.R.color.class);
        setIds(context, androidx.vectordrawable.R.drawable.class);
        setIds(context, androidx.vectordrawable.R.layout.class);
        setIds(context, androidx.vectordrawable.R.attr.class, rMap);
        setIds(context, androidx.vectordrawable.R.style.class);
        setIds(context, androidx.vectordrawable.R.string.class);
        setArrayFields(context, androidx.vectordrawable.R.styleable.class, rMap);

        setIds(context, androidx.vectordrawable.animated.R.id.class);
        setIds(context, androidx.vectordrawable.animated.R.dimen.class);
        setIds(context, androidx.vectordrawable.animated.R.integer.class);
        setIds(context, androidx.vectordrawable.animated.R.color.class);
        setIds(context, androidx.vectordrawable.animated.R.drawable.class);
        setIds(context, androidx.vectordrawable.animated.R.layout.class);
        setIds(context, androidx.vectordrawable.animated.R.attr.class, rMap);
        setIds(context, androidx.vectordrawable.animated.R.style.class);
        setIds(context, androidx.vectordrawable.animated.R.string.class);
        setArrayFields(context, androidx.vectordrawable.animated.R.styleable.class, rMap);

        // These libraries only have their id class remapped here, so they add no entries to rMap
        // and have no styleable pass.
        setIds(context, androidx.lifecycle.viewmodel.R.id.class);

        setIds(context, androidx.lifecycle.viewmodel.savedstate.R.id.class);
        setIds(context, androidx.lifecycle.runtime.R.id.class);

        setIds(context, androidx.legacy.coreutils.R.id.class);
        setIds(context, androidx.legacy.coreutils.R.dimen.class);
        setIds(context, androidx.legacy.coreutils.R.integer.class);
        setIds(context, androidx.legacy.coreutils.R.color.class);
        setIds(context, androidx.legacy.coreutils.R.drawable.class);
        setIds(context, androidx.legacy.coreutils.R.layout.class);
        setIds(context, androidx.legacy.coreutils.R.attr.class, rMap);
        setIds(context, androidx.legacy.coreutils.R.style.class);
        setIds(context, androidx.legacy.coreutils.R.string.class);
        setArrayFields(context, androidx.legacy.coreutils.R.styleable.class, rMap);

        setIds(context, androidx.legacy.coreui.R.id.class);
        setIds(context, androidx.legacy.coreui.R.dimen.class);
        setIds(context, androidx.legacy.coreui.R.integer.class);
        setIds(context, androidx.legacy.coreui.R.color.class);
        setIds(context, androidx.legacy.coreui.R.drawable.class);
        setIds(context, androidx.legacy.coreui.R.layout.class);
        setIds(context, androidx.legacy.coreui.R.attr.class, rMap);
        setIds(context, androidx.legacy.coreui.R.style.class);
        setIds(context, androidx.legacy.coreui.R.string.class);
        setArrayFields(context, androidx.legacy.coreui.R.styleable.class, rMap);

        setIds(context, androidx.legacy.v4.R.id.class);
        setIds(context, androidx.legacy.v4.R.dimen.class);
        setIds(context, androidx.legacy.v4.R.integer.class);
        setIds(context, androidx.legacy.v4.R.color.class);
        setIds(context, androidx.legacy.v4.R.drawable.class);
        setIds(context, androidx.legacy.v4.R.layout.class);
        setIds(context, androidx.legacy.v4.R.attr.class, rMap);
        setIds(context, androidx.legacy.v4.R.style.class);
        setIds(context, androidx.legacy.v4.R.string.class);
        setArrayFields(context, androidx.legacy.v4.R.styleable.class, rMap);

        setIds(context, androidx.swiperefreshlayout.R.id.class);
        setIds(context, androidx.swiperefreshlayout.R.dimen.class);
        setIds(context, androidx.swiperefreshlayout.R.integer.class);
        setIds(context, androidx.swiperefreshlayout.R.color.class);
        setIds(context, androidx.swiperefreshlayout.R.drawable.class);
        setIds(context, androidx.swiperefreshlayout.R.layout.class);
        setIds(context, androidx.swiperefreshlayout.R.attr.class, rMap);
        setIds(context, androidx.swiperefreshlayout.R.style.class);
        setIds(context, androidx.swiperefreshlayout.R.string.class);
        setArrayFields(context, androidx.swiperefreshlayout.R.styleable.class, rMap);

        setIds(context, androidx.fragment.R.id.class);
        // The fragment block also covers animator and anim types, which other blocks skip.
        setIds(context, androidx.fragment.R.animator.class);
        setIds(context, androidx.fragment.R.dimen.class);
        setIds(context, androidx.fragment.R.integer.class);
        setIds(context, androidx.fragment.R.color.class);
        setIds(context, androidx.fragment.R.drawable.class);
        setIds(context, androidx.fragment.R.layout.class);
        setIds(context, androidx.fragment.R.attr.class, rMap);
        setIds(context, androidx.fragment.R.anim.class);
        setIds(context, androidx.fragment.R.style.class);
        setIds(context, androidx.fragment.R.string.class);
        setArrayFields(context, androidx.fragment.R.styleable.class, rMap);

        setIds(context, androidx.loader.R.id.class);
        setIds(context, androidx.loader.R.dimen.class);
        setIds(context, androidx.loader.R.integer.class);
        setIds(context, androidx.loader.R.color.class);
        setIds(context, androidx.loader.R.drawable.class);
        setIds(context, androidx.loader.R.layout.class);
        setIds(context, androidx.loader.R.attr.class, rMap);
        setIds(context, androidx.loader.R.style.class);
        setIds(context, androidx.loader.R.string.class);
        setArrayFields(context, androidx.loader.R.styleable.class, rMap);

        setIds(context, androidx.recyclerview.R.id.class);
        setIds(context, androidx.recyclerview.R.dimen.class);
        setIds(context, androidx.recyclerview.R.integer.class);
        setIds(context, androidx.recyclerview.R.color.class);
        setIds(context, androidx.recyclerview.R.drawable.class);
        setIds(context, androidx.recyclerview.R.layout.class);
        setIds(context, androidx.recyclerview.R.attr.class, rMap);
        setIds(context, androidx.recyclerview.R.style.class);
        setIds(context, androidx.recyclerview.R.string.class);
        setArrayFields(context, androidx.recyclerview.R.styleable.class, rMap);

        // The appcompat block adds bool and interpolator types besides the usual set.
        setIds(context, androidx.appcompat.R.bool.class);
        setIds(context, androidx.appcompat.R.interpolator.class);
        setIds(context, androidx.appcompat.R.id.class);
        setIds(context, androidx.appcompat.R.dimen.class);
        setIds(context, androidx.appcompat.R.integer.class);
        setIds(context, androidx.appcompat.R.color.class);
        setIds(context, androidx.appcompat.R.drawable.class);
        setIds(context, androidx.appcompat.R.layout.class);
        setIds(context, androidx.appcompat.R.attr.class, rMap);
        setIds(context, androidx.appcompat.R.anim.class);
        setIds(context, androidx.appcompat.R.style.class);
        setIds(context, androidx.appcompat.R.string.class);
        setArrayFields(context, androidx.appcompat.R.styleable.class, rMap);

        setIds(context, androidx.appcompat.resources.R.drawable.class);
        setArrayFields(context, androidx.appcompat.resources.R.styleable.class, rMap);

        setIds(context, androidx.customview.R.id.class);
        setIds(context, androidx.customview.R.dimen.class);
        setIds(context, androidx.customview.R.integer.class);
        setIds(context, androidx.customview.R.color.class);
        setIds(context, androidx.customview.R.drawable.class);
        setIds(context, androidx.customview.R.layout.class);
        setIds(context, androidx.customview.R.attr.class, rMap);
        setIds(context, androidx.customview.R.style.class);
        setIds(context, androidx.customview.R.string.class);
        setArrayFields(context, androidx.customview.R.styleable.class, rMap);

        setIds(context, androidx.slidingpanelayout.R.id.class);
        setIds(context, androidx.slidingpanelayout.R.dimen.class);
        setIds(context, androidx.slidingpanelayout.R.integer.class);
        setIds(context, androidx.slidingpanelayout.R.color.class);
        setIds(context, androidx.slidingpanelayout.R.drawable.class);
        setIds(context, androidx.slidingpanelayout.R.layout.class);
        setIds(context, androidx.slidingpanelayout.R.attr.class, rMap);
        setIds(context, androidx.slidingpanelayout.R.style.class);
        setIds(context, androidx.slidingpanelayout.R.string.class);
        setArrayFields(context, androidx.slidingpanelayout.R.styleable.class, rMap);

        setIds(context, androidx.coordinatorlayout.R.id.class);
        setIds(context, androidx.coordinatorlayout.R.dimen.class);
        setIds(context, androidx.coordinatorlayout.R.integer.class);
        setIds(context, androidx.coordinatorlayout.R.color.class);
        setIds(context, androidx.coordinatorlayout.R.drawable.class);
        setIds(context, androidx.coordinatorlayout.R.layout.class);
        setIds(context, androidx.coordinatorlayout.R.attr.class, rMap);
        setIds(context, androidx.coordinatorlayout.R.style.class);
        setIds(context, androidx.coordinatorlayout.R.string.class);
        setArrayFields(context, androidx.coordinatorlayout.R.styleable.class, rMap);

        setIds(context, androidx.savedstate.R.id.class);

        setIds(context, androidx.media.R.id.class);
        setIds(context, androidx.media.R.dimen.class);
        setIds(context, androidx.media.R.integer.class);
        setIds(context, androidx.media.R.color.class);
        setIds(context, androidx.media.R.drawable.class);
        setIds(context, androidx.media.R.layout.class);
        setIds(context, androidx.media.R.attr.class, rMap);
        setIds(context, androidx.media.R.style.class);
        setIds(context, androidx.media.R.string.class);
        setArrayFields(context, androidx.media.R.styleable.class, rMap);

        // This block also remaps the xml type.
        setIds(context, com.xiaomi.ad.mediation.mimonew.R.xml.class);
        setIds(context, com.xiaomi.ad.mediation.mimonew.R.id.class);
        setIds(context, com.xiaomi.ad.mediation.mimonew.R.dimen.class);
        setIds(context, com.xiaomi.ad.mediation.mimonew.R.integer.class);
        setIds(context, com.xiaomi.ad.mediation.mimonew.R.color.class);
        setIds(context, com.xiaomi.ad.mediation.mimonew.R.drawable.class);
        setIds(context, com.xiaomi.ad.mediation.mimonew.R.layout.class);
        setIds(context, com.xiaomi.ad.mediation.mimonew.R.attr.class, rMap);
        setIds(context, com.xiaomi.ad.mediation.mimonew.R.anim.class);
        setIds(context, com.xiaomi.ad.mediation.mimonew.R.style.class);
        setIds(context, com.xiaomi.ad.mediation.mimonew.R.string.class);
        setArrayFields(context, com.xiaomi.ad.mediation.mimonew.R.styleable.class, rMap);

        setIds(context, com.bumptech.glide.R.bool.class);
        setIds(context, com.bumptech.glide.R.id.class);
        setIds(context, com.bumptech.glide.R.dimen.class);
        setIds(context, com.bumptech.glide.R.integer.class);
        setIds(context, com.bumptech.glide.R.color.class);
        setIds(context, com.bumptech.glide.R.drawable.class);
        setIds(context, com.bumptech.glide.R.layout.class);
        setIds(context, com.bumptech.glide.R.attr.class, rMap);
        setIds(context, com.bumptech.glide.R.style.class);
        setIds(context, com.bumptech.glide.R.string.class);
        // As the last styleable pass, it sees every attr mapping recorded by all the blocks above.
        setArrayFields(context, com.bumptech.glide.R.styleable.class, rMap);
    }

    protected static void setIds(Context context, Class<?> cls) {
        // A null map tells the three-argument overload to skip recording old-to-new pairs.
        setIds(context, cls, null);
    }

    // Overwrites each static field of the R class with the id resolved by name in the running package.
    protected static void setIds(Context context, Class<?> cls, Map<Object, Integer> newMap) {
        // getDeclaredFields returns only the fields declared on this nested class, not inherited
        // ones.
        for (Field f : cls.getDeclaredFields()) {
            f.setAccessible(true);
            try {
                // getSimpleName of a nested R class gives the resource type on its own; for
                // example, androidx.core.R.dimen yields "dimen", and that string is passed to
                // getIdentifier as the type.
                int staticId = getId(context, f.getName(), cls.getSimpleName());
                if (newMap != null) {
                    newMap.put(f.get(null), staticId);
                }
                // If the name is not found or the context is rejected, staticId is 0 and the field
                // is set to 0. When a map is given, the old value is also recorded as mapping to
                // 0.
                f.set(null, staticId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Rewrites entries of the styleable int arrays that have a mapped replacement id.
    protected static void setArrayFields(Context context, Class<?> cls, Map<Object, Integer> newMap) {
        for (Field f : cls.getDeclaredFields()) {
            f.setAccessible(true);
            try {
                Object fieldObj = f.get(null);
                // Plain int fields in the class are left as they are; only int[] values are
                // rewritten.
                if (fieldObj instanceof int[]) {
                    int[] arrs = (int[]) fieldObj;
                    for (int i = 0; i < arrs.length; ++i) {
                        int oldRValue = arrs[i];
                        // Entries with no key in the map stay unchanged. A null map would throw
                        // here, and the catch below would swallow it, so that field is skipped.
                        if (newMap.containsKey(oldRValue)) {
                            // Writes into the array object itself, so the field still refers to
                            // the same array and any holder of that array sees the new ids.
                            // Array.set unboxes the Integer back into the int slot. Continuing the
                            // example, an entry of 100 becomes 250.
                            Array.set(arrs, i, newMap.get(oldRValue));
                            // Prints each replacement to standard output with the index, the old
                            // value and the new value.
                            System.out.println(String.format("setted attr array index %d: %d -> %d ", i, oldRValue, newMap.get(oldRValue)));
                        }
                    }
                }
            } catch (Exception e) {
                // As in setIds, a failure skips only the current field.
                e.printStackTrace();
            }
        }
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists, so callers get 0 both
     * for a missing name and for a rejected context and cannot tell the two apart.
     */
    public static int getId(Context context, String idName, String type) {
        if (isVaildContent(context)) {
            return context.getResources().getIdentifier(idName, type, context.getPackageName());
        } else {
            return 0;
        }
    }

    // Expects a reference of the form "R.<type>.<name>".
    public static int getId(Context context, String resourceId) {
        String[] result = resourceId.split("\\.");
        if (!isVaildContent(context)) {
            return 0;
        }
        String packageName = context.getPackageName();
        return context.getResources().getIdentifier(result[2], result[1], packageName);
    }

    /**
     * Only a null context or a finishing Activity is rejected. Any other Context, including
     * non-Activity ones, is accepted.
     */
    public static boolean isVaildContent(Context context) {
        if (context == null) {
            return false;
        }
        // A finishing Activity counts as unusable, so lookups through it return 0 instead of
        // querying its resources.
        if (context instanceof Activity && (((Activity) context).isFinishing())) {
            return false;
        }
        return true;
    }
}
