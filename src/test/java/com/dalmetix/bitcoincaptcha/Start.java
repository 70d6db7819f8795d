package com.dalmetix.bitcoincaptcha;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/**
 * The start (see README): the backend replacement on 127.0.0.1, then the app started as Android starts it
 * (the launcher intent, LogoActivity) under Robolectric with the start-up permissions granted. It prints the
 * screen that start-up reaches and the texts that screen shows.
 */
public class Start {
    public static void main(String[] args) throws Exception {
        System.setProperty("backend.port", args.length > 0 ? args[0] : "0");
        Result result = new JUnitCore().run(Launch.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(AppRunner.class)
    public static class Launch {
        @Test
        public void launch() throws Exception {
            // Started inside the sandbox, as the tests do, so its TLS server and the app's client share one provider.
            Backend backend = new Backend(Backend.DATA).start("127.0.0.1", Integer.getInteger("backend.port"));
            System.setProperty("remoteconfig.url", backend.url() + "config");
            System.out.println("Backend replacement on " + backend.url());
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Intent next = App.startUp();
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            App.settle();
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            print(screen.getWindow().getDecorView());
            backend.stop();
        }

        static void print(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
