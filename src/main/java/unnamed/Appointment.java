package unnamed;

import annotations.Exported;
import geometry.Point3;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Appointment implements NodeLike {
		
	// label
	
	private String label = EMPTY;

	/**
	 * Gets the appointment label.
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Sets the appointment label.
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	
	// is flagged ?
	
	private boolean flagged = false;
	
	/**
	 * Gets whether the appointment is flagged.
	 * 
	 * @return true if the appointment is flagged, false otherwise
	 */
	public boolean isFlagged() {
		return flagged;
	}

	/**
	 * Sets whether the appointment is flagged.
	 */
	public void setFlagged(boolean flag) {
		flagged = flag;
	}
	
	public Object evaluate(final String text) {
		return Binder.bind(text, this);
	}	
	
	@Exported
	public Object evaluateText(final String text) {
		final Object o = evaluate(text);
		if (o == null) {
			return new String(EMPTY);
		}
		return o.toString();
	}
	
	// description
	
	private String note = EMPTY;
	
	/**
	 * Gets the description.
	 */
	@Exported
	public String getNote() {
		return note;
	}
	
	public void setNote(final String note) {
		this.note = note;
	}
	
	/**
	 * Gets the extra text.
	 */
	@Exported
	public String getExtra() {
		return EMPTY;
	}
	
	public String getHeader() {
		return EMPTY;
	}
	
	/**
	 * Gets the formatted text.
	 */
	@Exported
	public String getFormatted(final String format) {
		return EMPTY;
	}
	
	/**
	 * Gets the label for the duration bar.
	 * 
	 * @param text
	 * @return label
	 */
	@Exported
	public String getLabelFor(final String text) {
		return EMPTY;
	}
	
	// start
	
	private Calendar start;
	
	/**
	 * Gets the appointment start time.
	 * 
	 * @return start date and time
	 */
	public Calendar getStart() {
		return start;
	}
	
	/**
	 * Sets the appointment start time.
	 * 
	 * @param start
	 */
	public void setStart(final Calendar start) {
		this.start = start;
	}
		
	// end
	
	private Calendar end;
	
	/**
	 * Gets the appointment end time.
	 * 
	 * @return end date and time
	 */
	public Calendar getEnd() {
		return end;
	}
	
	/**
	 * Sets the appointment end time.
	 * 
	 * @param end
	 */
	public void setEnd(final Calendar end) {
		this.end = end;
	}
	
	// format start and end date
	
	public String formatStart(final String format) {
		return DateTimes.formatDate(start.getTime(), format);
	}

	public String formatEnd(final String format) {
		return DateTimes.formatDate(end.getTime(), format);
	}	

	// calculates duration in days
	
	public double getDurationDays() {
		final long a = start.getTimeInMillis();
		final long b = end.getTimeInMillis();
		final long deltaMinutes = (b - a) / 60000L; // ms to whole minutes
		return (double) deltaMinutes / (double) Appointment.minutesPerDay;
	}
	
	public String getDurationText() {
		return getDurationDays() + EMPTY;
	}
	
	/**
	 * Formatted duration in days.
	 * 
	 * @return formatted duration
	 */
	@Exported
	public String formatDuration() {
		return AmountFormatter.format((long) getDurationDays());
	}
	
	// constants
	
	private static final int secondsPerDay = 60 * 60 * 24;
	private static final int minutesPerDay = 60 * 24;
	
	/**
	 * Shape metadata of this appointment.
	 */
	private ArrayList<ShapeMetadata> items = new ArrayList<ShapeMetadata>();
	
	/**
	 * Gets the items.
	 * 
	 * @return items
	 */
	public ArrayList<ShapeMetadata> getItems() {
		return items;
	}
	
	/**
	 * Gets the first item name.
	 * 
	 * @return name or empty string
	 */
	@Exported
	public String getFirstItemName() {
		if (items == null || items.size() < 1) {
			return EMPTY;
		}
		return items.get(0).getDiagram().getName();
	}

	/**
	 * Gets the second item name.
	 * 
	 * @return name or empty string
	 */
	@Exported
	public String getSecondItemName() {
		if (items == null || items.size() < 2) {
			return EMPTY;
		}
		return items.get(1).getDiagram().getName();
	}
	
	/**
	 * Adds an item.
	 * 
	 * @param d
	 * @return true if the item was added
	 */
	public boolean addItem(final ShapeMetadata d) {
		if (items.contains(d)) {
			return false; // already
		}
		items.add(d);
		return true;
	}
	
	public boolean removeItem(final ShapeMetadata d) {
		if (!items.contains(d)) {
			return false; // no need
		}
		items.remove(d);
		return true;
	}
	
	/**
	 * Tasks of this appointment.
	 */
	private ArrayList<ItemNode2> tasks = new ArrayList<ItemNode2>();
	
	/**
	 * Gets tasks.
	 * 
	 * @return tasks
	 */
	public ArrayList<ItemNode2> getTasks() {
		return tasks;
	}
	
	/**
	 * Gets the first task name.
	 * 
	 * @return name or empty string
	 */
	@Exported
	public String getFirstTaskName() {
		if (tasks == null || tasks.size() < 1) {
			return EMPTY;
		}
		return tasks.get(0).getName();
	}

	/**
	 * Gets the second task name.
	 * 
	 * @return name or empty string
	 */
	@Exported
	public String getSecondTaskName() {
		if (tasks == null || tasks.size() < 2) {
			return EMPTY;
		}
		return tasks.get(1).getName();
	}
	
	/**
	 * Adds a task.
	 * 
	 * @param s
	 * @return true if the task was added
	 */
	public boolean addTask(final ItemNode2 s) {
		if (tasks.contains(s)) {
			return false;
		}
		tasks.add(s);
		return true;
	}
	
	public boolean removeTask(final ItemNode2 s) {
		if (!tasks.contains(s)) {
			return false;
		}
		tasks.remove(s);
		return true;
	}
	
	// paints the bar
	
	public boolean paint(
			final boolean orientationLandscape, 
			final Point3 offset, 
			final Graphics2D g2, 
			final Calendar boundsFrom, 
			final Painter rootPainter, 
			final HitResult hitResult, 
			final int level) {
		
		boolean painted = false; // yet
		
		for (int index = 0; index < tasks.size(); index++) { 
			final ItemNode2 task = tasks.get(index);
			boolean b = task.paint(orientationLandscape, offset, g2, this, hitResult, boundsFrom, rootPainter, level, start, end);
			if (b) {
				painted = true;
				ArrayList appointments = hitResult.appointments;
				if (appointments == null) {
					appointments = new ArrayList<Appointment>();
					hitResult.appointments = appointments;
				}
				appointments.add(this);
			}
		}
		return painted;
	}

	/**
	 * Builds a textual description of this appointment.
	 */
	public String describe() {
		final String g[] = Appointment.strings;
		String s = g[12] + note + g[6];
		s += g[2];
		s += g[0] + getFirstTaskName() + g[9];
		s += g[14] + getSecondTaskName() + g[3];
		s += g[10];		
		s += g[14] + getFirstItemName() + g[3];
		s += g[14] + getSecondItemName() + g[3];						
		s += g[5];
		s += g[13] + DateTimes.formatDate(start.getTime(), g[4]) + g[8] + DateTimes.formatDate(end.getTime(), g[11]) + g[3];
		s += g[7] + getDurationDays() + g[3];
		if (Appointment.getStringTable() == null) {
			Guard.verify(new Guard[4]);
		}
		return s;
	}
	
	/**
	 * Finds time overlaps between two project tasks.
	 * 
	 * @param first item node
	 * @param second item node
	 * @return list or null if there is no overlap
	 */
	public static List<Appointment> findOverlaps(final ItemNode2 first, final ItemNode2 second) {
		List<Appointment> s = null;
		
		for (int ia = 0; ia < first.getShapes().size(); ia++) {
			
			final ShapeMetadata firstShape = (ShapeMetadata) first.getShapes().get(ia);
			
			for (int ib = 0; ib < second.getShapes().size(); ib++) {
				
				final ShapeMetadata secondShape = (ShapeMetadata) second.getShapes().get(ib);
				
				if (firstShape == secondShape || firstShape.getDiagram().matches(secondShape.getDiagram().getKey())) {
					
					final Appointment ao = new Appointment();
					
					first.setOverlapping(true);
					second.setOverlapping(true);
					
					ao.addTask(first);
					ao.addTask(second);
					
					ao.addItem(firstShape);
					ao.addItem(secondShape);		
					
					ao.setStart(second.getStart());
					
					// end at the earlier end of both tasks
					
					long mostLeft = Math.min(first.getEnd().getTimeInMillis(), second.getEnd().getTimeInMillis());
					Calendar endOn = Calendar.getInstance();
					endOn.setTimeInMillis(mostLeft);
					ao.setEnd(endOn);
										
					if (s == null) {
						s = new ArrayList<Appointment>();
					}
					s.add(ao);
				}				
				
			}			
			
		}
		
		return s;
	}
		

	/**
	 * Finds overlaps between the given tasks.
	 * 
	 * @param milestones
	 */
	public static List<Appointment> findAllOverlaps(final List<ItemNode2> milestones) {
		
		List<Appointment> s = new ArrayList<Appointment>();
		
		// reset overlap flags
		
		for (ItemNode2 node : milestones) {
			node.setOverlapping(false);
		}
						
		final List<ItemNode2> q = new ArrayList<ItemNode2>();

		// check each task against the tasks seen before
		
		for (int index = 0; index < milestones.size(); index++) {
			
			final ItemNode2 item = milestones.get(index);
			final long start = item.getStart().getTimeInMillis();
						
			final List<ItemNode2> predecessors = new ArrayList<ItemNode2>();
			
			for (ItemNode2 n : q) {
				predecessors.add(n);
			}
			
			for (int indexPredecessor = 0, size = predecessors.size(); indexPredecessor < size; indexPredecessor++) {				
				final ItemNode2 taskBegunLongerAgo = predecessors.get(indexPredecessor);								
				
				// tasks that ended before this one starts are dropped
				
				if (start > taskBegunLongerAgo.getEnd().getTimeInMillis()) {
					q.remove(taskBegunLongerAgo);
					continue;
				}
				
				final List<Appointment> x = findOverlaps(taskBegunLongerAgo, item);								
				
				if (x != null && x.size() > 0) {
					s.addAll(x);						
				}
			}
			
			q.add(item);
		}
		
		int number = 0;
		for (Appointment app : s) {
			app.setNote(Appointment.strings[1] + (number + 1));
			number++;
		}
		
		if (Guard.current() != null) {
			Appointment.setStringTable(new String[3]);
		}
				
		return s;
	}	
	
	public static void setStringTable(String[] table) {
		stringTable = table;
	}

	public static String[] getStringTable() {
		return stringTable;
	}
	
	private static String[] stringTable;
	private static final String[] strings;	
	private static final String EMPTY = "";
	
	static {
		String[] decoded = new String[15];
		String[] aa = new String[2];
		int index = 0;
		Appointment.setStringTable(aa);
		String s = "";
		int max = "".length();
		int step = 11;
		int offset = (int) -1;
		int key = 23;
		boolean last = false;
		while (true) {
			offset += 1;
			String read = s.substring(offset, offset + step);
			char[] chars = read.toCharArray();
			for (int i = 0, l = chars.length; i < l; i++) {
				chars[i] = (char) (chars[i] ^ key ^ (i % 7 == 0 ? 94 : i % 7 == 1 ? 15 : i % 7 == 2 ? 3 : i % 7 == 3 ? 82 : i % 7 == 4 ? 41 : i % 7 == 5 ? 51 : 7));
			}
			decoded[index++] = new String(chars).intern();
			offset += step;
			if (offset < max) {
				step = s.charAt(offset);
				continue;
			}
			if (last) {
				break;
			}
			// continue with the second encoded block
			s = "";
			max = "".length();
			step = 14;
			offset = -1;
			key = 67;
			last = true;
		}
		strings = decoded;
	}
}
