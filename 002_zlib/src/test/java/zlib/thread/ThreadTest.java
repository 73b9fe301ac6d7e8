/*
 * Checks that Channel.waitForAllRequest returns only after all of forty mixed-length requests have
 * run on three workers, and that ActionThread runs requests queued before start in order, on its
 * own thread, with their parameters.
 */
package zlib.thread;

import static org.junit.Assert.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class ThreadTest {
	@Test
	public void waitForAllRequestReturnsOnlyWhenEveryRequestHasFinished() {
		final AtomicInteger done = new AtomicInteger();
		Channel ch = new Channel(3);
		ch.startWorkers();
		for (int i = 0; i < 40; i++) {
			final int n = i;
			ch.putRequest(() -> {
				try {
					// Every fourth request sleeps 20 ms, so some finish well after later ones have
					// been taken.
					Thread.sleep(n % 4 == 0 ? 20 : 0);
				} catch (InterruptedException e) {
				}
				done.incrementAndGet();
			});
		}
		ch.waitForAllRequest();
		assertEquals(40, done.get());
		ch.stopWorkers();
	}

	@Test
	public void actionThreadRunsEachRequestOnItsOwnThreadInOrderWithTheGivenParams() throws Exception {
		ActionThread th = new ActionThread();
		// A daemon thread, left running after the test, does not keep the JVM alive.
		th.setDaemon(true);
		final List<Object> seen = new CopyOnWriteArrayList<>();
		final CountDownLatch latch = new CountDownLatch(2);
		Object[] first = { "a" };
		Object[] second = { "b" };
		ActionRequest action = obs -> {
			seen.add(obs);
			seen.add(Thread.currentThread());
			latch.countDown();
		};
		// given before the thread first waits, and one right after the other
		th.exec(action, first);
		th.exec(action, second);
		th.start();
		assertTrue(latch.await(5, TimeUnit.SECONDS));
		// Object arrays compare by identity, so this also shows that each request got the very
		// array passed to exec.
		assertEquals(List.of(first, th, second, th), seen);
	}
}
