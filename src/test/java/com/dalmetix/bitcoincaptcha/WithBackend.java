package com.dalmetix.bitcoincaptcha;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Each test gets a new backend replacement with the seed data (App.newBackend) and stops it after. */
@RunWith(AppRunner.class)
public abstract class WithBackend {
    protected Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() throws Exception {
        App.newBackend();
    }

    @After
    public void stopBackend() {
        App.backend.stop();
    }
}
