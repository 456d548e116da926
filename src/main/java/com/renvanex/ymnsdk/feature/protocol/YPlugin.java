package com.renvanex.ymnsdk.feature.protocol;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a plug-in class: how it is loaded and at which entrance it starts.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface YPlugin {
    enum Policy {
        FORCE
    }

    enum Entrance {
        APPLICATION
    }

    Policy strategy();

    Entrance entrance();
}
