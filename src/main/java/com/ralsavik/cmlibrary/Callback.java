package com.ralsavik.cmlibrary;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A method bound to the object it is called on, found by name so that callers can name their
 * response handlers as strings.
 */
public class Callback {

	private final Object target;
	private final Method method;

	public Callback(Object target, Method method) {
		this.target = target;
		this.method = method;
	}

	/**
	 * The public method (declared or inherited) with that name and those parameter types, or null
	 * when the class has none.
	 */
	public static Method getMethod(Class<?> cls, String name, Class<?>... parameterTypes) {
		try {
			return cls.getMethod(name, parameterTypes);
		} catch (NoSuchMethodException e) {
			Log.e(Callback.class.getSimpleName(), "No method " + name + " on " + cls.getName(), e);
			return null;
		}
	}

	/**
	 * Calls the method on the target. An exception thrown by the method is rethrown unchecked.
	 */
	public void execute(Object... args) {
		try {
			method.invoke(target, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
