package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

/**
 * Test class path stand-in for Android's EGLContext (it comes ahead of android-all). The device's
 * EGL is native code (EGLImpl's JNI init fails on the JVM) and Robolectric does not instrument
 * javax.*, so getEGL() hands out an EGL10 made with a Proxy: eglChooseConfig reports one config,
 * other calls succeed and give nothing back. AndroidGraphics.checkGL20() then finds GLES 2.0;
 * no surface is ever made, the host's part (onSurfaceCreated, onDrawFrame) is done by the tests.
 */
public abstract class EGLContext {
	private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
			new Class<?>[] { EGL10.class }, (proxy, method, args) -> {
				switch (method.getName()) {
				case "eglChooseConfig":
					int[] numConfig = (int[]) args[4];
					if (numConfig != null && numConfig.length > 0)
						numConfig[0] = 1;
					return true;
				case "hashCode":
					return System.identityHashCode(proxy);
				case "equals":
					return proxy == args[0];
				case "toString":
					return "EGL10 stand-in";
				}
				Class<?> type = method.getReturnType();
				if (type == boolean.class)
					return true;
				if (type == int.class)
					return 0;
				return null;
			});

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();
}
