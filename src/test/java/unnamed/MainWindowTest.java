package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.DoublePoint;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

		Object shown = Binder.resolve(ConfigLoader.getOrderColumns()[2], Map.of("item", record));

		assertEquals("frame", shown);
	}

	@Test
	void theClockRedrawsTheViews() {
		int[] redrawn = { 0 };
		TimerController clock = new TimerController(10, new HashMap<>(), new HashMap<>());
		clock.setClocks(Calendar.getInstance(), Calendar.getInstance(), Calendar.getInstance());
		clock.addStateListener(new AppState() {
			@Override
			public void refreshViews() {
				redrawn[0]++;
			}
		});

		clock.clear();

		assertEquals(1, redrawn[0]);
	}

	@Test
	void theMapAndTheListComeFromTheNodes() throws IOException {
		Session session = new Session();
		FileNode2 node = new FileNode2(null);
		node.setName("route");
		FileNode2 item = new FileNode2(node);
		item.setName("shot");
		node.addItem(item);
		session.register(node, false);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);

		for (LinkItem link : session.getLinks().values()) {
			link.write(out);
		}
		for (Item4 line : session.getList().getItems()) {
			line.write(out);
		}

		assertEquals("shot\troute\nroute\t1\n", bytes.toString());
	}

	@Test
	void aRightClickOnARowOfTheTimelineOpensThatRowsMenu() {
		List<BaseItem> clicked = new ArrayList<>();
		FileNode2 node = new FileNode2(null);
		BaseItem row = new BaseItem(node, null) {
			@Override
			public String getKindName() {
				return "row";
			}

			@Override
			public boolean draw(boolean render, DoublePoint cursor, Graphics2D g, Calendar cal, Painter painter,
					PaintState state, int units) {
				boolean hit = cursor != null && cursor.y < 20;
				state.hoverItem = hit ? this : state.hoverItem;
				return hit;
			}

			@Override
			public boolean paint(boolean render, DoublePoint cursor, Graphics2D g, Calendar cal, Painter painter,
					PaintState state, int units) {
				return false;
			}

			@Override
			public void onRightClick(MouseEvent event) {
				clicked.add(this);
			}
		};
		node.addItem(row);
		PreviewPanel preview = new PreviewPanel(null, node);

		preview.dispatchEvent(new MouseEvent(preview, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 50, 1, false, MouseEvent.BUTTON3));
		preview.dispatchEvent(new MouseEvent(preview, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 10, 1, false, MouseEvent.BUTTON3));

		assertEquals(List.of(row), clicked);
	}

	@Test
	void aRightClickOnTheRowOfASequenceFindsTheSequence() {
		DataSource2 sequence = new DataSource2("route");
		LayoutConstants timeline = new LayoutConstants(null) {
			@Override
			protected List<FileNode2> getNodes() {
				return List.of(sequence);
			}
		};

		BaseItem clicked = timeline.itemAt(new MouseEvent(timeline, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 10, 1, false,
				MouseEvent.BUTTON3));

		assertEquals(sequence, clicked);
	}
}
