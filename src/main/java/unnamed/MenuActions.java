/*
 * Builds the entries of a scene editor's context menus and decodes, once at class load, the string
 * table that supplies their labels, icon paths and messages. buildContextMenu gathers a
 * set-operation toggle, box select and find actions at the picked scene point, an optional
 * segmentation action and a clear-selection action into one submenu. populateSetMenu adds isolate,
 * exclude and toggle entries for a focusable context and reports whether it added any. Every
 * action is a lambda that captures the scene, context or cursor at build time and runs later when
 * the entry is chosen. All labels read the static strings array, so its initializer must finish
 * before any entry is built.
 */
package unnamed;

import scene.Anchor;

import annotations.NonNull;

import geometry.Point32;
import geometry.Vector3;

import scene.Scene2;
import scene.SegmentLink;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class MenuActions
{
	public static
	void buildContextMenu(final @NonNull Project2 project, final Displayable display, final Point where, final List<MenuEntry> target, final JFrame frame)
	{
		if(project.getRootScene() == null) {
			return;
		}
		final Document3 document = project.getDocument();

		if(document == null) {
			return;
		}
		final Box3 bounds = document.getBounds(true);

		if(!Box3.isEmpty(bounds)) {
			return;
		}
		final List<MenuEntry> list = new ArrayList<>();

		addUnionIntersectItems(list);

		final Point where1;

		// An explicit point wins; with none, the display's current mouse position is used for the
		// pick.
		if(where != null) {
			where1 = where;
		}
		else {
			where1 = display.getMousePosition();
		}
		// The status filter lets the pick hit only points whose status is STANDARD.
		final PickHit pick = display.pickAt(
			where1.x, where1.y, status -> status == PointStatus.STANDARD, true, false, 0, true
		);
		final Point32 sceneCursor;

		if(pick != null) {
			sceneCursor = pick.getSceneNode();
		}
		else {
			sceneCursor = null;
		}
		final double boxSize = 0.2;

		// Without a picked scene node, neither box action is added and the menu starts with the
		// set-operation entry and a separator.
		if(sceneCursor != null)
		{
			// The cursor is transformed once, here, so both actions work on the point as it was
			// when the menu opened, inside a box of side 0.2.
			final Point32 cursor = project.transformPoint(sceneCursor, true);
			final Runnable runnable = () ->
			{
				Labeler.selectInBox(project, bounds, cursor, boxSize);
			};
			final Messages text = new Messages(strings[8]);
			final String iconPath = strings[5];
			final SizedActionEntry selectItem = new SizedActionEntry(text, iconPath, runnable);

			list.add(selectItem);

			final Runnable runnable1 = () ->
			{
				final Annotation match = Labeler.findInBox(project, bounds, cursor, boxSize);

				// The dialog appears only when a frame exists and the search found nothing valid;
				// a valid match shows nothing.
				if((frame != null) && (match == null || !match.isValid()))
				{
					JOptionPane.showMessageDialog(
						frame, strings[14], strings[1], JOptionPane.INFORMATION_MESSAGE
					);
				}
			};
			final Messages text1 = new Messages(strings[18]);
			final String iconPath1 = strings[5];
			final SizedActionEntry innocentItem = new SizedActionEntry(text1, iconPath1, runnable1);

			list.add(innocentItem);
		}
		list.add(new SeparatorMenuItem());

		// The segmentation entry is offered only for displays that are Entity instances, using the
		// session's current command.
		if(display instanceof Entity)
		{
			final Entity item = (Entity) display;

			addSegmentationItem(item, list, AppContext4.getSession().getCommand());
		}
		list.add(new SeparatorMenuItem());
		addClearItem(list);

		if(CollectionUtil.isEmpty(list)) {
			return;
		}
		// All gathered entries go into one submenu, followed by a separator in the caller's list.
		final Messages text2 = new Messages(strings[22]);
		final String iconPath2 = strings[5];
		final SubMenuEntry plusMenu = new SubMenuEntry(text2, iconPath2);

		plusMenu.addItems(list);
		target.add(plusMenu);
		target.add(new SeparatorMenuItem());
	}

	public static
	boolean populateSetMenu(final @NonNull Context5 context, final List<MenuEntry> target)
	{
		// Nothing is added when the context cannot take focus or the session refuses edits.
		if(!context.isFocusable() || !AppContext4.getSession().canEdit(true)) {
			return false;
		}
		final Scene2 scene = Labeler.currentScene();
		final Item2 match = scene.findItemFor(context);

		// A context linked to some other kind of item gets no set menu, while an unlinked context
		// (null match) does, with no toggle entry.
		if(!(match instanceof SegmentLink) && (match != null)) {
			return false;
		}
		final SegmentLink link;

		if(match instanceof SegmentLink) {
			link = (SegmentLink) match;
		}
		else {
			link = null;
		}
		final List<MenuEntry> list = new ArrayList<>();

		addIsolateItem(context, list, scene, link);
		addExcludeItem(context, list, scene, link);

		if(link != null) {
			addToggleItem(list, scene);
		}
		if(list.isEmpty()) {
			return false;
		}
		// Entries are forced visible before they are handed to the caller; the method returns true
		// only when at least one was added.
		for(final MenuEntry entry : list) {
			entry.setVisible(true);
		}
		target.addAll(list);
		return true;
	}

	private static
	void addIsolateItem(final Context5 context, final List<MenuEntry> target, final Scene2 scene, final SegmentLink link)
	{
		// An annotation already in EXCLUDE mode gets no isolate entry, so isolate and exclude are
		// never both active from this menu.
		if((context instanceof Annotation)
			&& ((Annotation) context).getIsolationMode() == Anchor.EXCLUDE) {
			return;
		}
		final Anchor status;

		if(link == null) {
			status = Anchor.NONE;
		}
		else {
			status = link.getAnchor();
		}
		final Anchor type;

		// The entry toggles: when the link is already ISOLATE, choosing it resets to NONE;
		// otherwise (NONE, EXCLUDE or no link) it sets ISOLATE, and the label and icon follow the
		// same test.
		if(status == Anchor.ISOLATE) {
			type = Anchor.NONE;
		}
		else {
			type = Anchor.ISOLATE;
		}
		// the looked-up message is not used
		Messages2.get(strings[2]);
		final String text;

		if(status == Anchor.ISOLATE) {
			text = strings[10];
		}
		else {
			text = strings[9];
		}
		final Messages text1 = new Messages(text);
		final String iconPath;

		if(status == Anchor.ISOLATE) {
			iconPath = strings[17];
		}
		else {
			iconPath = strings[19];
		}
		final Runnable runnable = () ->
		{
			Labeler.setIsolationMode(context, type);
		};
		final SizedActionEntry isolateItem = new SizedActionEntry(text1, iconPath, runnable);

		target.add(isolateItem);
	}

	private static
	void addExcludeItem(final Context5 context, final List<MenuEntry> target, final Scene2 scene, final SegmentLink link)
	{
		// Mirrors addIsolateItem: an annotation in ISOLATE mode gets no exclude entry, and an
		// EXCLUDE link toggles back to NONE.
		if((context instanceof Annotation)
			&& ((Annotation) context).getIsolationMode() == Anchor.ISOLATE) {
			return;
		}
		final Anchor status;

		if(link == null) {
			status = Anchor.NONE;
		}
		else {
			status = link.getAnchor();
		}
		final Anchor type;

		if(status == Anchor.EXCLUDE) {
			type = Anchor.NONE;
		}
		else {
			type = Anchor.EXCLUDE;
		}
		final String text;

		if(status == Anchor.EXCLUDE) {
			text = strings[23];
		}
		else {
			text = strings[15];
		}
		final Messages text1 = new Messages(text);
		final String iconPath;

		if(status == Anchor.EXCLUDE) {
			iconPath = strings[4];
		}
		else {
			iconPath = strings[7];
		}
		final Runnable runnable = () ->
		{
			Labeler.setIsolationMode(context, type);
		};
		final SizedActionEntry excludeItem = new SizedActionEntry(text1, iconPath, runnable);

		target.add(excludeItem);
	}

	private static
	void addUnionIntersectItems(final List<MenuEntry> target)
	{
		final Scene2 scene = Labeler.currentScene();
		// Boolean.TRUE.equals maps true to UNION and both false and null to INTERSECTION; the
		// supplier reports the checked state as "is UNION".
		final Consumer<Boolean> action = enabled -> scene.setOperation(Boolean.TRUE.equals(enabled)? SetOperation.UNION: SetOperation.INTERSECTION);
		final Supplier<Boolean> status = () -> scene.getOperation() == SetOperation.UNION;
		// Each summary names both operations around a looked-up message, one for the union state
		// and one for the intersection state.
		final String details = Messages.format(strings[20])+SetOperation.UNION+Messages2.get(strings[0])+SetOperation.INTERSECTION;
		final Messages summary = new Messages(details);
		final String details1 = Messages.format(strings[21])+SetOperation.INTERSECTION+Messages2.get(strings[6])+SetOperation.UNION;
		final Messages summary1 = new Messages(details1);

		target.add(ComponentBuilder.create(summary, summary1, action, status).setComponentFactory(Priority.NONE));
	}

	private static
	void addSegmentationItem(final Entity entity, final List<MenuEntry> target, final Command2 command)
	{
		final SizedActionEntry segmentationItem = createSegmentationItem(entity, command);
		target.add(segmentationItem);
	}

	private static
	void addClearItem(final List<MenuEntry> target)
	{
		final Messages text = new Messages(strings[16]);
		final String iconPath = strings[12];
		final Runnable runnable = () -> Labeler.currentScene().clearSelection();
		final SizedActionEntry clearItem = new SizedActionEntry(text, false, iconPath, runnable);

		target.add(clearItem);
	}

	private static
	SizedActionEntry createSegmentationItem(final Entity entity, final Command2 command)
	{
		// When the cloud segmentation feature is off, no entry is built and null is returned to
		// the caller.
		if(!Feature.CloudSegmentation.isEnabled()) {
			return null;
		}
		final Scene2 scene = Labeler.currentScene();
		final Runnable runnable = () ->
		{
			try {
				final Vector3 unit = new Vector3();
				final Point32 position = new Point32();

				// The solver fills unit and position in place, so both must be fresh objects for
				// each run of the action.
				entity.getSolver().compute(unit, position, null, command);
				final double offset = 10;

				final Point32 destination1 = Geometry2.offset(position, unit, offset);

				// The unit vector is negated only after the destination is computed, so the
				// transform gets the reversed direction while the offset of 10 used the original
				// one.
				unit.negate();
				final PathTransform transform = new PathTransform(destination1, unit);

				final SegmentLink segment = new SegmentLink(transform, (Mark) command);

				scene.addSegment(segment);
			}
			catch(final Exception ouch) {
				Log.logger.error(Log.describe(ouch));
				Log.logger.error(strings[11]);
			}
		};
		final Messages text = new Messages(strings[3]);
		final String iconPath = strings[5];
		final SizedActionEntry item = new SizedActionEntry(text, iconPath, runnable);

		return item;
	}

	private static
	void addToggleItem(final List<MenuEntry> target, final Scene2 scene)
	{
		final SetOperation current = scene.getOperation();
		final SetOperation next;

		// INTERSECTION switches to UNION and any other current value switches to INTERSECTION; the
		// label shows the current value, a message and the next value.
		if(current == SetOperation.INTERSECTION) {
			next = SetOperation.UNION;
		}
		else {
			next = SetOperation.INTERSECTION;
		}
		final String text = current+Messages2.get(strings[13])+next;
		final Messages text1 = new Messages(text);
		final String iconPath = "";
		final Runnable runnable = () -> scene.setOperation(next);
		final SizedActionEntry item = new SizedActionEntry(text1, iconPath, runnable);

		target.add(item);
	}

	/**
	 * Filled once by the static initializer with 24 decoded entries that the menu builders read by
	 * index.
	 */
	private static final String[] strings;

	static
	{
		final String[] decoded = new String[24];
		int count = 0;
		String text = "";
		int length = text.length();
		// The first chunk's length is given here; each later length is read from the character
		// just before its chunk.
		int chunkLength = 29;
		int lastIndex = -1;
		int key = 54;
		boolean secondPart = false;

		// the text holds length-prefixed chunks; each character is XORed with the key and a mask cycling over seven values
		while(true)
		{
			// The pre-increment skips the length character, or at the start moves from -1 to the
			// first chunk.
			lastIndex++;
			final char[] data = text.substring(lastIndex, lastIndex+chunkLength).toCharArray();
			// The mask index restarts at zero for every chunk, so each chunk decodes independently
			// of where it sits in the text.
			int i = 0;

			do {
				final int mask;

				switch(i % 7)
				{
					case 0:
					{
						mask = 114;
						break;
					}
					case 1:
					{
						mask = 83;
						break;
					}
					case 2:
					{
						mask = 17;
						break;
					}
					case 3:
					{
						mask = 113;
						break;
					}
					case 4:
					{
						mask = 63;
						break;
					}
					case 5:
					{
						mask = 17;
						break;
					}
					default:
					{
						mask = 118;
					}
				}
				data[i] = (char) (data[i] ^ (key ^ mask));
				i++;
			}
			while(i < data.length);

			decoded[count++] = new String(data).intern();
			lastIndex += chunkLength;

			// Another length character remaining means another chunk in the same text; otherwise
			// decoding either ends or moves to the second text.
			if(lastIndex < length) {
				chunkLength = text.charAt(lastIndex);
				continue;
			}
			if(secondPart) {
				break;
			}
			// The second text restarts at index -1 with its own key and first chunk length;
			// secondPart makes the loop stop after it.
			text = "";
			length = text.length();
			chunkLength = 43;
			lastIndex = -1;
			key = 20;
			secondPart = true;
		}
		strings = decoded;
	}
}
