package com.cybezo.opencv;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs tests that call OpenCV. Its JNI library binds to one class loader, so OpenCV's native
 * packages, and org.opencv.osgi, whose loader DocumentScan calls, stay out of Robolectric's
 * sandboxes (org.opencv.android, a Java stand-in over Android classes, stays in).
 */
public class OpenCvTestRunner extends RobolectricTestRunner {

    public OpenCvTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.opencv.core.")
                .doNotAcquirePackage("org.opencv.imgproc.")
                .doNotAcquirePackage("org.opencv.imgcodecs.")
                .doNotAcquirePackage("org.opencv.utils.")
                .doNotAcquirePackage("org.opencv.osgi.")
                .build();
    }
}
