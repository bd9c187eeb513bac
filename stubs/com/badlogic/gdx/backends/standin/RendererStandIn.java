package com.badlogic.gdx.backends.standin;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

import com.badlogic.gdx.graphics.GL20;

/**
 * Stands in for the device's OpenGL ES renderer, which the JVM host (Robolectric) does not have.
 * gl20() is a GL20 that draws nothing: shaders and programs get ids and compile and link, the
 * version and extension strings are empty, frame buffers are complete, every other call answers 0,
 * false or null. gl10() is the GL10 AndroidGraphics reads the GL version from in onSurfaceCreated.
 * The host hands both to AndroidGraphics (setGL20, onSurfaceCreated, onSurfaceChanged,
 * onDrawFrame); nothing is rasterised.
 */
public class RendererStandIn {
	private static final AtomicInteger ids = new AtomicInteger();

	public static GL20 gl20() {
		return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "glCreateShader":
					case "glCreateProgram":
						return ids.incrementAndGet();
					case "glGetShaderiv":
					case "glGetProgramiv":
						// compiled / linked; no active attributes or uniforms are reported
						int pname = (Integer) args[1];
						if (pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS)
							((IntBuffer) args[2]).put(0, 1);
						return null;
					case "glGetString":
						return "";
					case "glCheckFramebufferStatus":
						return GL20.GL_FRAMEBUFFER_COMPLETE;
					}
					return answer(proxy, method, args);
				});
	}

	public static GL10 gl10() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					if (method.getName().equals("glGetString"))
						return (Integer) args[0] == GL10.GL_VERSION ? "OpenGL ES 2.0 stand-in" : "stand-in";
					return answer(proxy, method, args);
				});
	}

	private static Object answer(Object proxy, Method method, Object[] args) {
		switch (method.getName()) {
		case "hashCode":
			return System.identityHashCode(proxy);
		case "equals":
			return proxy == args[0];
		case "toString":
			return "renderer stand-in";
		}
		Class<?> type = method.getReturnType();
		if (type == boolean.class)
			return false;
		if (type == int.class)
			return 0;
		if (type == float.class)
			return 0f;
		if (type == long.class)
			return 0L;
		return null;
	}
}
