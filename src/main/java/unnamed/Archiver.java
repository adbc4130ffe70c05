package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.util.function.Function;
import java.util.function.Predicate;

import scene.Scene2;
import scene.SegmentLink;

/**
 * Gathers the points of a project's cloud that the regions of an object let through.
 */
public final class Archiver {

	/** the flag that the point builders test before their usual path: set in a normal run */
	private static final String FLAG = "";

	private Archiver() {
	}

	public static String getFlag() {
		return FLAG;
	}

	/**
	 * Collects the points of the cloud of {@code source} at the level of detail {@code level} (or of the nodes that end
	 * above it) that the regions of {@code root} isolate and don't exclude.
	 *
	 * @param filter the points to keep besides, or null for all
	 * @param limit  the most points to collect, or 0 for no limit
	 * @param mapper makes each point that is kept into the one collected
	 * @param task   the task to stop with where it is cancelled, or null
	 */
	public static List<Candidate> collect(Object3D root, ProjectReader source, int level, Predicate<Candidate> filter,
			int limit, Function<Candidate, ? extends Candidate> mapper, BackgroundTask task) {
		List<Candidate> result = new ArrayList<>();
		// The object's own definitions and scope decide which points pass.
		gather(root.getDefinitions(), root.getScope(), source, level, filter, limit, mapper, task, result);
		return result;
	}

	/**
	 * Collects, as {@link #collect} does, the points of the clouds of {@code sources} ({@code reader} where that is
	 * null) that the regions of {@code links} and of {@code cuts} let through, each region isolating or excluding as
	 * its anchor says; the isolating ones are joined in an intersection where {@code intersect}, else in a union.
	 * {@code offset} is not used.
	 */
	public static List<Candidate> combine(List<SegmentLink> links, Collection<ProjectReader> sources,
			List<SegmentLink> cuts, ProjectReader reader, int level, boolean intersect, int offset,
			Predicate<Candidate> filter, int limit, Function<Candidate, ? extends Candidate> mapper,
			BackgroundTask task) {
		List<Scene2.Region> regions = new ArrayList<>();
		// Links come before cuts in the region list, each region built from its target and anchor
		// alone.
		Stream.concat(links.stream(), cuts.stream())
				.forEach(link -> regions.add(new Scene2.Region(link.getTarget(), null, link.getAnchor())));
		SetOperation scope = intersect ? SetOperation.INTERSECTION : SetOperation.UNION;
		List<Candidate> result = new ArrayList<>();
		// Where sources is given, reader is ignored; where both are null, List.of throws a
		// NullPointerException.
		for (ProjectReader source : sources != null ? sources : List.of(reader)) {
			// All sources share one result, so the limit counts points across every source
			// together.
			gather(regions, scope, source, level, filter, limit, mapper, task, result);
		}
		return result;
	}

	/** Adds the points of the cloud of {@code source} that {@code regions} let through to {@code result}. */
	private static void gather(List<Scene2.Region> regions, SetOperation scope, ProjectReader source, int level,
			Predicate<Candidate> filter, int limit, Function<Candidate, ? extends Candidate> mapper,
			BackgroundTask task, List<Candidate> result) {
		Edge top = source.getDocument().getEdge();
		// A cloud without a top edge adds nothing.
		if (top == null) {
			return;
		}
		top.traverse(node -> {
			// Checked at each node, so cancelling or reaching the limit stops all further nodes.
			if ((task != null && task.isCancelled()) || (limit > 0 && result.size() >= limit)) {
				return false;
			}
			// EXCLUDE shuts out the whole box; a null clause lets every point of the node through.
			Predicate<Candidate> clause = Scene2.buildFilter(regions, scope, filter, node.getBox(), source);
			if (clause == Scene2.EXCLUDE) {
				return false;
			}
			boolean leaf = true;
			// A node is a leaf only where all eight children are null; the loop stops at the first
			// child found.
			for (int i = 0; i < 8 && leaf; i++) {
				leaf = node.getChild(i) == null;
			}
			// Only inner nodes shallower than level return true, and their own points are not
			// collected; leaves above level and nodes at or below it give all their points.
			if (node.getDepth() < level && !leaf) {
				return true;
			}
			for (Candidate point : node.collect(Function.identity())) {
				// The limit is checked again for each point, so one node cannot push the result
				// past it.
				if ((clause == null || clause.test(point)) && (limit <= 0 || result.size() < limit)) {
					result.add(mapper.apply(point));
				}
			}
			return false;
		});
	}

	/**
	 * Packs the data file and the files under the folder {@code source} (where it exists) into the zip file
	 * {@code archive}, telling the task the progress up to {@code maxProgress} percent.
	 *
	 * @return whether the archive was written
	 */
	public static boolean archive(Path source, Path dataFile, Path archive, BackgroundTask task, int maxProgress) {
		try {
			List<Path> files = new ArrayList<>();
			// The data file comes first; it is named by its bare file name unless it lies under
			// source.
			files.add(dataFile);
			// Where source is not a folder, only the data file is packed.
			if (Files.isDirectory(source)) {
				try (Stream<Path> walk = Files.walk(source)) {
					files.addAll(walk.filter(Files::isRegularFile).collect(Collectors.toList()));
				}
			}
			// A bare relative name has no parent, so no folder is made.
			if (archive.getParent() != null) {
				Files.createDirectories(archive.getParent());
			}
			try (OutputStream out = Files.newOutputStream(archive); ZipOutputStream zip = new ZipOutputStream(out)) {
				for (int i = 0; i < files.size(); i++) {
					Path file = files.get(i);
					// Entries keep the source folder's own name as prefix, e.g. source /p/data
					// gives "data/x/y.bin" for /p/data/x/y.bin.
					String name = file.startsWith(source) ? source.getFileName().resolve(source.relativize(file)).toString()
							: file.getFileName().toString();
					zip.putNextEntry(new ZipEntry(name.replace('\\', '/')));
					Files.copy(file, zip);
					zip.closeEntry();
					// Ends exactly at maxProgress, e.g. 4 files and 80 give 20, 40, 60, 80; task
					// is called without a null check.
					task.reportProgress((i + 1) * maxProgress / files.size());
				}
			}
			return true;
		} catch (IOException e) {
			// Any I/O failure, even partway through writing, is logged and answers false instead
			// of being thrown.
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}
}
