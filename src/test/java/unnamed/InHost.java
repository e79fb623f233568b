package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.junit.runner.Description;
import org.junit.runner.Runner;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunNotifier;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs a test class inside the game as MicroEmulator loads it: starts GameMidlet in the headless
 * host (one per JVM), loads the test class through the MIDlet's class loader, so that it sees the
 * very classes the running game uses, and runs its @Test methods there in name order.
 */
public class InHost extends Runner {
	/**
	 * This is shared by every test class: the game starts once per JVM, and every class is loaded
	 * through its loader.
	 */
	private static ClassLoader loader;
	private final Class<?> testClass;
	private final Class<?> inner;
	private final List<Method> tests = new ArrayList<Method>();

	public InHost(Class<?> testClass) throws Exception {
		this.testClass = testClass;
		// The copy loaded by the MIDlet's loader is the one run. testClass only names the tests
		// for JUnit.
		inner = loader().loadClass(testClass.getName());
		for (Method m : inner.getMethods()) {
			for (Annotation a : m.getAnnotations()) {
				// Matched by name, because a Test annotation loaded by another class loader is a
				// different class.
				if (a.annotationType().getName().equals("org.junit.Test")) {
					tests.add(m);
				}
			}
		}
		// getMethods has no set order. Name order keeps runs repeatable while the tests share one
		// running game.
		Collections.sort(tests, new Comparator<Method>() {
			public int compare(Method a, Method b) {
				return a.getName().compareTo(b.getName());
			}
		});
	}

	/**
	 * synchronized, so that two runners cannot start the host twice.
	 */
	private static synchronized ClassLoader loader() throws InterruptedException {
		if (loader == null) {
			Headless.main(new String[] { "com.valroto.fly.GameMidlet" });
			// Waits up to 100 * 100 ms = 10 s for the MIDlet to start. If it never does, the next
			// line throws NullPointerException.
			for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == null; i++) {
				Thread.sleep(100);
			}
			loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
		}
		return loader;
	}

	public Description getDescription() {
		Description suite = Description.createSuiteDescription(testClass);
		for (Method m : tests) {
			suite.addChild(Description.createTestDescription(testClass, m.getName()));
		}
		return suite;
	}

	public void run(RunNotifier notifier) {
		for (Method m : tests) {
			Description d = Description.createTestDescription(testClass, m.getName());
			notifier.fireTestStarted(d);
			try {
				// A new instance for each test, so instance fields start fresh.
				m.invoke(inner.newInstance());
			} catch (InvocationTargetException e) {
				// Reports the test's own exception, not the reflection wrapper.
				notifier.fireTestFailure(new Failure(d, e.getCause()));
			} catch (Exception e) {
				notifier.fireTestFailure(new Failure(d, e));
			}
			// Finished is fired after a failure too.
			notifier.fireTestFinished(d);
		}
	}
}
