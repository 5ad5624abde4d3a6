package com.pelvenor.solvimo;

import static org.junit.Assert.assertTrue;

import org.robolectric.shadows.ShadowLooper;

/** Waits for the app's network tasks: runs the main looper until a condition holds (120 s at most, for slow or emulated machines). */
public final class TestWaits {

	public interface Cond {
		boolean ok() throws Exception;
	}

	public static void waitFor(Cond pCond) throws Exception {
		final long lEnd = System.currentTimeMillis() + 120000;
		while (!pCond.ok()) {
			assertTrue("timeout", System.currentTimeMillis() < lEnd);
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}
}
