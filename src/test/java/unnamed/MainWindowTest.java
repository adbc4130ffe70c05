/*
 * Covers the column sets of the tables and TimerController registration and ticking. It also
 * covers how a Session lays out and writes what is registered with it, and that a failed write
 * surfaces as an exception. Each test builds its own Session or TimerController, so no state is
 * carried from one test to another.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The main window's job: its tables, its clock and its toolbar actions, through what loads headless. */
class MainWindowTest {

	@Test
	void everyTabHasItsColumns() {
		assertTrue(ConfigLoader.getFileColumns().length > 0);
		assertTrue(ConfigLoader.getStatusColumns().length > 0);
	}

	@Test
	void theOrderColumnThatOpensTheOwnersMenuShowsTheOwner() {
		ItemRecord record = new ItemRecord("bolt", "M8", "part", new FieldDecl("7", "frame"));

		// Column 2 of the order columns, resolved against the record stored under "item", gives
		// the second value of its FieldDecl, "frame".
		Object shown = Binder.resolve(ConfigLoader.getOrderColumns()[2], Map.of("item", record));

		assertEquals("frame", shown);
	}

	@Test
	void aSequenceOpenedAgainMovesWithTheClockOnce() {
		TimerController clock = new TimerController(10, new HashMap<>(), new HashMap<>());
		DataSource2 sequence = new DataSource2("route");

		clock.register(sequence);
		// Registering the same sequence twice must leave it listed once.
		clock.register(sequence);

		assertEquals(List.of(sequence), clock.getNodes());
	}

	@Test
	void aTickAfterPlayMovesTheClockWithinTheDay() throws Exception {
		Session session = new Session();
		TimerController clock = new TimerController(10, new HashMap<>(), new HashMap<>());
		// Sets start, current and end from a fresh session, so the ticks below have the session's
		// range to stay within.
		clock.setClocks(session.getStartTime(), session.getCurrentTime(), session.getEndTime());
		long played = clock.getDate().getTime();

		clock.setModeOne();
		// Polls every 10 ms, at most 100 times or about a second, until setModeOne has moved the
		// date away from where it started.
		for (int wait = 0; wait < 100 && clock.getDate().getTime() == played; wait++) {
			Thread.sleep(10);
		}
		// invokeAndWait makes the date read below follow clearMode, which runs on the Swing event
		// thread.
		SwingUtilities.invokeAndWait(clock::clearMode);

		long time = clock.getDate().getTime();
		// The clock must have moved forward and stayed before the session end; if not, the date is
		// printed in the failure message.
		assertTrue(time > played && time < session.getEnd(), clock.getDate().toString());
	}

	@Test
	void anOpenedSequenceIsATrackOfTheSession() {
		Session session = new Session();
		DataSource2 sequence = new DataSource2("route");

		session.register(sequence, false);

		assertEquals(List.of(sequence), session.getDataSources());
	}

	@Test
	void anOpenedSequenceIsLaidOutBelowTheOthers() {
		Session session = new Session();
		FileNode2 first = new FileNode2(null);
		// The first node gets a child item, so it takes more than one row and the second node must
		// start below that.
		first.addItem(new FileNode2(first));
		FileNode2 second = new FileNode2(null);

		session.register(first, false);
		session.register(second, false);

		// The second node's start row must lie beyond the first one's start row plus one row
		// height, leaving room for the first node and its child.
		assertTrue(second.getStartRow() > first.getStartRow() + first.getMetrics().rowHeight);
	}

	@Test
	void theMapAndTheListComeFromTheNodesALineAnItem() throws IOException {
		Session session = new Session();
		for (String name : List.of("route", "back")) {
			FileNode2 node = new FileNode2(null);
			node.setName(name);
			FileNode2 item = new FileNode2(node);
			item.setName("1");
			node.addItem(item);
			session.register(node, false);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);

		for (LinkItem link : session.getLinks().values()) {
			link.write(out);
		}
		for (Item4 line : session.getList().getItems()) {
			line.write(out);
		}

		// Links write the item name, a tab and the node name, and list lines write the node name,
		// a tab and the item name. Each ends in a newline, giving route before back for both.
		assertEquals("1\troute\n1\tback\nroute\t1\nback\t1\n", bytes.toString());
	}

	@Test
	void anExportThatCannotBeWrittenFailsInsteadOfPassingForDone() {
		Session session = new Session();
		session.register(new FileNode2(null), false);
		// Every write to this stream throws, so the session's export cannot finish.
		OutputStream full = new OutputStream() {
			@Override
			public void write(int b) throws IOException {
				throw new IOException("disk full");
			}
		};

		// The IOException must come out wrapped in an UncheckedIOException rather than be
		// swallowed.
		assertThrows(UncheckedIOException.class,
				() -> session.write(new BufferedDataWriter(full), "", "1", null, false, null, null));
	}
}
