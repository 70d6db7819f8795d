/*
 * Runs each test under Robolectric, but leaves the org.apache.http packages to the test class path
 * instead of loading them through the instrumenting sandbox.
 */
package com.dalmetix.bitcoincaptcha;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/** Robolectric, with org.apache.http taken from httpclient 4.5.14 rather than android-all's partial copy. */
public class AppRunner extends RobolectricTestRunner {
    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starts from the configuration Robolectric would build for this method and adds only the
        // package exclusion, so every other setting stays as chosen.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .build();
    }
}
