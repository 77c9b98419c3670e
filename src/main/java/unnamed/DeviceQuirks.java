/*
 * Both checks read only the SDK level, and one is the negation of the other, so exactly one is
 * true on any device.
 */
package unnamed;

import android.os.Build;

/**
 * Device checks of ToolbarAlphaScrollBehavior. From Lollipop on, the toolbar's own background
 * fades; before it, the backgrounds of the toolbar's parent's children fade instead.
 */
public class DeviceQuirks {

    public static boolean shouldFadeToolbar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean shouldFadeParentChildren() {
        return !shouldFadeToolbar();
    }
}
