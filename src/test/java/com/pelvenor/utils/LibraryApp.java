package com.pelvenor.utils;

import java.lang.Thread.UncaughtExceptionHandler;
import java.lang.reflect.Field;

import org.acra.ACRA;
import org.acra.ErrorReporter;
import org.acra.annotation.ReportsCrashes;

import com.pelvenor.utils.async.AbstractNetworkTask;
import com.pelvenor.utils.memory.MemoryProvider;
import com.pelvenor.utils.notifications.PushNotificationProvider;
import com.pelvenor.utils.services.ServiceProvider;

/** A caller's Application: the library starts from it. */
@ReportsCrashes(formKey = "")
public class LibraryApp extends AbstractApplication {

	/** The end of a test ends the process: ACRA gives the crash handler back, the library forgets. */
	@Override
	public void onTerminate() {
		super.onTerminate();
		Thread.setDefaultUncaughtExceptionHandler(
				(UncaughtExceptionHandler) get(ErrorReporter.class, "mDfltExceptionHandler", ACRA.getErrorReporter()));
		set(ACRA.class, "mApplication", null);
		newProcess();
	}

	/** Forgets what the library keeps in memory, as a new process does. */
	public static void newProcess() {
		for (Class<?> c : new Class<?>[] { MemoryProvider.class, ServiceProvider.class, PushNotificationProvider.class,
				FontProvider.class }) {
			set(c, "instance", null);
		}
		set(AbstractNetworkTask.class, "locked", false);
	}

	private static Object get(Class<?> pClass, String pField, Object pObject) {
		try {
			final Field f = pClass.getDeclaredField(pField);
			f.setAccessible(true);
			return f.get(pObject);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void set(Class<?> pClass, String pField, Object pValue) {
		try {
			final Field f = pClass.getDeclaredField(pField);
			f.setAccessible(true);
			f.set(null, pValue);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
