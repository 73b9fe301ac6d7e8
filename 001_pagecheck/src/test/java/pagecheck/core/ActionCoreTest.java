/*
 * Tests ActionCore's state reports against the fixture server. A check and an add each report
 * their running state and then idle. A check asked for while an add runs is dropped, while a
 * second add waits its turn. A failing add reports the error state before idle and keeps its
 * Throwable. record collects each change as an old>new string in a thread-safe list, because
 * events come from the action thread.
 */
package pagecheck.core;

import static org.junit.Assert.*;
import static pagecheck.Fixture.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;

import pagecheck.Fixture.Page;

public class ActionCoreTest {
	/** the "old>new" status changes of the core */
	static List<String> record(ActionCore core) {
		List<String> changes = new CopyOnWriteArrayList<>();
		core.addPropertyChangeListener("UPDATE_STATUS",
				e -> changes.add(e.getOldValue() + ">" + e.getNewValue()));
		return changes;
	}

	@Test
	public void checkAndDropEachReportRunningThenIdle() throws Exception {
		page("/ac").lastModified = "Sun, 06 Nov 1994 08:49:37 GMT";
		PageCheck pc = pageCheck(item("a", "/ac"));
		List<String> changes = record(pc.getActionCore());
		pc.getActionCore().runUpdateAction();
		waitFor(() -> changes.size() == 2);
		// 0>2 then 2>0: the check ran and went back to idle.
		assertEquals(List.of("0>2", "2>0"), changes);
		assertEquals(PageItem.UPDATED, ((PageItem) pc.getModel().getRow(0)).status);

		changes.clear();
		pc.getActionCore().runAddURLAction(url("/ac"));
		waitFor(() -> changes.size() == 2);
		assertEquals(List.of("0>3", "3>0"), changes);
		assertEquals(2, pc.getModel().getRowCount());
	}

	@Test
	public void aCheckWhileOneRunsIsIgnoredAndAnAddWaitsItsTurn() throws Exception {
		Page slow = page("/slow");
		slow.gate = new CountDownLatch(1);
		PageCheck pc = pageCheck(item("a", "/ac"));
		List<String> changes = record(pc.getActionCore());
		pc.getActionCore().runAddURLAction(url("/slow"));
		// Waiting for the request makes sure the first add is running and held at the gate before
		// the other two are asked for.
		waitFor(() -> slow.requests.get() == 1);
		pc.getActionCore().runAddURLAction(url("/ac"));
		pc.getActionCore().runUpdateAction();
		// The dropped check left the state at 3.
		assertEquals(ActionCore.STATUS_ADD_URL, pc.getActionCore().getStatus());
		slow.gate.countDown();
		waitFor(() -> changes.size() == 4);
		assertEquals(List.of("0>3", "3>0", "0>3", "3>0"), changes);
		// Three rows: the original item plus both adds, with the queued add last.
		assertEquals(3, pc.getModel().getRowCount());
		assertEquals(url("/ac"), ((PageItem) pc.getModel().getRow(2)).getURL());
		// INIT on the first row shows that the check never ran.
		assertEquals(PageItem.INIT, ((PageItem) pc.getModel().getRow(0)).status);
	}

	@Test
	public void anErrorIsReportedAndTheRunningStateStillEnds() {
		PageCheck pc = pageCheck();
		List<String> changes = record(pc.getActionCore());
		// A null URL makes addNewItem throw NullPointerException, which gives 3>1 and then 3>0.
		pc.getActionCore().runAddURLAction(null);
		waitFor(() -> changes.size() == 3);
		assertEquals(List.of("0>3", "3>1", "3>0"), changes);
		assertTrue(pc.getActionCore().getError() instanceof NullPointerException);
	}
}
