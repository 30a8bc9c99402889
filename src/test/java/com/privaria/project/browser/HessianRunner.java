package com.privaria.project.browser;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with the Hessian client taken from the JVM's class path. In the sandbox, Hessian's
 * serializer registry also reads the class path's loader (the sandbox loader's parent, which an
 * app's loader on Android doesn't have) and rejects its serializers as foreign classes; one copy of
 * Hessian, as on the device, avoids that.
 */
public class HessianRunner extends RobolectricTestRunner {

	public HessianRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("com.caucho.")
				// a class named too, since sandboxes are shared between configurations that differ only in packages
				.doNotAcquireClass("com.caucho.hessian.io.Serializer")
				.build();
	}
}
