/*
 * Prints, under Robolectric, the app label, the icon and theme resource names and the Play
 * services version meta-data that the manifest gives the app. It then prints the AdsAttrs values
 * resolved from an attribute set built in code.
 */
package com.solrilor.robotcheckers;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The example: reads the app's resources as its callers would. Run it with mvn -q test -Dtest=ResourcesExample. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesExample {

    @Test
    public void printTheAppsResources() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();
        Resources res = context.getResources();
        // GET_META_DATA is needed for metaData to be filled in; without the flag the bundle read
        // below is left null.
        ApplicationInfo app = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        System.out.println("label: " + app.loadLabel(pm));
        // getResourceName gives the full package:type/entry form of the id, so the output shows
        // which resource the manifest points at.
        System.out.println("icon: " + res.getResourceName(app.icon));
        System.out.println("theme: " + res.getResourceName(app.theme));
        System.out.println("Play services version: " + app.metaData.getInt("com.google.android.gms.version"));

        TypedArray ad = context.obtainStyledAttributes(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.adSize, "BANNER")
                .addAttribute(R.attr.adUnitId, "example-unit")
                .build(), R.styleable.AdsAttrs);
        System.out.println("adSize: " + ad.getString(R.styleable.AdsAttrs_adSize));
        // adSizes is not in the built set, so getString returns null and the concatenation prints
        // the text null.
        System.out.println("adSizes: " + ad.getString(R.styleable.AdsAttrs_adSizes));
        System.out.println("adUnitId: " + ad.getString(R.styleable.AdsAttrs_adUnitId));
        // recycle hands the TypedArray back, so it must not be read after this line.
        ad.recycle();
    }
}
