package com.neusoft.healthcarebao.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs a method of a target, named by a string, on a worker thread and hands the scheduler to its
 * OnResultListener on the main thread once the method has returned. getResult() then holds the
 * method's return value, or null when the method returned nothing, threw, or was not found (both
 * logged as errors).
 *
 * The method may be private or package-private and may be declared in a superclass of the target.
 * Boxed arguments are matched to primitive parameters (a Long to a long, and so on).
 */
public class TaskScheduler {

	private static final String TAG = "TaskScheduler";

	private static ExecutorService executor = null;

	private Object target;
	private String func;
	private Object[] args;
	private OnResultListener onResultListener;
	/**
	 * Written on a worker thread and read on the main thread.
	 */
	private volatile Object result;

	/**
	 * Called on the main thread after the named method has returned.
	 */
	public interface OnResultListener {
		void onResultCreated(TaskScheduler scheduler);
	}

	/**
	 * Starts the worker threads; called once from NioxApplication.
	 */
	public static synchronized void start() {
		// A pool that has been shut down is replaced, so start works again after shutdown.
		if (null == executor || executor.isShutdown()) {
			final AtomicInteger count = new AtomicInteger();
			executor = Executors.newCachedThreadPool(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, TAG + "-" + count.incrementAndGet());
					// Daemon threads do not keep the VM alive.
					t.setDaemon(true);
					return t;
				}
			});
		}
	}

	/**
	 * Stops taking tasks; tasks already running finish.
	 */
	public static synchronized void shutdown() {
		if (null != executor) {
			executor.shutdown();
			// Clearing the field lets the next execute start a fresh pool.
			executor = null;
		}
	}

	private static synchronized ExecutorService getExecutor() {
		if (null == executor) {
			start();
		}
		return executor;
	}

	public void setTarget(Object target) {
		this.target = target;
	}

	public void setFunc(String func) {
		this.func = func;
	}

	/**
	 * null means the method takes no arguments.
	 */
	public void setArgs(Object[] args) {
		this.args = args;
	}

	public void setOnResultListener(OnResultListener onResultListener) {
		this.onResultListener = onResultListener;
	}

	public Object getResult() {
		return result;
	}

	public void execute() {
		// Always the main looper, whichever thread calls execute.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				// The result is stored before the listener is posted, so it is ready when the
				// listener runs.
				result = invoke();
				// With no listener, the method still runs and its result is stored.
				if (null != onResultListener) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							onResultListener.onResultCreated(TaskScheduler.this);
						}
					});
				}
			}
		});
	}

	private Object invoke() {
		// null args mean a call with no arguments.
		Object[] callArgs = (null != args) ? args : new Object[0];
		try {
			// A null target ends in the catch below: the error is logged and the result is null.
			Method method = findMethod(target.getClass(), func, callArgs);
			if (null == method) {
				Log.e(TAG, "no method " + func + " for " + callArgs.length + " arguments in " + target.getClass());
				return null;
			}
			// Allows private and package-private methods to be called.
			method.setAccessible(true);
			return method.invoke(target, callArgs);
		} catch (InvocationTargetException e) {
			// Logs the method's own exception, not the reflection wrapper.
			Log.e(TAG, "in " + func + "()", e.getCause());
		} catch (Exception e) {
			Log.e(TAG, "calling " + func + "()", e);
		}
		return null;
	}

	private static Method findMethod(Class<?> cls, String name, Object[] callArgs) {
		// The subclass is searched first, so an override wins over its superclass version. Within
		// one class, the first fitting overload in getDeclaredMethods order is taken, and that
		// order is unspecified.
		for (Class<?> c = cls; null != c; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && fits(m.getParameterTypes(), callArgs)) {
					return m;
				}
			}
		}
		return null;
	}

	private static boolean fits(Class<?>[] types, Object[] callArgs) {
		if (types.length != callArgs.length) {
			return false;
		}
		for (int i = 0; i < types.length; i++) {
			Object arg = callArgs[i];
			// null fits any reference parameter but no primitive.
			if (null == arg) {
				if (types[i].isPrimitive()) {
					return false;
				}
			} else if (!types[i].isInstance(arg) && !widens(arg.getClass(), types[i])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Whether a boxed argument can be passed to a primitive parameter, as Method.invoke allows
	 * (unboxing, then a widening conversion such as Integer to long).
	 */
	private static boolean widens(Class<?> boxed, Class<?> type) {
		if (!type.isPrimitive()) {
			return false;
		}
		// Boolean goes only to boolean.
		if (Boolean.class == boxed) {
			return boolean.class == type;
		}
		int from = Arrays.asList(BOXED).indexOf(boxed);
		int to = Arrays.asList(PRIMITIVE).indexOf(type);
		if (from < 0 || to < 0) {
			return false;
		}
		// char widens to int and above only, and nothing but char widens to char.
		if (Character.class == boxed) {
			return char.class == type || to >= 3;
		}
		// Integer to long (index 3 to 4) fits; Long to int and Byte to char do not.
		return char.class != type && to >= from;
	}

	/** Numeric wrappers and primitives in widening order. */
	private static final Class<?>[] BOXED = { Byte.class, Short.class, Character.class, Integer.class,
			Long.class, Float.class, Double.class };
	private static final Class<?>[] PRIMITIVE = { byte.class, short.class, char.class, int.class,
			long.class, float.class, double.class };

	/**
	 * Builds and runs a scheduler in one go: target, method name, optional arguments and listener.
	 */
	public static class Builder {

		private final TaskScheduler scheduler = new TaskScheduler();

		public Builder(Object target, String func, OnResultListener listener) {
			this(target, func, null, listener);
		}

		public Builder(Object target, String func, Object[] args, OnResultListener listener) {
			scheduler.setTarget(target);
			scheduler.setFunc(func);
			scheduler.setArgs(args);
			scheduler.setOnResultListener(listener);
		}

		/**
		 * Each call runs the method again on the same scheduler, overwriting its result.
		 */
		public void execute() {
			scheduler.execute();
		}
	}
}
