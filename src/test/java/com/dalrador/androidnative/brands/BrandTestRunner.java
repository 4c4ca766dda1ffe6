/*
 * A Robolectric runner that changes where its build properties come from. When a config file path
 * is given as a system property, it loads the properties from that file; otherwise it uses the
 * default source.
 */
package com.dalrador.androidnative.brands;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Runs a brand's tests against that brand's resource APK and renamed manifest: the brand's surefire
 * execution names its test_config.properties (written by tools/prepare.py) in the system property
 * brand.config. Without it (a run picked with -Dtest and -Dapp.id) the build's own config is used.
 */
public class BrandTestRunner extends RobolectricTestRunner {
    public BrandTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        String config = System.getProperty("brand.config");
        if (config == null) {
            // With no property set, the runner keeps its usual build-time config.
            return super.getBuildSystemApiProperties();
        }
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(config)) {
            properties.load(in);
        } catch (IOException e) {
            // This override cannot throw IOException, so the error is rethrown unchecked. A bad
            // path then stops the run instead of falling back to the default config.
            throw new UncheckedIOException(e);
        }
        return properties;
    }
}
