package com.tellato.android.messaging;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Method;

/**
 * Starts the app as Android does: the manifest's content providers (Firebase's init provider) are created before
 * the Application. Robolectric 4.18 leaves them out unless its test environment is told; the sandbox is shared
 * with other test classes, so it is told for this class's starts only.
 */
public class AppStartTestRunner extends RobolectricTestRunner {

    public AppStartTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        // The environment lives inside the sandbox, so its setter is found by reflection on its
        // own class.
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        Method install = environment.getClass().getMethod("setInstallContentProviders", boolean.class);
        install.invoke(environment, true);
        try {
            super.beforeTest(sandbox, method, bootstrappedMethod);
        } finally {
            // Reset even when the start fails, so other classes sharing the sandbox start without
            // content providers.
            install.invoke(environment, false);
        }
    }
}
