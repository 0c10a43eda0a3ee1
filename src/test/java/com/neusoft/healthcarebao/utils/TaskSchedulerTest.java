/*
 * Tests TaskScheduler, which calls a method by name on a target object away from the main thread
 * and hands the finished scheduler to an OnResultListener on the main thread. The listener records
 * each delivered scheduler and the thread it ran on. waitForDeliveries idles the main looper so
 * posted deliveries can run. The tests use a plain Application through @Config.
 */
package com.neusoft.healthcarebao.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskSchedulerTest {

	/** Stands for a screen: package-private methods, called only by name. */
	static class Screen {
		/**
		 * Volatile because it is written on the worker thread and read afterwards on the test
		 * thread.
		 */
		volatile Thread workerThread;

		String describe(String name, long count) {
			// Records the calling thread, so the test can check that the call did not run on the
			// main thread.
			workerThread = Thread.currentThread();
			return name + " x" + count;
		}

		Integer answer() {
			return 42;
		}

		String fail() {
			throw new IllegalStateException("server down");
		}
	}

	private final List<TaskScheduler> delivered = new ArrayList<TaskScheduler>();
	private final List<Thread> deliveryThreads = new ArrayList<Thread>();

	private final TaskScheduler.OnResultListener listener = new TaskScheduler.OnResultListener() {
		@Override
		public void onResultCreated(TaskScheduler scheduler) {
			delivered.add(scheduler);
			deliveryThreads.add(Thread.currentThread());
		}
	};

	private void waitForDeliveries(int n) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		// Idles and sleeps in 10 ms steps until n deliveries arrive or 5000 ms pass. The
		// assertEquals then fails on too few deliveries, or on more than n.
		while (delivered.size() < n && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertEquals(n, delivered.size());
	}

	@Test
	public void callsTheNamedMethodOffTheMainThreadAndDeliversOnIt() throws Exception {
		TaskScheduler.start();
		Screen screen = new Screen();
		TaskScheduler scheduler = new TaskScheduler();
		scheduler.setTarget(screen);
		scheduler.setFunc("describe");
		scheduler.setArgs(new Object[] { "dr", 3 }); // an Integer for a long parameter
		scheduler.setOnResultListener(listener);
		scheduler.execute();
		waitForDeliveries(1);

		assertSame(scheduler, delivered.get(0));
		// The result "dr x3" shows the Integer argument reached the long parameter.
		assertEquals("dr x3", scheduler.getResult());
		assertSame(Looper.getMainLooper().getThread(), deliveryThreads.get(0));
		assertNotSame(Looper.getMainLooper().getThread(), screen.workerThread);
	}

	@Test
	public void builderRunsWithoutArgumentsAndAFailureGivesNull() throws Exception {
		Screen screen = new Screen();
		// The Builder runs each call at once; "answer" takes no arguments here, and the "fail"
		// call passes null for them.
		new TaskScheduler.Builder(screen, "answer", listener).execute();
		new TaskScheduler.Builder(screen, "fail", null, listener).execute();
		new TaskScheduler.Builder(screen, "noSuchMethod", listener).execute();
		waitForDeliveries(3);

		// Delivery order across the three tasks is not fixed. So 42 is removed by value, and the
		// two results left, from the throwing method and the missing one, must both be null.
		List<Object> results = new ArrayList<Object>();
		for (TaskScheduler s : delivered) {
			results.add(s.getResult());
		}
		assertTrue(results.contains(42));
		results.remove(Integer.valueOf(42));
		assertNull(results.get(0));
		assertNull(results.get(1));
	}
}
