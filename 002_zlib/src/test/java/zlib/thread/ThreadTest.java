package zlib.thread;

import static org.junit.Assert.*;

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
	public void actionThreadRunsEachActionOnItsOwnThreadWithTheGivenParams() throws Exception {
		ActionThread th = new ActionThread();
		th.setDaemon(true);
		th.start();
		while (!th.isReady()) {
			Thread.sleep(5);
		}
		final Object[] seen = new Object[2];
		final CountDownLatch latch = new CountDownLatch(1);
		Object[] params = { "a" };
		th.exec(obs -> {
			seen[0] = obs;
			seen[1] = Thread.currentThread();
			latch.countDown();
		}, params);
		assertTrue(latch.await(5, TimeUnit.SECONDS));
		assertSame(params, seen[0]);
		assertSame(th, seen[1]);
	}
}
