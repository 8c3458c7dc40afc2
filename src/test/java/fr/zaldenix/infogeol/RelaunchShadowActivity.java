package fr.zaldenix.infogeol;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's recreate as Android does it: the old instance goes, a new one is created, and one
 * that finishes in onCreate is not started. Robolectric's own recreate starts it all the same.
 */
@Implements(Activity.class)
public class RelaunchShadowActivity extends ShadowActivity {

    @RealObject
    private Activity activity;

    @Implementation
    @Override
    protected void recreate() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ActivityController<?> old = ReflectionHelpers.getField(this, "controller");
            old.pause().stop().destroy();
            ActivityController<? extends Activity> next =
                    Robolectric.buildActivity(activity.getClass(), activity.getIntent()).create();
            if (!next.get().isFinishing()) {
                next.start().postCreate(null).resume().visible();
            }
        });
    }
}
