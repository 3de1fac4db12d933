/*
 * Checks, under Robolectric, that the app's manifest and resources agree. The label, icon, theme
 * and Play services meta-data must match the expected resources. Every constant in the listed R
 * classes must resolve back to a resource of the same type and name. The AdsAttrs styleable must
 * read attributes set in code, and the theme styles must expose the expected window flags.
 */
package com.solrilor.robotcheckers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /**
     * Only the R classes listed here are walked by everyIdOfEveryRClassNamesItsResource. Each id
     * in them, library ones included, must resolve under the app's package name.
     */
    private static final Class<?>[] R_CLASSES = {
        com.solrilor.robotcheckers.R.class,
        com.solrilor.robotcheckers.resources.R.class,
        com.google.android.gms.admob.R.class,
        com.google.android.gms.admob.impl.license.R.class,
        com.google.android.gms.admob.license.R.class,
        com.google.android.gms.common.license.R.class,
        com.google.android.gms.gass.R.class,
        com.google.android.gms.gass.license.R.class,
    };

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void manifestJoinsTheResources() throws Exception {
        ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        assertEquals("Checkers", context.getString(R.string.app_name));
        // The manifest label must resolve to the app_name string, so a label pointing at any other
        // text fails here.
        assertEquals(context.getString(R.string.app_name), info.loadLabel(context.getPackageManager()).toString());
        assertEquals(R.drawable.app_icon, info.icon);
        assertEquals(R.style.UnityThemeSelector, info.theme);
        // The meta-data number must equal the integer resource, so the manifest value has to
        // resolve to the same number.
        assertEquals(context.getResources().getInteger(R.integer.google_play_services_version),
                info.metaData.getInt("com.google.android.gms.version"));
    }

    @Test
    public void everyIdOfEveryRClassNamesItsResource() throws Exception {
        Resources res = context.getResources();
        for (Class<?> r : R_CLASSES) {
            for (Class<?> type : r.getDeclaredClasses()) {
                for (Field field : type.getFields()) {
                    String where = r.getName() + "." + type.getSimpleName() + "." + field.getName();
                    // styleable holds int[] attribute lists and int indexes into them, neither of
                    // which is a resource id. It gets its own check and skips the id checks below.
                    if (type.getSimpleName().equals("styleable")) {
                        if (field.getType() == int.class) {
                            // An index field is named styleable_attr; for example, AdsAttrs_adSize
                            // splits into AdsAttrs and adSize. The limit of 2 keeps any later
                            // underscores in the attr part.
                            String[] parts = field.getName().split("_", 2);
                            int[] attrs = (int[]) type.getField(parts[0]).get(null);
                            // The field's value is a position in the styleable's array, and the id
                            // found there must be an attr whose entry name is the part after the
                            // first underscore.
                            int attr = attrs[field.getInt(null)];
                            assertEquals(where, "attr", res.getResourceTypeName(attr));
                            assertEquals(where, parts[1], res.getResourceEntryName(attr));
                        }
                        continue;
                    }
                    int id = field.getInt(null);
                    assertEquals(where, context.getPackageName(), res.getResourcePackageName(id));
                    // Inner class names such as string or drawable match resource type names, so
                    // the class name is the expected type.
                    assertEquals(where, type.getSimpleName(), res.getResourceTypeName(id));
                    // Dots in entry names become underscores in field names. For example, the
                    // style UnityThemeSelector.Translucent is the field
                    // UnityThemeSelector_Translucent, so the entry name is converted before
                    // comparing.
                    assertEquals(where, field.getName(), res.getResourceEntryName(id).replace('.', '_'));
                }
            }
        }
    }

    @Test
    public void adAttributesReadThroughTheStyleable() {
        AttributeSet set = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.adSize, "BANNER")
                .addAttribute(R.attr.adUnitId, "unit-1")
                .build();
        TypedArray a = context.obtainStyledAttributes(set, R.styleable.AdsAttrs);
        assertEquals("BANNER", a.getString(R.styleable.AdsAttrs_adSize));
        assertEquals("unit-1", a.getString(R.styleable.AdsAttrs_adUnitId));
        // adSizes is not in the set, and nothing else may supply it, so getString must yield null.
        assertNull(a.getString(R.styleable.AdsAttrs_adSizes));
        a.recycle();
    }

    @Test
    public void themesCarryTheirParents() {
        // Flags are read through full theme resolution, so a value that a style inherits from its
        // parent counts like one set directly.
        assertTrue(themeFlag(R.style.UnityThemeSelector_Translucent, android.R.attr.windowIsTranslucent));
        assertFalse(themeFlag(R.style.UnityThemeSelector, android.R.attr.windowIsTranslucent));
        assertTrue(themeFlag(R.style.UnityThemeSelector, android.R.attr.windowFullscreen));
        assertTrue(themeFlag(R.style.Theme_IAPTheme, android.R.attr.isLightTheme));
        assertFalse(themeFlag(R.style.UnityThemeSelector, android.R.attr.isLightTheme));
    }

    /**
     * The request array has one entry, so index 0 of the TypedArray is attr as resolved in the
     * theme made from style.
     */
    private boolean themeFlag(int style, int attr) {
        TypedArray a = new ContextThemeWrapper(context, style).obtainStyledAttributes(new int[] {attr});
        try {
            // An attribute the theme leaves undefined reads as false. assertFalse therefore passes
            // whether the theme sets false or omits the attribute.
            return a.getBoolean(0, false);
        } finally {
            // finally recycles the array even if getBoolean throws.
            a.recycle();
        }
    }
}
