/*
 * Wraps a context in a ContextThemeWrapper built from a style that is resolved through the view's
 * attributes and default style. It then layers on a theme overlay taken from android:theme or,
 * when that is absent, from the second THEME_ATTRS entry. The original context comes back
 * unchanged when no style resolves, or when it is already a wrapper whose c() matches the style
 * id.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import app.resources.b_2;

/**
 * A utility class to allow themed contexts to be created dynamically from theme overlays in
 * attrs.
 */
public abstract class ThemeOverlayUtils {
    private static final int[] THEME_ATTRS = {
            android.R.attr.theme, b_2.c0
    };
    private static final int[] STYLE_ATTRS = {
            b_2.z
    };

    private static int getThemeOverlayId(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, THEME_ATTRS);
        int androidThemeId = a.getResourceId(0, 0);
        int appThemeId = a.getResourceId(1, 0);
        a.recycle();

        // android:theme wins when both are set, and 0 means neither attribute was found.
        return androidThemeId != 0 ? androidThemeId : appThemeId;
    }

    private static int getStyleOverlayId(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, STYLE_ATTRS, defStyleAttr, defStyleRes);
        int styleId = a.getResourceId(0, 0);
        a.recycle();
        return styleId;
    }

    public static Context createThemedContext(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int styleId = getStyleOverlayId(context, attrs, defStyleAttr, defStyleRes);

        final boolean viewAlreadyHasOverlay = context instanceof ContextThemeWrapper
                        && ((ContextThemeWrapper) context).c() == styleId;


        if (styleId == 0 || viewAlreadyHasOverlay) {
            // Either there's no theme overlay, or the original context already uses this overlay
            return context;
        }

        Context themedContext = new ContextThemeWrapper(context, styleId);
        // The overlay id is read from the original context and attrs, not from the new wrapper.
        int themeOverlayId = getThemeOverlayId(context, attrs);

        if (themeOverlayId != 0) {
            // Passing force as true lets the overlay's values replace the ones already set by
            // styleId.
            themedContext.getTheme().applyStyle(themeOverlayId, true);
        }

        return themedContext;
    }
}
