package com.sec.hiddenmenu;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowSystemProperties;

import standin.FrameworkCalls;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Runs a test class on the device that its @Device names, as the device runs the app: the
 * properties are set before the app starts (the app reads them into static fields when a class
 * loads, and Robolectric loads the manifest's receivers when it makes the application), and the
 * modem stand-in is registered for the app's binds once the application exists. The app's calls
 * to framework members that Android 15 lacks go to the stand-in (FrameworkCalls).
 */
public class HostRunner extends RobolectricTestRunner {
    private static final String[] DEVICE = {"ro.", "gsm.", "sys.", "init.", "ril.", "persist.", "net.",
        "CscFeature_", "SEC_FLOATING_FEATURE_"};

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Collection<Interceptor> findInterceptors() {
        List<Interceptor> all = new ArrayList<>(super.findInterceptors());
        all.add(new FrameworkCalls());
        return all;
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Method override = sandbox.bootstrappedClass(ShadowSystemProperties.class)
                .getMethod("override", String.class, String.class);
        List<String> device = properties(getTestClass().getJavaClass().getAnnotation(Device.class));
        for (int i = 0; i + 1 < device.size(); i += 2) {
            override.invoke(null, device.get(i), device.get(i + 1));
        }
        super.beforeTest(sandbox, method, bootstrappedMethod);
        sandbox.bootstrappedClass(Host.class).getMethod("modem").invoke(null);
    }

    static List<String> properties(Device device) {
        List<String> out = new ArrayList<>();
        if (device == null) {
            return out;
        }
        if (device.value().length == 1 && device.value()[0].equals("*")) {
            for (String name : System.getProperties().stringPropertyNames()) {
                for (String prefix : DEVICE) {
                    if (name.startsWith(prefix)) {
                        out.add(name);
                        out.add(System.getProperty(name));
                    }
                }
            }
            return out;
        }
        for (String value : device.value()) {
            out.add(value);
        }
        return out;
    }
}
