/*
 * Renders the app's start screen without a device: it installs the packages listed in the apps
 * system property, gives this app an icon, resolves and builds its launcher activity, then draws
 * the window into a PNG under target/. NATIVE graphics mode is set so that drawing produces real
 * pixels, and the qualifiers fix the screen size. install is also shared with MainActivityTest.
 */
package com.evnemex.mg_gamebooster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start: installs the apps named in -Dapps on Robolectric's device, starts the
 * launcher activity as a phone's launcher would and saves a picture of its window under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /** Installs an app labelled with its package's last part, with a solid icon. */
    static void install(String packageName, int flags, boolean launchable) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        // The label is the text after the last dot: for "com.test.racer" the last dot is at index
        // 8, giving "racer". A name without dots gives -1+1=0, so the whole name is kept.
        info.applicationInfo.nonLocalizedLabel = packageName.substring(packageName.lastIndexOf('.') + 1);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        // OR with 0xFF000000 forces full alpha on a color taken from the name's hash, so the icon
        // is never see-through.
        pm.setApplicationIcon(packageName, new ColorDrawable(0xFF000000 | packageName.hashCode()));
        // A MAIN/LAUNCHER filter gives the package an activity that a launch intent can resolve
        // to. Without it, the app has nothing to start.
        if (launchable) {
            ComponentName main = new ComponentName(packageName, packageName + ".Main");
            pm.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, filter);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // The default "" splits to one empty name, which is skipped; the same goes for stray
        // commas such as "a,,b".
        for (String name : System.getProperty("apps", "").split(",")) {
            if (!name.isEmpty()) install(name, 0, true);
        }
        String self = RuntimeEnvironment.getApplication().getPackageName();
        // A phone gives every app an icon; Robolectric's package manager has none for this one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon(self, new ColorDrawable(0xFF5C6BC0));
        // setPackage limits the resolution to this app's own launcher activity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(self);
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
        Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(name), launcher).setup().get();
        // Runs pending posted work so that layout is done before drawing.
        shadowOf(Looper.getMainLooper()).idle();
        View window = activity.getWindow().getDecorView();
        // The qualifiers give a 360x640 dp screen at xhdpi (2x), so the decor view's pixel size is
        // taken from that layout.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The path is relative to the working directory, and FileOutputStream fails if target/
        // does not exist.
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
