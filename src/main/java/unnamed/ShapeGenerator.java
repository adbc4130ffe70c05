package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import geometry.Coordinate;
import geometry.Point3f;
import geom.FloatPoint2;
import geom.GridCell;
import geom.PlanePoint;
import geometry.Point2;
import geom.Point2Like;
import geometry.Point32;
import geometry.Vector3;
import geometry.Vector32;
import geom.VectorLike;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.util.Pair;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

import shape.Segment;

/**
 * Detects measurement segments in the surrounding scene geometry and builds the matching project items.
 */
public class ShapeGenerator {

    public static final boolean verboseOutput = false;

    public static final boolean cacheEnabled = true;

    public static final boolean strictChecks = false;

    /**
     * Read by createSweptItem to choose between two ways of making candidate frames: five centres
     * along the axis when true, a sphere of sampled frames when false. The static initializer sets
     * it to false once STRINGS is filled.
     */
    public static boolean useGridSampling;

    /**
     * Passed by buildItem as the radial argument of buildSection. Like useGridSampling, it is set
     * to false at the end of the static initializer.
     */
    public static boolean preferRadial;

    public static final double minStep = 0.08;

    public static final double maxStep = 0.2;

    public static final double minGap = 0.08;

    public static final double maxGap = 0.2;

    // Message table, decoded once when the class is initialised.
    private static final String[] STRINGS;

    static {
        // Message indices read in this class run from 0 to 85, so every one of the 86 slots is
        // used.
        String[] decoded = new String[86];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        // Length of the first chunk. After each chunk, the character at the next position gives
        // the length of the chunk that follows, so the packed text is a run of length characters,
        // each followed by its chunk body.
        char chunkLength = '\u0019';
        int position = -1;
        nextChunk: while (true) {
            // Each source is decoded with its own key: this value for the first source, and the
            // value set further down for the second.
            int key = 4;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            // A mode of -1 marks the first source, which the default branch handles, and 0 marks
            // the second. The switch to mode 0 happens only after the first source runs out.
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int currentKey = key;
                int checkDone;
                // Each character is XORed exactly once. With more than one character the loop
                // checks for the end first; with a single character it transforms index 0 straight
                // away and then finds the end.
                if (charCount <= 1) {
                    checkDone = 0;
                } else {
                    checkDone = 1;
                }
                while (true) {
                    if (checkDone != 0) {
                        if (charCount <= charIndex) {
                            // The decoded chunk is interned and stored in the next free slot of
                            // decoded, so count always equals the number of chunks decoded so far.
                            String value = new String(chars).intern();
                            switch (currentMode) {
                                // In the second source, a remaining chunk is loaded by the shared
                                // code after the switch. When the source is exhausted,
                                // useGridSampling and preferRadial are cleared and the labelled
                                // outer loop ends; this is the initializer's only way out.
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        break;
                                    }
                                    useGridSampling = false;
                                    preferRadial = false;
                                    break nextChunk;
                                // Still in the first source: the loop moves on to the next chunk.
                                // When the first source is exhausted, packed, its length, the
                                // chunk length and the position are reset so that the shared code
                                // below starts on the second source.
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        continue nextChunk;
                                    }
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    chunkLength = '\u0013';
                                    position = -1;
                                    break;
                            }
                            // Reached after either a second-source chunk or the switch between
                            // sources. It loads the next chunk with the second key and mode 0,
                            // then returns to the loop that decodes one chunk.
                            key = 75;
                            position++;
                            chunk = packed.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkDone = 0;
                        continue;
                    }
                    int keyValue = currentKey;
                    char[] target = chars;
                    int targetIndex = charIndex;
                    while (true) {
                        char original = target[targetIndex];
                        int mask;
                        // The mask cycles through seven values by character position, so the
                        // character at index i is XORed with the key XOR the mask for i modulo 7.
                        switch (charIndex % 7) {
                            case 0:
                                mask = 4;
                                break;
                            case 1:
                                mask = 109;
                                break;
                            case 2:
                                mask = 88;
                                break;
                            case 3:
                                mask = 43;
                                break;
                            case 4:
                                mask = 35;
                                break;
                            case 5:
                                mask = 100;
                                break;
                            default:
                                mask = 5;
                                break;
                        }
                        target[targetIndex] = (char) (original ^ (keyValue ^ mask));
                        charIndex++;
                        // With a non-zero key, one character is done per pass and control goes
                        // back to the end check. Both keys set in this block are non-zero.
                        if (currentKey != 0) {
                            checkDone = 1;
                            break;
                        }
                        keyValue = currentKey;
                        target = chars;
                        targetIndex = currentKey;
                    }
                }
            }
        }
        // Assigned only after every chunk has been decoded. Static methods run after class
        // initialisation, so every STRINGS lookup below sees the full table.
        STRINGS = decoded;
    }

    /**
     * Runs one whole detection for a request and returns a status text only when
     * RunOptions.returnName is set. sequence is added to the default name, and edgeMap is passed
     * down to every point collection. Progress goes out as StatusReport events: an ONGOING report
     * before the build and a success or failure report after it, or one DONE_FAIL report if the
     * request is already aborted.
     */
    public static String executeBuild(BuildRequest request, int sequence, Map<Edge, Edge> edgeMap) {
        List items = request.items;
        Point32 start = request.start;
        ProjectReader project = request.project;
        boolean includeHidden = request.includeHidden;
        int searchDepth = request.searchDepth;
        Path outputDir = request.outputDir;
        Guard[] guards = Environment2.guards();
        Object options = request.options;
        Document3 document = request.document;
        boolean tuningEnabled = Defaults.tuningEnabled;
        double tuningScale = Defaults.tuningScale;
        double tuningOffset = Defaults.tuningOffset;
        // The tuning defaults are given to the context here, and context.tuning is what buildGroup
        // and buildItem later hand to trimEnd.
        BuildContext context = new BuildContext(request, tuningEnabled, tuningScale, tuningOffset);
        context.setStart(start, project);
        context.setItems(items);
        context.outputDir = outputDir;
        context.previous = null;
        context.started = true;
        String name = STRINGS[39] + sequence;
        // The defaults before RunOptions are read: no measure to edit, no trimming, no merging.
        context.current = null;
        context.previous = null;
        context.trimEnds = false;
        context.mergeGroup = false;
        boolean selectAfter = true;
        // With assertions enabled, an options object of any other type stops the build here.
        assert options instanceof RunOptions : STRINGS[48];
        RunOptions runOptions = options instanceof RunOptions ? (RunOptions) options : null;
        if (runOptions != null) {
            context.trimEnds = runOptions.trimEnds;
            context.mergeGroup = runOptions.mergeGroup;
            // Merging needs lengthened ends first, so mergeGroup turns trimEnds on.
            if (context.mergeGroup) {
                context.trimEnds = true;
            }
            if (tuningEnabled) {
                context.tuning.apply(tuningEnabled, tuningScale, tuningOffset);
            }
            // A direction hint lets candidateFrames skip crowd-direction detection. The hint's
            // project is kept so the vector can be converted into the target project's
            // coordinates.
            if (runOptions.direction != null) {
                context.direction = runOptions.direction;
                context.directionProject = runOptions.directionProject;
            }
            // Start and end hints are taken only as a pair; if only one is given, both are
            // ignored.
            if (runOptions.startHint != null && runOptions.endHint != null) {
                context.startHint = runOptions.startHint;
                context.endHint = runOptions.endHint;
                context.startHintProject = runOptions.startHintProject;
                context.endHintProject = runOptions.endHintProject;
            }
        }
        StatusReport report = new StatusReport(request);
        report.setPhase(Mode.DETECT);
        // An aborted request fails before any geometry work and before the ONGOING report is sent.
        if (request.isAborted()) {
            report.setState(PhaseState.DONE_FAIL);
            String result = STRINGS[28];
            EventDispatcher.dispatch(new TargetRef(report));
            return runOptions.returnName ? result : null;
        }
        report.setState(PhaseState.ONGOING);
        EventDispatcher.dispatch(new TargetRef(report));
        context.log.addEntryLogged(STRINGS[26], STRINGS[32], true);
        // sourceItems stays null, so buildGroup and simplify get no explicit item list.
        List sourceItems = null;
        LapTimer timer = new LapTimer();
        // The tab string is the base log indentation, and each nested call adds one more tab.
        Element3 item = buildGroup(context, sourceItems, includeHidden, searchDepth, document, edgeMap,
                runOptions.addToProject, selectAfter, runOptions.connectStart, runOptions.connectEnd,
                runOptions.connectAfterBuild, "\t");
        context.log.addEntryLogged(STRINGS[72], STRINGS[18] + Log.formatDuration(timer.elapsedMillis()), true);
        StatusReport finalReport = new StatusReport(request);
        finalReport.setPhase(Mode.DETECT);
        String result;
        done: {
            // A null item marks the final report as failed and sets the failure text. With guards
            // null, the success steps below are skipped and control goes straight to the dispatch.
            if (item == null) {
                finalReport.setState(PhaseState.DONE_FAIL);
                result = STRINGS[49];
                if (guards == null) {
                    break done;
                }
            }
            context.log.addEntryLogged(STRINGS[72], STRINGS[63], true);
            LapTimer simplifyTimer = new LapTimer();
            // When simplify returns a value, its text is stored on the item under the key at
            // STRINGS[83] and written to the log.
            Environment2 simplified = item.simplify(context.getItems(), sourceItems, includeHidden, searchDepth);
            if (simplified != null) {
                String text = simplified.toString();
                item.setAttribute(STRINGS[83], (Object) text, false);
                context.log.addEntryLogged(STRINGS[72], STRINGS[59] + text, true);
            }
            context.log.addEntryLogged(STRINGS[72], STRINGS[31] + Log.formatDuration(simplifyTimer.elapsedMillis()), true);
            // A non-blank nameFormat replaces the default name made from STRINGS[39] and sequence.
            if (!CollectionUtil.isBlank(request.nameFormat)) {
                name = request.nameFormat;
            }
            // For a single measure, the name is the format filled with its diameter, converted
            // from metres to inches and rendered by toText(1). For example, a diameter of 0.0508 m
            // gives a value of 2 inches.
            if (item instanceof RawMeasure) {
                float diameter = ((RawMeasure) item).getDiameter(false);
                Quantity quantity = new Quantity<>(LengthUnit.METRE, diameter);
                name = MessageFormat.format(request.nameFormat != null ? request.nameFormat : "",
                        quantity.convertTo(LengthUnit.INCH).toText(1));
            }
            item.setName(name, true);
            // The change sink is told about GROUP_MODIFIED only when the item has an owner project
            // that has a sink.
            if (item.getOwnerProject() != null && item.getOwnerProject().getChangeSink() != null) {
                item.getOwnerProject().getChangeSink().onChange(ChangeType.GROUP_MODIFIED, document, false);
            }
            if (runOptions.selectResult) {
                SelectionManager.getInstance().select(item);
            }
            finalReport.setState(PhaseState.DONE_SUCCESS);
            // The ratio is the group's total length, or the measure's depth for a single measure.
            // The count is the number of segments: an ImageNode with 4 points reports 3, and a
            // RawMeasure reports 1.
            double ratio = item instanceof ImageNode ? ((ImageNode) item).getTotalLength()
                    : ((RawMeasure) item).getDepthValue(false);
            int pointCount = item instanceof ImageNode ? ((ImageNode) item).getPointCount() - 1 : 1;
            finalReport.setRatio(ratio);
            finalReport.setCount(pointCount);
            finalReport.setElement(item);
            result = STRINGS[47];
        }
        EventDispatcher.dispatch(new TargetRef(finalReport));
        Log.LOGGER.debug(STRINGS[12] + result);
        return runOptions.returnName ? result : null;
    }

    /**
     * Builds one measure through buildItem, then in order: adds it to the project when asked,
     * lengthens both ends when context.trimEnds is set, and with mergeGroup replaces it with a
     * one-segment ImageNode group. Returns the measure, the group, or null when detection fails,
     * the context is cancelled or the group cannot be populated. A null document falls back to the
     * root document of the current viewport.
     */
    public static Element3 buildGroup(@NonNull BuildContext context, List<BaseElement> items, boolean includeHidden,
            int searchDepth, Document3 document, Map<Edge, Edge> edgeMap, boolean addToProject, boolean selectAfter,
            boolean connectStart, boolean connectEnd, boolean connectAfterBuild, @NonNull String indent) {
        LapTimer timer = new LapTimer();
        Guard[] guards = Environment2.guards();
        Document3 target = document;
        if (target == null) {
            Viewport viewport = SelectionManager.getCurrentRoot();
            NodeUtils nodes = viewport != null ? viewport.getNodes() : null;
            target = nodes != null && nodes.getRoot() != null ? nodes.getRoot().getDocument() : null;
        }
        // project is null when no document can be found, and every project step below then does
        // nothing.
        ProjectReader project = target != null ? target.getProject() : null;
        context.log.addEntryLogged(STRINGS[72], indent + STRINGS[71], true);
        // buildItem is called with measureLength -1, trimEnds false and addToProject false. The
        // search width therefore comes from the crowd search, and this method alone adds the
        // result and runs the end trims.
        RawMeasure measure = buildItem(context, items, includeHidden, searchDepth, -1.0, false, false, target, edgeMap,
                selectAfter, connectStart, connectEnd, connectAfterBuild, indent + "\t");
        context.log.addEntryLogged(STRINGS[72], indent + STRINGS[81] + Log.formatDuration(timer.elapsedMillis()), true);
        if (measure == null) {
            return null;
        }
        if (context.isCancelled()) {
            return null;
        }
        // Adding needs the project and both its add-item hook and its change sink. Without them
        // the measure is still returned, but it is not part of the project.
        if (addToProject && project != null && project.getAddItem() != null && project.getChangeSink() != null) {
            project.getAddItem().addItem(measure, target,
                    new ItemOptions(connectStart, connectEnd, connectAfterBuild), selectAfter, -1, null);
            project.getChangeSink().onChange(ChangeType.ITEM_ADDED, document, false, measure);
        }
        if (context.trimEnds) {
            LapTimer trimTimer = new LapTimer();
            // Diagnostics for each end go under outputDir/STRINGS[14]/(STRINGS[4] + end
            // index)/STRINGS[78]. With no outputDir, nothing is written.
            Path trimDir = context.outputDir != null ? context.outputDir.resolve(STRINGS[14]) : null;
            int endIndex = 0;
            int checking;
            if (guards != null) {
                checking = 0;
            } else {
                checking = 1;
            }
            // Runs trimEnd for end 0 and then end 1. The checking flag switches between testing
            // endIndex < 2 and doing one trim, so whatever value it starts with, both ends are
            // handled in that order before the summary is logged.
            while (true) {
                if (checking != 0) {
                    if (endIndex >= 2) {
                        context.log.addEntryLogged(STRINGS[72],
                                indent + STRINGS[1] + Log.formatDuration(trimTimer.elapsedMillis()), true);
                        // The summary gives the final directions, width and depth after both ends
                        // have moved.
                        String summary = STRINGS[17] + CollectionUtil.join(measure.getDirections(false), " ")
                                + STRINGS[22] + CollectionUtil.format(Float.valueOf((float) measure.getWidth(false)))
                                + STRINGS[37] + CollectionUtil.format(Float.valueOf(measure.getDepthValue(false)));
                        context.log.addEntryLogged(STRINGS[72], indent + summary, true);
                        break;
                    }
                    checking = 0;
                } else {
                    Path endDir = trimDir != null
                            ? trimDir.resolve(STRINGS[4] + endIndex).resolve(STRINGS[78])
                            : null;
                    trimEnd(endIndex, measure, items, context.getItems(), context.tuning, includeHidden, searchDepth,
                            addToProject, endDir, context, indent + "\t");
                    endIndex++;
                    checking = 1;
                }
            }
        }
        // Without mergeGroup, the lengthened measure is the result.
        if (!context.mergeGroup) {
            return measure;
        }
        if (context.isCancelled()) {
            return null;
        }
        context.log.addEntryLogged(STRINGS[72], indent + STRINGS[46], true);
        new LapTimer();
        // The group is built from the measure's two end points with a radius of half its diameter;
        // for example, a diameter of 0.1 gives a radius of 0.05.
        ImageNode group = new ImageNode(null, measure.getOwnerProject());
        List points = new ArrayList<>();
        points.add(measure.getPoint(0, false));
        points.add(measure.getPoint(1, false));
        group.setPoints(points, 0.5F * measure.getDiameter(false));
        group.finish();
        // The single measure is removed through the application's DELETE_ITEMS event so that only
        // the group stands for it. Without an application instance, no delete event is sent.
        List deleted = new ArrayList<>();
        deleted.add(measure);
        if (Application2.getInstance() != null) {
            Application2.getInstance().dispatch(Event.DELETE_ITEMS, deleted);
        }
        // The group is added with the measure's connection flags. This check uses the document
        // argument rather than the fallback target, so a null document argument leaves the group
        // out of the project.
        if (project != null && document != null && project.getAddItem() != null && project.getChangeSink() != null) {
            project.getAddItem().addItem(group, document, new ItemOptions(measure.isStartConnected(),
                    measure.isEndConnected(), measure.isConnectedAfterBuild()), selectAfter, -1, null);
            project.getChangeSink().onChange(ChangeType.GROUP_MODIFIED, document, false);
        }
        // A populate result of -1 means failure: the group is removed again through DELETE_ITEMS,
        // and null is returned.
        if (GroupBuilder.populate(context, group, items, includeHidden, searchDepth, edgeMap, true, true, true,
                indent) == -1) {
            List removed = new ArrayList<>();
            removed.add(group);
            if (Application2.getInstance() != null) {
                Application2.getInstance().dispatch(Event.DELETE_ITEMS, removed);
            }
            group = null;
        }
        // The finished group is made unselectable and flagged so its shape is recalculated.
        if (group != null) {
            group.setSelectable(false);
            group.setChangeType(ChangeType.RECALCULATE_SHAPE, false);
        }
        return group;
    }

    /**
     * Detects one segment at the context's start point, can fit its extent between end and mid
     * hints, and then either writes it into context.current or makes a new item. measureLength is
     * the width to search with; a value of -1 lets searchCrowd try its default scales and take the
     * width from its result. With trimEnds, it also lengthens both ends and returns that measure,
     * or null on cancellation.
     */
    public static RawMeasure buildItem(@NonNull BuildContext context, List<BaseElement> items, boolean includeHidden,
            int searchDepth, double measureLength, boolean trimEnds, boolean addToProject, Document3 document,
            Map<Edge, Edge> edgeMap, boolean selectAfter, boolean connectStart, boolean connectEnd,
            boolean connectAfterBuild, @NonNull String indent) {
        RawMeasure current = context.current;
        Guard[] guards = Environment2.guards();
        Document3 target = document;
        // Order for finding the target document: the document argument, then the document that
        // owns the current measure's point, then the root document of the current viewport. With
        // guards non-null, the viewport lookup still runs and can replace the owner's document.
        resolve: {
            if (target == null) {
                if (current != null && current.getOwnerPoint() != null) {
                    target = current.getOwnerPoint().getDocument();
                    if (guards == null) {
                        break resolve;
                    }
                }
                Viewport viewport = SelectionManager.getCurrentRoot();
                if (viewport != null) {
                    NodeUtils nodes = viewport.getNodes();
                    target = nodes != null && nodes.getRoot() != null ? nodes.getRoot().getDocument() : null;
                }
            }
        }
        ProjectReader project = target != null ? target.getProject() : null;
        // An existing measure from a different project cannot be updated, so the build fails and a
        // DONE_FAIL report is queued.
        if (current != null && current.getOwnerProject() != project) {
            String message = indent + STRINGS[23];
            context.log.addEntryLogged(STRINGS[72], message, true);
            StatusReport.enqueue(context.request, Mode.DETECT, PhaseState.DONE_FAIL, null, message);
            return null;
        }
        // The start point is read in the resolved project's coordinates. A null start is logged
        // with the STRINGS[9] text, and buildSection then fails on it.
        Point32 start = context.getStart(project);
        String startText = STRINGS[7] + (start != null ? CollectionUtil.join(start, " ") : STRINGS[9]);
        context.log.addEntryLogged(STRINGS[72], indent + startText, true);
        LapTimer timer = new LapTimer();
        RawMeasure section = buildSection(context, items, includeHidden, searchDepth, project,
                Defaults.defaultSpacing, measureLength, preferRadial, edgeMap, indent + "\t");
        String timeText = STRINGS[25] + Log.formatDuration(timer.elapsedMillis());
        context.log.addEntryLogged(STRINGS[72], indent + timeText, true);
        if (section == null) {
            return null;
        }
        if (context.isCancelled()) {
            return null;
        }
        Point32 end = context.getEnd(project);
        Point32 mid = context.getMid(project);
        // With both end and mid hints and no trimming, the axis is kept but the extent changes.
        // Both hints are projected onto the axis line through the section's first point, and the
        // segment runs between the two projections. For example, with the axis along z from the
        // origin, an end hint at (0.1, 0, 2) and a mid hint at (0, 0.2, 0.5) give a segment from z
        // = 2 to z = 0.5.
        if (end != null && mid != null && !trimEnds) {
            Point32 first = section.getPoint(0, false);
            Vector3 axis = section.getAxis(false);
            AxisFrame frame = new AxisFrame();
            frame.setOrigin((Tuple3d) first);
            frame.alignTo((VectorLike) axis, false);
            double endDistance = frame.projectDistance(end.x, end.y, end.z);
            double midDistance = frame.projectDistance(mid.x, mid.y, mid.z);
            section.setSegment(frame.fromLocal(0.0, 0.0, endDistance), frame.fromLocal(0.0, 0.0, midDistance),
                    0.5 * section.getDiameter(false));
            section.recompute();
            section.refresh();
        }
        if (context.isCancelled()) {
            return null;
        }
        apply: {
            // An existing measure takes the new geometry and is never added again. Its change
            // flags are set only when addToProject is true.
            if (current != null) {
                current.setSegment(section.getPoint(0, false), section.getPoint(1, false),
                        0.5 * section.getDiameter(false));
                current.recompute();
                current.refresh();
                if (!addToProject) {
                    break apply;
                }
                current.setChangeType(ChangeType.RECALCULATE_SHAPE, false);
                current.setChangeType(ChangeType.STRUCTURE_MODIFIED, false);
                if (guards == null) {
                    break apply;
                }
            }
            // A new section carries the connection options even when it is not added to the
            // project.
            ItemOptions itemOptions = new ItemOptions(connectStart, connectEnd, connectAfterBuild);
            section.setOptions(itemOptions);
            if (addToProject && project != null && project.getAddItem() != null && project.getChangeSink() != null) {
                project.getAddItem().addItem(section, target, itemOptions, selectAfter, -1, null);
                project.getChangeSink().onChange(ChangeType.ITEM_ADDED, target, false, section);
            }
        }
        // The measure that goes on to trimming and is returned is the edited one when it exists,
        // otherwise the new section.
        RawMeasure result = current != null ? current : section;
        if (!trimEnds) {
            return result;
        }
        LapTimer trimTimer = new LapTimer();
        RawMeasure trimmed = result;
        // Diagnostics for each end go under outputDir/STRINGS[5]/(STRINGS[82] + end
        // index)/STRINGS[50].
        Path trimDir = context.outputDir != null ? context.outputDir.resolve(STRINGS[5]) : null;
        int endIndex = 0;
        int checking;
        if (guards != null) {
            checking = 0;
        } else {
            checking = 1;
        }
        // Same order as in buildGroup, end 0 then end 1, but cancellation is checked before each
        // trim and makes the method return null.
        while (true) {
            if (checking != 0) {
                if (endIndex >= 2) {
                    String summary = STRINGS[73] + Log.formatDuration(trimTimer.elapsedMillis());
                    context.log.addEntryLogged(STRINGS[72], indent + summary, true);
                    return trimmed;
                }
                checking = 0;
                continue;
            }
            if (context.isCancelled()) {
                return null;
            }
            Path endDir = trimDir != null ? trimDir.resolve(STRINGS[82] + endIndex).resolve(STRINGS[50]) : null;
            trimEnd(endIndex, trimmed, items, context.getItems(), context.tuning, includeHidden, searchDepth,
                    addToProject, endDir, context, indent + "\t");
            endIndex++;
            checking = 1;
        }
    }

    /**
     * Wraps one direction in a list for sampleFrames.
     */
    private static List<AxisFrame> sampleFramesAround(@NonNull Vector32 direction, Point32 center, double distance,
            double angle, int ringCount, boolean includeAxes, boolean includeRings) {
        List directions = new ArrayList<>();
        directions.add(direction);
        return sampleFrames(directions, center, distance, angle, ringCount, includeAxes, includeRings);
    }

    /**
     * Turns sample directions into frames, each pointing along one sample, with its origin placed
     * distance from center along that direction. For example, distance 1.5 and direction +z around
     * (0,0,0) give an origin of (0,0,1.5). Samples are added in order: the given non-null
     * directions, then the six coordinate axes when includeAxes is set, then rings of ringCount
     * samples at angle when includeRings is set. A null directions list is not allowed here,
     * because it is iterated straight away.
     */
    private static List<AxisFrame> sampleFrames(@Nullable List<Vector32> directions, Point32 center, double distance,
            double angle, int ringCount, boolean includeAxes, boolean includeRings) {
        Guard[] guards = Environment2.guards();
        // The first pass only counts non-null directions; the directions themselves are added as
        // samples only when at least one exists.
        int nonNullCount = 0;
        Iterator iterator = directions.iterator();
        int checking;
        if (guards != null) {
            checking = 0;
        } else {
            checking = 1;
        }
        while (true) {
            if (checking != 0) {
                if (!iterator.hasNext()) {
                    break;
                }
                checking = 0;
                continue;
            }
            if ((Vector32) iterator.next() != null) {
                nonNullCount++;
                checking = 1;
                continue;
            }
            checking = 1;
        }
        List samples = new ArrayList<>();
        if (nonNullCount > 0) {
            Iterator directionIterator = directions.iterator();
            int next;
            if (guards != null) {
                next = 0;
            } else {
                next = 1;
            }
            while (true) {
                if (next != 0) {
                    if (!directionIterator.hasNext()) {
                        break;
                    }
                    next = 0;
                } else {
                    Vector32 direction = (Vector32) directionIterator.next();
                    if (direction == null && guards == null) {
                        next = 1;
                        continue;
                    }
                    Generator.addSample(direction, samples, false);
                    next = 1;
                }
            }
        }
        // The six unit axes give candidate frames even when directions is empty or contains only
        // nulls.
        if (includeAxes) {
            Generator.addSample(new Vector32(0.0F, 0.0F, 1.0F), samples, false);
            Generator.addSample(new Vector32(0.0F, 0.0F, -1.0F), samples, false);
            Generator.addSample(new Vector32(-1.0F, 0.0F, 0.0F), samples, false);
            Generator.addSample(new Vector32(1.0F, 0.0F, 0.0F), samples, false);
            Generator.addSample(new Vector32(0.0F, -1.0F, 0.0F), samples, false);
            Generator.addSample(new Vector32(0.0F, 1.0F, 0.0F), samples, false);
        }
        // With a non-empty list, a ring is sampled around each direction, and with guards null the
        // block ends after those rings. Otherwise, and always for an empty list, one ring is
        // sampled with no reference direction.
        rings: {
            if (includeRings) {
                if (!CollectionUtil.isEmpty(directions)) {
                    Iterator directionIterator = directions.iterator();
                    int next;
                    if (guards != null) {
                        next = 0;
                    } else {
                        next = 1;
                    }
                    ringLoop: while (true) {
                        if (next == 0) {
                            Vector32 direction = (Vector32) directionIterator.next();
                            if (direction == null && guards == null) {
                                next = 1;
                                continue;
                            }
                            Vector32[] ring = Generator.sampleRing(ringCount, direction, angle, true);
                            int ringLength = ring.length;
                            int ringIndex = 0;
                            int ringNext;
                            if (guards != null) {
                                ringNext = 0;
                            } else {
                                ringNext = 1;
                            }
                            while (true) {
                                if (ringNext != 0) {
                                    if (ringIndex >= ringLength) {
                                        next = 1;
                                        continue ringLoop;
                                    }
                                    ringNext = 0;
                                    continue;
                                }
                                Generator.addSample(ring[ringIndex], samples, true);
                                ringIndex++;
                                ringNext = 1;
                            }
                        }
                        if (!directionIterator.hasNext()) {
                            if (guards != null) {
                                break;
                            }
                            break rings;
                        }
                        next = 0;
                    }
                }
                Vector32[] ring = Generator.sampleRing(ringCount, null, angle, true);
                int ringLength = ring.length;
                int ringIndex = 0;
                int ringNext;
                if (guards != null) {
                    ringNext = 0;
                } else {
                    ringNext = 1;
                }
                while (true) {
                    if (ringNext != 0) {
                        if (ringIndex >= ringLength) {
                            break;
                        }
                        ringNext = 0;
                    } else {
                        Generator.addSample(ring[ringIndex], samples, true);
                        ringIndex++;
                        ringNext = 1;
                    }
                }
            }
        }
        // Each sample becomes one frame in the same order as the samples.
        List frames = new ArrayList<>();
        Iterator sampleIterator = samples.iterator();
        int next;
        if (guards != null) {
            next = 0;
        } else {
            next = 1;
        }
        while (true) {
            if (next != 0) {
                if (!sampleIterator.hasNext()) {
                    return frames;
                }
                next = 0;
                continue;
            }
            Vector32 sample = (Vector32) sampleIterator.next();
            AxisFrame frame = new AxisFrame();
            frame.alignToVector(sample, true);
            frame.setOrigin((Tuple3d) Geometry2.offset(center, frame.getDirection(), distance));
            frames.add(frame);
            next = 1;
        }
    }

    /**
     * Moves one end of measure outward along its axis, one stretch at a time, until findCutIndex
     * finds where the segment stops, and returns true only if the end actually moved. end 0 moves
     * the first point against the axis; any other value moves the second point along it. The
     * method changes measure in place. Cancellation before a pass returns false, even though
     * movement from earlier passes is already applied.
     */
    public static boolean trimEnd(int end, @NonNull RawMeasure measure, List<BaseElement> items,
            List<BaseElement> sceneItems, TuningParameters tuning, boolean includeHidden, int searchDepth,
            boolean refresh, Path outputDir, CancellableTask task, @NonNull String indent) {
        Guard[] guards = Environment2.guards();
        ProjectReader project = measure.getOwnerProject();
        double width = measure.getWidth(false);
        // trimLength is the length of one stretch looked at by sliceProfile, derived from the
        // measure's width.
        double trimLength = ShapeMath.trimLength(width);
        Point32 start = measure.getPoint(0, false);
        Point32 finish = measure.getPoint(1, false);
        Vector3 axis = measure.getAxis(false);
        Point32 endPoint = end == 0 ? start : finish;
        // For end 0 the axis is reversed, so both ends grow away from the segment's middle.
        Vector3 outward = end == 0 ? new Vector3(-axis.x, -axis.y, -axis.z) : new Vector3(axis);
        AxisFrame frame = new AxisFrame();
        frame.setOrigin((Tuple3d) endPoint);
        frame.alignTo((VectorLike) outward, true);
        // trimmed is the total distance from the original end point, and each sweep starts that
        // far out.
        double trimmed = 0.0;
        int stop = 0;
        int slice = 0;
        String startText = indent + STRINGS[0] + end;
        if (task != null && task.log != null) {
            task.log.addEntryLogged(STRINGS[72], startText, true);
        }
        // Seeded with both original end points, so the refitted line always passes near the
        // segment itself as well as through the new section centres.
        List centers = new ArrayList<>();
        centers.add(start);
        centers.add(finish);
        LapTimer timer = new LapTimer();
        int checking;
        if (guards != null) {
            checking = 0;
        } else {
            checking = 1;
        }
        // Keep slicing while the last sweep ran through to its final slice.
        trimLoop: while (true) {
            if (checking != 0) {
                if (stop == 0) {
                    checking = 0;
                    continue;
                }
            } else {
                if (CancellableTask.checkCancelled(task)) {
                    return false;
                }
                // A null sweep means no points were found or the cut fell at the first slice.
                // Control then reaches the break below, and the end stays where earlier passes put
                // it.
                SweepResult sweep = sliceProfile(frame, width, project, trimmed, trimLength, slice, items,
                        sceneItems, includeHidden, searchDepth, outputDir, task != null ? task.log : null, indent);
                if (sweep != null) {
                    Iterator iterator = sweep.sections.iterator();
                    int next;
                    if (guards != null) {
                        next = 0;
                    } else {
                        next = 1;
                    }
                    while (true) {
                        if (next != 0) {
                            if (!iterator.hasNext()) {
                                AxisFrame line = LineFitter.throughPoints(centers);
                                // stop becomes 1 when the cut fell before the last slice, meaning
                                // the sweep found where the segment ends. A sweep that ran through
                                // to its last slice leaves stop at 0, and another sweep runs
                                // further out.
                                stop = sweep.getCutIndex() != sweep.getSliceCount() - 1 ? 1 : 0;
                                frame = new AxisFrame(sweep.getFrame());
                                // With a fitted line and at least one section, the next frame is
                                // that line, with its origin moved to the point on the line level
                                // with the original end point. Otherwise the sweep's own frame is
                                // kept.
                                if (line != null && sweep.sections != null && sweep.sections.size() > 0) {
                                    AxisFrame fitted = new AxisFrame(line);
                                    double along = fitted.coordZ(endPoint);
                                    fitted.setOrigin((Tuple3d) Geometry2.offset(fitted.originPoint(),
                                            fitted.getZAxis(), along));
                                    frame = fitted;
                                }
                                // The end is placed at the total distance from the original end
                                // point along the current frame's axis, not at a step from its
                                // last position. For example, sweeps of 0.3 and then 0.2 put it
                                // 0.5 from where it started.
                                trimmed += sweep.getLength();
                                measure.setPoint(end, Geometry2.offset(endPoint, frame.getZAxis(), trimmed));
                                measure.recompute();
                                // With refresh set, the measure is redrawn, flagged for
                                // recalculation and made unselectable. With guards non-null, the
                                // trim also ends after this one pass.
                                if (refresh) {
                                    measure.refresh();
                                    measure.setChangeType(ChangeType.RECALCULATE_SHAPE, false);
                                    measure.setSelectable(false);
                                    if (guards != null) {
                                        break trimLoop;
                                    }
                                }
                                slice++;
                                checking = 1;
                                continue trimLoop;
                            }
                            next = 0;
                            continue;
                        }
                        centers.add(((SectionFit) iterator.next()).getCenter());
                        next = 1;
                    }
                }
            }
            // Reached when a sweep returned null, or after a sweep set stop to 1.
            break;
        }
        long elapsed = timer.elapsedMillis();
        String summary = indent + STRINGS[57] + end + STRINGS[21]
                + CollectionUtil.formatNumber(Double.valueOf(trimmed), 2) + STRINGS[60] + Log.formatDuration(elapsed);
        // The time per unit length is added only when the end moved, which avoids dividing by
        // zero. For example, 400 ms over 0.5 units reports 800 ms.
        if (trimmed != 0.0) {
            summary = summary + STRINGS[19] + Log.formatDuration((long) ((float) elapsed / (float) trimmed))
                    + STRINGS[61];
        }
        if (task != null && task.log != null) {
            task.log.addEntryLogged(STRINGS[72], summary, true);
        }
        if (trimmed != 0.0) {
            return true;
        }
        return false;
    }

    /**
     * Examines one stretch of the given length starting offset beyond frame's origin along its z
     * axis. It collects surface points inside a probe cylinder, finds the cut with findCutIndex,
     * and fits cross-sections up to that cut. Returns null when no points are found or the cut is
     * at index 0, which tells trimEnd to stop.
     */
    private static SweepResult sliceProfile(@NonNull AxisFrame frame, double width, ProjectReader project,
            double offset, double length, int slice, List<BaseElement> items, List<BaseElement> sceneItems,
            boolean includeHidden, int searchDepth, Path outputDir, LogStore log, @NonNull String indent) {
        Guard[] guards = Environment2.guards();
        double step = ShapeMath.sampleStep(width);
        AxisFrame base = new AxisFrame(frame);
        double cellSize = step;
        // window is the number of bins in each scan window, and it is never below
        // Defaults.minSampleCount.
        int window = (int) (ShapeMath.searchLength(width) / cellSize);
        if (window < Defaults.minSampleCount) {
            window = Defaults.minSampleCount;
        }
        // sliceCount is the number of cellSize bins in the stretch; for example, length 0.5 with
        // cellSize 0.02 gives 25.
        int sliceCount = (int) (length / cellSize);
        base.getOrigin();
        List points = collectSectionPoints(base, project, width, offset, length, items, sceneItems, includeHidden,
                searchDepth, step, 1);
        if (CollectionUtil.isEmpty(points)) {
            return null;
        }
        AxisFrame shifted = new AxisFrame(base);
        // shifted puts the origin at the start of this stretch, so axial coordinates measured in
        // it begin at 0, which is what findCutIndex bins against.
        shifted.setOrigin((Tuple3d) Geometry2.offset(base.originPoint(), base.getZAxis(), offset));
        int cut = findCutIndex(shifted, width, slice, points, length, cellSize, step, window,
                Defaults.clearanceFactor, outputDir, log, indent + "\t");
        if (cut == 0) {
            return null;
        }
        int cutIndex = cut;
        // A cut of -1 means none was found, so the whole stretch counts. For example, 25 bins give
        // cutIndex 24 and cutLength 24 × cellSize.
        if (cutIndex == -1) {
            cutIndex = sliceCount - 1;
        }
        double cutLength = cutIndex * cellSize;
        double sectionSize = ShapeMath.sectionSize(width);
        double thickness = ShapeMath.sliceThickness(width);
        // The stretch minus two slice thicknesses is split into six steps, and sections are placed
        // only before the cut. For example, length 0.5, thickness 0.05 and cutLength 0.3 give a
        // spacing of 0.4 / 6 ≈ 0.067 and (0.3 − 0.05) / 0.067 = 3.75, so 3 sections.
        double spacing = (length - thickness - thickness) / 6;
        int sectionCount = (int) ((cutLength - thickness) / spacing);
        List sections = new ArrayList<>();
        int index = 0;
        int checking;
        if (guards != null) {
            checking = 0;
        } else {
            checking = 1;
        }
        while (true) {
            if (checking != 0) {
                if (index >= sectionCount) {
                    // The result keeps the unshifted base frame together with the offset, so
                    // trimEnd can place the end from the original end point.
                    return new SweepResult(base, offset, cutLength, cellSize, sliceCount, cutIndex, sections);
                }
                checking = 0;
                continue;
            }
            double sectionStart = spacing * index;
            List planar = new ArrayList<>();
            List indices = new ArrayList<>();
            int pointIndex = 0;
            int next;
            if (guards != null) {
                next = 0;
            } else {
                next = 1;
            }
            while (true) {
                if (next != 0) {
                    if (pointIndex >= points.size()) {
                        AxisFrame sectionFrame = new AxisFrame(shifted);
                        sectionFrame.setOrigin((Tuple3d) Geometry2.offset(shifted.originPoint(), shifted.getZAxis(),
                                sectionStart));
                        double tolerance = Defaults.sliceTolerance;
                        SectionSolver solver = SectionSolver.solve(sectionFrame, sectionSize, sectionSize, planar,
                                indices, tolerance, width, outputDir, STRINGS[36] + slice + STRINGS[15] + index,
                                false, null, ShapeMath.sampleStep(width), ShapeMath.minExtent(width),
                                ShapeMath.maxExtent(width), Defaults.sliceFlag);
                        // Sections whose solver or best fit is null are skipped, so sections can
                        // hold fewer entries than sectionCount.
                        SectionFit fit = solver != null ? solver.best(0.0, 0.0) : null;
                        if (fit != null) {
                            sections.add(fit);
                        }
                        index++;
                        checking = 1;
                        break;
                    }
                    next = 0;
                    continue;
                }
                Point32 point = ((SurfacePoint) points.get(pointIndex)).getPosition();
                double along = shifted.coordZ(point);
                // Only points strictly between sectionStart and sectionStart + thickness along the
                // axis form this slab. Each one is passed as its x, y position in the frame plane,
                // together with its index in points.
                if (along > sectionStart && along < sectionStart + thickness) {
                    double x = shifted.coordX((Coordinate) point);
                    double y = shifted.coordY(point);
                    planar.add(new PlanarSample(x, y));
                    indices.add(Integer.valueOf(pointIndex));
                }
                pointIndex++;
                next = 1;
            }
        }
    }

    /**
     * Builds a CrowdSearch over points for the given frame and section size, or returns null for
     * an empty point list. With an outputDir, the directory is created and the search is given two
     * image paths and two data paths, at indices 0 and 1.
     */
    public static CrowdSearch createSearch(AxisFrame frame, double sizeX, double sizeY, List<SurfacePoint> points,
            String label, double width, double minExtent, double maxExtent, Coordinate reference, boolean strict,
            Path outputDir, double tolerance, double limit) {
        if (CollectionUtil.isEmpty(points)) {
            return null;
        }
        double step = ShapeMath.sampleStep(width);
        CrowdSearch search = new CrowdSearch(frame, label, sizeX, sizeY, step, tolerance, points);
        search.setStrict(strict);
        search.configure(width, minExtent, maxExtent, outputDir, limit, reference);
        search.setReference(reference);
        if (outputDir != null) {
            FileSupport.createDirectories(outputDir);
            search.setImagePath(outputDir.resolve(STRINGS[56]).toString(), 0);
            search.setImagePath(outputDir.resolve(STRINGS[67]).toString(), 1);
            search.setDataPath(outputDir.resolve(STRINGS[58]).toString(), 0);
            search.setDataPath(outputDir.resolve(STRINGS[85]).toString(), 1);
        }
        return search;
    }

    /**
     * Makes a standalone RawMeasure between the two points with the given width. It is finished
     * but not added to any project.
     */
    public static RawMeasure createSegmentItem(Point32 segmentStart, Point32 segmentEnd, ProjectReader project,
            double measureWidth) {
        RawMeasure item = new RawMeasure(null, project);
        item.setSegment(segmentStart, segmentEnd, measureWidth);
        item.finish();
        return item;
    }

    /**
     * Looks for a segment continuing from axisSource away from axisTarget, using one of two
     * layouts for candidate frames that depends on useGridSampling. Returns the chosen RawMeasure
     * or null; the result is not added to any project.
     */
    public static RawMeasure createSweptItem(Point32 axisSource, Point32 axisTarget, double spacing,
            ProjectReader project, Document3 document, @NonNull BuildContext context, List<BaseElement> items,
            boolean includeHidden, int searchDepth, Map<Edge, Edge> edgeMap, int attempt, Path outputDir,
            @NonNull String indent) {
        Guard[] guards = Environment2.guards();
        Vector3 direction = Geometry2.direction(axisTarget, axisSource);
        AxisFrame frame = new AxisFrame();
        frame.alignTo((VectorLike) Geometry2.direction(axisSource, axisTarget), false);
        frame.setOrigin((Tuple3d) axisSource);
        String label = "";
        context.log.addEntryLogged(STRINGS[72],
                indent + STRINGS[16] + attempt + STRINGS[6] + CollectionUtil.join(axisSource, " "), true);
        RawMeasure result = null;
        // Grid layout: range 5 gives five centres at (-5 + 2i) × spacing for i = 0..4, that is -5,
        // -3, -1, 1 and 3 spacings along direction. Each centre gets its own candidate frames at a
        // ring angle of π/4.
        if (useGridSampling) {
            double range = 5.0;
            double fullRange = 2.0 * range;
            int sampleCount = 5;
            double sampleStep = fullRange / sampleCount;
            for (int sample = 0; sample < sampleCount; sample++) {
                Point32 sampleCenter = Geometry2.offset(axisSource, direction, (-range + sample * sampleStep) * spacing);
                result = pickBestSection(candidateFrames(sampleCenter, project, spacing, direction, project,
                        0.7853981633974483, context.getItems(), items, includeHidden, searchDepth, edgeMap, outputDir),
                        project, context, items, includeHidden, searchDepth, spacing, sampleCenter, false, false, label,
                        outputDir, edgeMap, context.log, indent);
                // With guards null, the first centre that yields a segment wins. Otherwise every
                // centre is tried and the last result is returned.
                if (result != null && guards == null) {
                    return result;
                }
            }
            return result;
        }
        // Sphere layout: frames are placed 1.5 spacings around a point one spacing along
        // direction, including the six axes and rings at π/2.
        Point32 sphereCenter = Geometry2.offset(axisSource, direction, 1.0 * spacing);
        Vector32 axis = new Vector32(direction);
        axis.normalize();
        List frames = sampleFramesAround(axis, sphereCenter, 1.5 * spacing, 1.5707963267948966, 1, true, true);
        List candidates = new ArrayList<>();
        Iterator iterator = frames.iterator();
        int checking;
        if (guards != null) {
            checking = 0;
        } else {
            checking = 1;
        }
        while (true) {
            if (checking != 0) {
                if (!iterator.hasNext()) {
                    result = pickBestSection(candidates, project, context, items, includeHidden, searchDepth, spacing,
                            axisSource, false, false, label, outputDir, edgeMap, context.log, "\t" + indent);
                    break;
                }
                checking = 0;
            } else {
                AxisFrame candidate = (AxisFrame) iterator.next();
                // Skip frames that point back against the sweep axis.
                if (Geometry2.dot((VectorLike) candidate.getDirection(), (VectorLike) axis) < -Defaults.angleTolerance
                        && guards == null) {
                    checking = 1;
                    continue;
                }
                // Frames that pass the direction check are all handed to pickBestSection in a
                // single call.
                candidates.add(candidate);
                checking = 1;
            }
        }
        return result;
    }

    /**
     * Tries each frame in turn: it samples surface points in a box oriented by the frame, runs
     * searchCrowd on them, and keeps the search with the most inliers. If the best search reaches
     * Defaults.minInlierCount, a segment item is made from its two end points; otherwise it
     * returns null, and it also returns null on cancellation.
     */
    private static RawMeasure pickBestSection(List<AxisFrame> frames, ProjectReader project,
            @NonNull BuildContext context, List<BaseElement> items, boolean includeHidden, int searchDepth,
            double spacing, @NonNull Point32 center, boolean useCenter, boolean keepDirection, String label,
            Path outputDir, Map<Edge, Edge> edgeMap, LogStore log, @NonNull String indent) {
        Guard[] guards = Environment2.guards();
        List sceneItems = context.getItems();
        int minInliers = Defaults.minInlierCount;
        double step = ShapeMath.sampleStep(spacing);
        double depth = ShapeMath.searchDepth(spacing, useCenter);
        double size = ShapeMath.sectionSize(spacing);
        // Per-frame diagnostics go in a folder named label + STRINGS[75], which is cleaned first
        // so that results from earlier runs are not mixed in.
        Path dumpDir = outputDir != null ? outputDir.resolve(label + STRINGS[75]) : null;
        if (dumpDir != null) {
            FileSupport.createDirectories(dumpDir);
        }
        FileSupport.cleanDirectory(dumpDir, false);
        CrowdSearch best = null;
        int index = -1;
        for (AxisFrame frame : frames) {
            if (context.isCancelled()) {
                return null;
            }
            index++;
            Vector32 normal;
            pick: {
                // With keepDirection, the frame's own direction is used as is. With guards
                // non-null, the orientation step below still runs and replaces it.
                if (keepDirection) {
                    normal = frame.getDirection();
                    if (guards == null) {
                        break pick;
                    }
                }
                // Orient the normal towards the center point.
                double side = Geometry2.dot(Geometry2.difference(center, frame.getOriginFloat()), frame.getDirection());
                normal = new Vector32(frame.getDirection());
                // For example, with the origin one unit above the centre and the direction
                // pointing up, the dot product is -1, so the normal is flipped to point down
                // toward the centre.
                if (side < 0.0) {
                    normal.negate();
                }
            }
            String name = STRINGS[34] + index + "" + CollectionUtil.join(frame.getDirection(), "");
            Path frameDir = dumpDir != null ? dumpDir.resolve(name) : null;
            AxisFrame boxFrame = new AxisFrame();
            boxFrame.alignToVector(normal, true);
            boxFrame.setOriginFloat((Tuple3f) frame.getOriginFloat());
            // The box is size wide in both directions across the normal and depth deep along it;
            // each is given as a half-extent.
            BoundingBox3 box = BoundingBox3.create(boxFrame, project, size / 2.0, size / 2.0, depth / 2.0);
            List boxes = new ArrayList<>();
            boxes.add(new Segment(box));
            List points = PointCollector.collect(boxes, sceneItems, items, project, includeHidden, searchDepth, null, 0,
                    SurfaceSample::new, edgeMap, step, 1);
            if (context.isCancelled()) {
                return null;
            }
            if (frameDir != null) {
                CollectionUtil.prepareDirectory(frameDir, name, true);
            }
            // The centre is passed as a reference only when useCenter is set.
            CrowdSearch search = searchCrowd(boxFrame, points, spacing, useCenter ? center : null, keepDirection,
                    frameDir, name);
            if (search == null && guards == null) {
                continue;
            }
            Pair pair = search.getResult();
            List inliers = search.getInliers();
            if (pair == null || inliers == null) {
                continue;
            }
            Geometry2.direction(((Point32[]) pair.getKey())[0], ((Point32[]) pair.getKey())[1]);
            // Keeps the search with strictly more inliers, so ties keep the earlier frame. With
            // guards null, the scan stops at the first frame whose best reaches minInliers.
            if (best == null || inliers.size() > best.getInliers().size()) {
                best = search;
            }
            if (best.getInliers().size() >= minInliers && guards == null) {
                break;
            }
        }
        // The width is spacing when it is positive; otherwise it is the width in the search
        // result, as when buildGroup passes -1 down.
        if (best != null && best.getResult() != null && best.getInliers().size() >= minInliers) {
            String message = indent + STRINGS[76] + best.getInliers().size() + STRINGS[42];
            if (log != null) {
                log.addEntryLogged(STRINGS[72], message, true);
            }
            return createSegmentItem(((Point32[]) best.getResult().getKey())[0],
                    ((Point32[]) best.getResult().getKey())[1], project,
                    spacing > 0.0 ? spacing : ((Double) best.getResult().getValue()).doubleValue());
        }
        return null;
    }

    /**
     * Fits a plane to the neighbours of center, projects the points near that plane into it,
     * builds an occupancy grid with cells of size scale, and gathers the points in the cells
     * around the origin cell into a CrowdShape. Returns the plane's frame with that shape, or null
     * when neighbours, the plane or the point region are missing.
     */
    private static Pair<AxisFrame, CrowdShape> detectCrowd(@NonNull Point32 center, ProjectReader project,
            List<SurfacePoint> points, double scale, Path outputDir) {
        // Points count as in the plane when they lie within 2% of scale from it; for example,
        // scale 0.1 gives 0.002.
        double tolerance = 0.02 * scale;
        Guard[] guards = Environment2.guards();
        int neighbours = Defaults.neighbourCount;
        // Up to three times Defaults.neighbourCount neighbours are fetched, and the plane estimate
        // then works from them.
        List nearby = NeighbourFinder.find(center, project, 100, scale, points, 3 * neighbours);
        if (nearby == null) {
            Log.LOGGER.error(STRINGS[27]);
            return null;
        }
        PlaneEstimate plane = PlaneEstimate.estimate(nearby, neighbours, true);
        if (plane != null && plane.normal != null) {
            AxisFrame frame = new AxisFrame();
            frame.setOrigin((Tuple3d) center);
            frame.alignTo((VectorLike) plane.normal, false);
            double maxX = 0.0;
            double maxY = 0.0;
            List planar = new ArrayList<>();
            Iterator iterator = points.iterator();
            int checking;
            if (guards != null) {
                checking = 0;
            } else {
                checking = 1;
            }
            // Project the points lying near the plane onto it.
            while (true) {
                if (checking != 0) {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    checking = 0;
                    continue;
                }
                SurfacePoint point = (SurfacePoint) iterator.next();
                if (Math.abs(frame.projectDistance(point.getX(), point.getY(), point.getZ())) > tolerance
                        && guards == null) {
                    checking = 1;
                    continue;
                }
                // x and y are the point's coordinates in the plane frame, whose origin is center.
                double x = frame.projectX(point.getX(), point.getY(), point.getZ());
                double y = frame.projectY(point.getX(), point.getY(), point.getZ());
                planar.add(new Point2(x, y));
                if (Math.abs(x) > maxX) {
                    maxX = Math.abs(x);
                }
                if (Math.abs(y) > maxY) {
                    maxY = Math.abs(y);
                    checking = 1;
                    continue;
                }
                checking = 1;
            }
            // The grid covers the points' extent plus a margin of about two cells on each side.
            // For example, maxX 0.3 and scale 0.1 give a corner x of -0.5 and ceil(0.6 / 0.1) + 3
            // = 9 columns, which reach up to 0.4.
            double spanX = 2.0 * maxX;
            double spanY = 2.0 * maxY;
            FloatPoint2 corner = new FloatPoint2(-(float) maxX - 2.0F * (float) scale,
                    -(float) maxY - 2.0F * (float) scale);
            int columns = (int) Math.ceil(spanX / scale) + 3;
            int rows = (int) Math.ceil(spanY / scale) + 3;
            OccupancyGrid grid = new OccupancyGrid(corner, columns, rows, scale, false);
            grid.addPoints(planar, 1, null, false, true);
            grid.build();
            GridCell origin = grid.cellAt(0.0, 0.0);
            int radius = 1;
            // Region with a radius of one cell in each direction around the cell that contains the
            // projected centre.
            List region = grid.regionAt(origin.x, origin.y, radius, radius);
            if (CollectionUtil.isEmpty(region)) {
                Log.LOGGER.debug(STRINGS[65]);
                return null;
            }
            List members = new ArrayList<>();
            Iterator cellIterator = region.iterator();
            int nextCell;
            if (guards != null) {
                nextCell = 0;
            } else {
                nextCell = 1;
            }
            while (true) {
                if (nextCell != 0) {
                    if (!cellIterator.hasNext()) {
                        break;
                    }
                    nextCell = 0;
                    continue;
                }
                Integer cell = (Integer) cellIterator.next();
                // Each cell maps to entries, and each entry holds indices into planar; those
                // indices pick the member points.
                List entries = (List) grid.getCells().get(cell);
                if (CollectionUtil.isEmpty(entries) && guards == null) {
                    nextCell = 1;
                    continue;
                }
                Iterator entryIterator = entries.iterator();
                int nextEntry;
                if (guards != null) {
                    nextEntry = 0;
                } else {
                    nextEntry = 1;
                }
                while (true) {
                    if (nextEntry != 0) {
                        if (!entryIterator.hasNext()) {
                            nextCell = 1;
                            break;
                        }
                        nextEntry = 0;
                        continue;
                    }
                    List indices = ((CellEntry) entryIterator.next()).getIndices();
                    if (CollectionUtil.isEmpty(indices) && guards == null) {
                        nextEntry = 1;
                        continue;
                    }
                    Iterator indexIterator = indices.iterator();
                    int nextIndex;
                    if (guards != null) {
                        nextIndex = 0;
                    } else {
                        nextIndex = 1;
                    }
                    while (true) {
                        if (nextIndex != 0) {
                            if (!indexIterator.hasNext()) {
                                nextEntry = 1;
                                break;
                            }
                            nextIndex = 0;
                            continue;
                        }
                        members.add((Point2Like) planar.get(((Integer) indexIterator.next()).intValue()));
                        nextIndex = 1;
                    }
                }
            }
            if (CollectionUtil.isEmpty(members)) {
                Log.LOGGER.debug(STRINGS[44]);
                return null;
            }
            CrowdShape shape = new CrowdShape(members);
            // The debug image draws the grid with the shape's first line in green and its second
            // line in red.
            if (outputDir != null) {
                int width = grid.getColumns();
                int height = grid.getRows();
                BufferedImage rendered = grid.render(grid.getCells(), width, height, 50);
                BufferedImage image = new BufferedImage(width, height, rendered.getType());
                Graphics2D graphics = image.createGraphics();
                graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                        RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                graphics.drawImage(rendered, 0, 0, width, height, null);
                Point2 firstStart = shape.getFirstStart();
                Point2 firstEnd = shape.getFirstEnd();
                GridCell firstStartCell = grid.cellAt(firstStart.x, firstStart.y);
                GridCell firstEndCell = grid.cellAt(firstEnd.x, firstEnd.y);
                // Image rows run downward, so grid rows are flipped with height - 1 - y.
                Point2 firstFrom = new Point2(firstStartCell.x, height - 1 - firstStartCell.y);
                Point2 firstTo = new Point2(firstEndCell.x, height - 1 - firstEndCell.y);
                Point2 secondStart = shape.getSecondStart();
                Point2 secondEnd = shape.getSecondEnd();
                GridCell secondStartCell = grid.cellAt(secondStart.x, secondStart.y);
                GridCell secondEndCell = grid.cellAt(secondEnd.x, secondEnd.y);
                Point2 secondFrom = new Point2(secondStartCell.x, height - 1 - secondStartCell.y);
                Point2 secondTo = new Point2(secondEndCell.x, height - 1 - secondEndCell.y);
                DrawUtil.drawLine(graphics, firstFrom, firstTo, Color.GREEN, null, null);
                DrawUtil.drawLine(graphics, secondFrom, secondTo, Color.RED, null, null);
                graphics.dispose();
                // The file name carries the scale times 1000, formatted with the STRINGS[53]
                // pattern.
                String scaleText = String.format(STRINGS[53], Double.valueOf(scale * 1000.0));
                ImageWriter.write(image,
                        outputDir.resolve(STRINGS[77] + scaleText + ImageFormat.JPG.getExtension()), ImageFormat.JPG);
            }
            return new Pair(frame, shape);
        }
        Log.LOGGER.debug(STRINGS[40]);
        return null;
    }

    /**
     * Collects scene surface points inside a probe cylinder running from offset to offset + length
     * along frame's z axis. Its diameter is width × Defaults.widthFactor. The probe is a temporary
     * RawMeasure and is never added to the project.
     */
    private static List<SurfacePoint> collectSectionPoints(AxisFrame frame, ProjectReader project, double width,
            double offset, double length, List<BaseElement> items, List<BaseElement> sceneItems, boolean includeHidden,
            int searchDepth, double step, int mode) {
        double diameter = width * Defaults.widthFactor;
        Point32 from = Geometry2.offset(frame.originPoint(), frame.getZAxis(), offset);
        Point32 to = Geometry2.offset(from, frame.getZAxis(), length);
        RawMeasure probe = new RawMeasure(null, project);
        probe.setSegment(from, to, diameter);
        probe.finish();
        List shapes = new ArrayList<>();
        shapes.add(new Segment(probe));
        return PointCollector.collect(shapes, sceneItems, items, project, includeHidden, searchDepth, null, 0,
                SurfaceSample::new, null, step, mode);
    }

    /**
     * Finds the bin along frame's z axis where the segment stops, either because the surface runs
     * out or because material fills the inside. Returns -1 when no window triggers a cut, and
     * otherwise a bin index of at least 0; sliceProfile treats 0 as failure and -1 as a full
     * stretch.
     */
    private static int findCutIndex(@NonNull AxisFrame frame, double width, int slice,
            @NonNull List<SurfacePoint> points, double length, double cellSize, double step, int window,
            double clearanceFactor, Path outputDir, LogStore log, @NonNull String indent) {
        Guard[] guards = Environment2.guards();
        LapTimer timer = new LapTimer();
        // For example, width 0.05 with a clearance factor of 0.2 gives a clearance of 0.01.
        double clearance = clearanceFactor * width;
        int binCount = (int) (length / cellSize);
        Histogram inside = new Histogram(binCount, cellSize, 0.0);
        Histogram surface = new Histogram(binCount, cellSize, 0.0);
        Iterator iterator = points.iterator();
        int checking;
        if (guards != null) {
            checking = 0;
        } else {
            checking = 1;
        }
        // Bin the points by axial position: clearly inside the cylinder, or near its surface.
        while (true) {
            if (checking != 0) {
                if (!iterator.hasNext()) {
                    break;
                }
                checking = 0;
                continue;
            }
            Point32 point = ((SurfacePoint) iterator.next()).getPosition();
            double x = frame.coordX((Coordinate) point);
            double y = frame.coordY(point);
            double along = frame.coordZ(point);
            // width is used as the radius here. With width 0.05 and clearance 0.01, a point 0.03
            // from the axis gives -0.02 and counts as inside; one at 0.045 gives -0.005 and counts
            // as surface; one at 0.07 is in neither.
            double radial = Math.sqrt(x * x + y * y) - width;
            if (radial < -clearance) {
                inside.add(along);
                if (guards == null) {
                    checking = 1;
                    continue;
                }
            }
            if (radial < clearance) {
                surface.add(along);
                checking = 1;
                continue;
            }
            checking = 1;
        }
        if (log != null) {
            log.addEntryLogged(STRINGS[72],
                    indent + STRINGS[51] + slice + STRINGS[79] + Log.formatDuration(timer.elapsedMillis()), true);
        }
        int cut = -1;
        // The empty limit is per bin scaled up to the whole window; the blocked limit is compared
        // with the window's inside sum as it is.
        double emptyLimit = window * ShapeMath.emptyThreshold(width, cellSize);
        double blockedLimit = ShapeMath.blockedThreshold(width, cellSize);
        if (log != null) {
            log.addEntryLogged(STRINGS[72], STRINGS[38] + width + STRINGS[54] + cellSize, true);
            log.addEntryLogged(STRINGS[72], STRINGS[24] + emptyLimit + STRINGS[45] + blockedLimit, true);
            log.addEntryLogged(STRINGS[72], STRINGS[35] + window, true);
        }
        int emptyCount = 0;
        int firstEmpty = -1;
        // Window starts run from 0 to lastStart - 1; for example, 25 bins with a window of 5 give
        // starts 0 to 19.
        int lastStart = binCount - window;
        LapTimer scanTimer = new LapTimer();
        int position = 0;
        int next;
        if (guards != null) {
            next = 0;
        } else {
            next = 1;
        }
        scan: while (true) {
            if (next == 0) {
                // Sums for the window starting at position. lastInside records the last bin in the
                // window that has any inside points.
                int surfaceSum = 0;
                int insideSum = 0;
                int lastInside = -1;
                int offset = 0;
                int nextOffset;
                if (guards != null) {
                    nextOffset = 0;
                } else {
                    nextOffset = 1;
                }
                while (true) {
                    if (nextOffset != 0) {
                        if (offset >= window) {
                            // emptyCount counts all empty windows so far, not only consecutive
                            // ones, and firstEmpty remembers where the first one began.
                            if (surfaceSum < emptyLimit) {
                                if (firstEmpty == -1) {
                                    firstEmpty = position;
                                }
                                emptyCount++;
                            }
                            if (insideSum > blockedLimit) {
                                String message = indent + STRINGS[74] + slice + STRINGS[41] + position + STRINGS[30]
                                        + insideSum + STRINGS[69] + blockedLimit + "";
                                if (log != null) {
                                    log.addEntryLogged(STRINGS[72], message, true);
                                }
                                // A blocked window cuts halfway between position - 1 and the last
                                // inside bin. For example, position 10 and lastInside 14 give (14
                                // + 9) / 2 = 11. Without any inside bin, the cut is position - 1,
                                // never below 0.
                                cut = Math.max(lastInside > -1 ? (lastInside + position - 1) / 2 : position - 1, 0);
                                if (guards == null) {
                                    break scan;
                                }
                            }
                            // Once as many windows have been empty as a window has bins, the cut
                            // goes just before the first empty window.
                            if (emptyCount == window) {
                                String message = indent + STRINGS[74] + slice + STRINGS[70] + position + STRINGS[68]
                                        + surfaceSum + STRINGS[55] + emptyLimit + "";
                                if (log != null) {
                                    log.addEntryLogged(STRINGS[72], message, true);
                                }
                                cut = Math.max(firstEmpty - 1, 0);
                                if (guards == null) {
                                    break scan;
                                }
                            }
                            // On the last window start, any earlier empty window still sets a cut
                            // just before it.
                            if (position == lastStart - 1 && firstEmpty != -1) {
                                cut = Math.max(firstEmpty - 1, 0);
                                if (guards == null) {
                                    break scan;
                                }
                            }
                            position++;
                            next = 1;
                            continue scan;
                        }
                        nextOffset = 0;
                        continue;
                    }
                    if (position + offset < surface.getBinCount()) {
                        surfaceSum += surface.getBin(position + offset);
                    }
                    if (position + offset < inside.getBinCount()) {
                        int count = inside.getBin(position + offset);
                        insideSum += count;
                        if (count > 0) {
                            lastInside = position + offset;
                        }
                    }
                    offset++;
                    nextOffset = 1;
                }
            } else if (position < lastStart) {
                next = 0;
                continue;
            }
            break;
        }
        if (log != null) {
            log.addEntryLogged(STRINGS[72], indent + STRINGS[74] + slice + STRINGS[80] + STRINGS[3] + cut + ""
                    + STRINGS[20] + Log.formatDuration(scanTimer.elapsedMillis()), true);
        }
        // Both histograms are saved at the same height so they can be compared, and each is marked
        // with the cut.
        if (outputDir != null) {
            int max = Math.max(inside.getMaxCount(), surface.getMaxCount());
            int bins = binCount;
            int height = max;
            inside.saveImage(bins, height,
                    outputDir.resolve(STRINGS[29] + slice + "" + CollectionUtil.join(frame.getDirection(), ""))
                            .toString(), List.of(Integer.valueOf(cut)));
            surface.saveImage(bins, height,
                    outputDir.resolve(STRINGS[62] + slice + "" + CollectionUtil.join(frame.getDirection(), ""))
                            .toString(), List.of(Integer.valueOf(cut)));
        }
        return cut;
    }

    /**
     * Runs one crowd search per scale on background tasks, waits for all of them to finish, and
     * returns the search with the most inliers. It returns null when there are no points, when no
     * scale gives a result, or when the best result lacks two usable end points.
     */
    private static CrowdSearch searchCrowd(AxisFrame frame, List<SurfacePoint> points, double spacing,
            Coordinate reference, boolean keepDirection, Path outputDir, String label) {
        Guard[] guards = Environment2.guards();
        if (outputDir != null) {
            CollectionUtil.prepareDirectory(outputDir, label, true);
        }
        if (CollectionUtil.isEmpty(points)) {
            return null;
        }
        Point32 origin = frame.originPoint();
        Vector3 axis = new Vector3(frame.getZAxis());
        AxisFrame searchFrame = new AxisFrame();
        searchFrame.setOrigin((Tuple3d) origin);
        searchFrame.alignTo((VectorLike) axis, false);
        double size = ShapeMath.sectionSize(spacing);
        double minExtent = ShapeMath.minExtent(spacing);
        double maxExtent = ShapeMath.maxExtent(spacing);
        double[] scales;
        // A spacing of -1, meaning the width is not known, tries the default scale set; a known
        // spacing tries only its slice thickness.
        if (spacing == -1.0) {
            scales = ShapeMath.defaultScales();
        } else {
            scales = new double[1];
            scales[0] = ShapeMath.sliceThickness(spacing);
        }
        Map results = new HashMap<>();
        Map done = new HashMap<>();
        int index = 0;
        int checking;
        if (guards == null) {
            checking = 1;
        } else {
            checking = 0;
        }
        while (true) {
            if (checking != 0) {
                if (index >= scales.length) {
                    break;
                }
                checking = 0;
                continue;
            }
            // One completion flag per scale index; each task is expected to set its own flag.
            done.put(index, new AtomicBoolean(false));
            index++;
            checking = 1;
        }
        // One background worker per scale; each fills in its result and flag.
        int worker = 0;
        int nextWorker;
        if (guards != null) {
            nextWorker = 0;
        } else {
            nextWorker = 1;
        }
        while (true) {
            if (nextWorker != 0) {
                if (worker >= scales.length) {
                    break;
                }
                nextWorker = 0;
                continue;
            }
            double scale = scales[worker];
            // Each task receives the shared done and results maps along with its index; this
            // thread only reads them after every flag is set.
            new SurfaceExportTask(null, outputDir, scale, searchFrame, size, points, label, spacing, minExtent, maxExtent,
                    reference, keepDirection, done, worker, results).execute();
            worker++;
            nextWorker = 1;
        }
        int finished = 0;
        int nextWait;
        if (guards != null) {
            nextWait = 0;
        } else {
            nextWait = 1;
        }
        // Polls every 10 ms until every flag is true. There is no time limit, and an interrupt is
        // only logged while the wait goes on.
        while (true) {
            if (nextWait != 0) {
                if (finished != 0) {
                    break;
                }
                nextWait = 0;
                continue;
            }
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                Log.LOGGER.error(STRINGS[2]);
                Log.LOGGER.error(Log.stackTraceOf(e));
            }
            int pending = 0;
            Iterator iterator = done.values().iterator();
            int nextFlag;
            if (guards != null) {
                nextFlag = 0;
            } else {
                nextFlag = 1;
            }
            while (true) {
                if (nextFlag != 0) {
                    if (!iterator.hasNext()) {
                        if (pending == 0) {
                            finished = 1;
                            nextWait = 1;
                            break;
                        }
                        nextWait = 1;
                        break;
                    }
                    nextFlag = 0;
                    continue;
                }
                if (!((AtomicBoolean) iterator.next()).get()) {
                    pending++;
                    nextFlag = 1;
                    continue;
                }
                nextFlag = 1;
            }
        }
        CrowdSearch best = null;
        // Scales are compared in index order and only a strictly larger inlier count replaces the
        // best, so ties keep the smaller index.
        for (int resultIndex = 0; resultIndex < scales.length; resultIndex++) {
            CrowdSearch search = (CrowdSearch) results.get(resultIndex);
            if (search == null || search.getInliers() == null && guards == null) {
                continue;
            }
            if (best != null && search.getInliers().size() <= best.getInliers().size()) {
                continue;
            }
            best = search;
        }
        if (best == null || best.getResult() == null) {
            return null;
        }
        Point32 first = ((Point32[]) best.getResult().getKey())[0];
        Point32 second = ((Point32[]) best.getResult().getKey())[1];
        // best is returned only when its two points give a direction.
        return (first != null && second != null ? Geometry2.direction(first, second) : null) != null ? best : null;
    }

    /**
     * Produces the frames to test at center. With a direction hint, it is a single frame along the
     * hint, converted from directionProject into project, and with guards null that frame is
     * returned alone. Otherwise crowd directions found in nearby points are sampled with rings at
     * angle, together with the six axes.
     */
    private static List<AxisFrame> candidateFrames(Point32 center, ProjectReader project, double spacing,
            Vector3 direction, ProjectReader directionProject, double angle, List<BaseElement> sceneItems,
            List<BaseElement> items, boolean includeHidden, int searchDepth, Map<Edge, Edge> edgeMap,
            Path outputDir) {
        Guard[] guards = Environment2.guards();
        List frames = new ArrayList<>();
        List directions = new ArrayList<>();
        if (direction != null) {
            Vector3 converted = ProjectTransform.convert(direction, directionProject, project);
            Vector3 normalized = new Vector3(converted);
            normalized.normalize();
            Vector32 axis = new Vector32(normalized);
            AxisFrame frame = new AxisFrame();
            frame.setOrigin((Tuple3d) center);
            frame.alignToVector(axis, true);
            frames.add(frame);
            if (guards == null) {
                return frames;
            }
        }
        // Two crowd directions count as the same when the cosine between them is at least that of
        // 2 degrees.
        double cosine = Math.cos(Geometry2.toRadians(2.0F));
        List crowdDirections = detectCrowdDirections(spacing, center, project,
                PointCollector.collectAround(center, project, ShapeMath.searchRadius(spacing), null, sceneItems, items,
                        includeHidden, searchDepth, SurfaceSample::new, 2, edgeMap),
                cosine, outputDir);
        if (!CollectionUtil.isEmpty(crowdDirections)) {
            Iterator iterator = crowdDirections.iterator();
            int checking;
            if (guards != null) {
                checking = 0;
            } else {
                checking = 1;
            }
            while (true) {
                if (checking != 0) {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    checking = 0;
                } else {
                    Vector3 crowdDirection = (Vector3) iterator.next();
                    Vector32 axis = crowdDirection != null ? new Vector32(crowdDirection) : null;
                    if (axis == null && guards == null) {
                        checking = 1;
                        continue;
                    }
                    axis.normalize();
                    directions.add(axis);
                    checking = 1;
                }
            }
        }
        // The frames all have their origin at center, since the distance is 0. With no crowd
        // directions found, the axes and the direction-free ring still give candidates.
        frames = sampleFrames(directions, center, 0.0, angle, 2, true, true);
        return frames;
    }

    /**
     * Runs detectCrowd once per scale from ShapeMath.crowdScales and turns each found shape into a
     * direction in the plane from center toward the shape's midpoint. Directions nearly parallel
     * to one already kept are dropped. Returns null for an empty point list; otherwise the list
     * may be empty.
     */
    public static List<Vector3> detectCrowdDirections(double spacing, @NonNull Point32 center, ProjectReader project,
            List<SurfacePoint> points, double cosineTolerance, Path outputDir) {
        Guard[] guards = Environment2.guards();
        if (CollectionUtil.isEmpty(points)) {
            return null;
        }
        double[] scales = ShapeMath.crowdScales(spacing);
        List directions = new ArrayList<>();
        int length = scales.length;
        int index = 0;
        int checking;
        if (guards != null) {
            checking = 0;
        } else {
            checking = 1;
        }
        while (true) {
            if (checking != 0) {
                if (index >= length) {
                    return directions;
                }
                checking = 0;
                continue;
            }
            // Each scale is doubled before it is used as the grid cell size.
            Pair pair = detectCrowd(center, project, points, 2.0 * scales[index], outputDir);
            AxisFrame frame = pair != null ? (AxisFrame) pair.getKey() : null;
            CrowdShape shape = pair != null ? (CrowdShape) pair.getValue() : null;
            if (frame != null && (shape != null || guards != null)) {
                PlanePoint middle = shape.getMidpoint();
                // The shape midpoint is a plane coordinate, so with z = 0 the vector lies in the
                // fitted plane, pointing from center to the crowd.
                Vector3 direction = frame.fromLocalVector(middle.x, middle.y, 0.0);
                int duplicate = 0;
                Iterator iterator = directions.iterator();
                int next;
                if (guards != null) {
                    next = 0;
                } else {
                    next = 1;
                }
                // Keep the direction only if no near-parallel one is known yet.
                while (true) {
                    if (next != 0) {
                        if (iterator.hasNext()) {
                            next = 0;
                            continue;
                        }
                    } else {
                        if (!Geometry2.isParallel(direction, (Vector3) iterator.next(), cosineTolerance, true)) {
                            next = 1;
                            continue;
                        }
                        duplicate = 1;
                        if (guards != null) {
                            next = 1;
                            continue;
                        }
                    }
                    if (duplicate == 0) {
                        directions.add(direction);
                    }
                    break;
                }
            }
            index++;
            checking = 1;
        }
    }

    /**
     * Detects the initial segment at the context's start point: it logs any hints, gets candidate
     * frames, and lets pickBestSection choose. A missing start or a failed pick logs the reason,
     * queues a DONE_FAIL report and returns null.
     */
    public static RawMeasure buildSection(@NonNull BuildContext context, List<BaseElement> items,
            boolean includeHidden, int searchDepth, ProjectReader project, double defaultSpacing, double spacing,
            boolean radial, Map<Edge, Edge> edgeMap, @NonNull String indent) {
        Point32 start = context.getStart(project);
        if (start == null) {
            String message = indent + STRINGS[10];
            context.log.addEntryLogged(STRINGS[72], message, true);
            StatusReport.enqueue(context.request, Mode.DETECT, PhaseState.DONE_FAIL, null, message);
            return null;
        }
        String message = indent + STRINGS[64];
        context.log.addEntryLogged(STRINGS[72], message, true);
        if (context.direction != null) {
            String directionText = indent + STRINGS[52] + CollectionUtil.join(context.direction, " ");
            context.log.addEntryLogged(STRINGS[72], directionText, true);
        }
        if (context.startHint != null) {
            String hintText = indent + STRINGS[84] + CollectionUtil.join(context.startHint, " ");
            context.log.addEntryLogged(STRINGS[72], hintText, true);
        }
        if (context.endHint != null) {
            String hintText = indent + STRINGS[11] + CollectionUtil.join(context.endHint, " ");
            context.log.addEntryLogged(STRINGS[72], hintText, true);
        }
        // Rings are sampled at π/6 around each detected direction.
        List frames = candidateFrames(start, project, spacing, context.direction, context.directionProject,
                0.5235987755982988, context.getItems(), items, includeHidden, searchDepth, edgeMap, context.outputDir);
        String pickText = indent + STRINGS[66];
        context.log.addEntryLogged(STRINGS[72], pickText, true);
        // useCenter and keepDirection are both true, so frame directions are used unflipped and
        // the start point is the search's reference.
        RawMeasure section = pickBestSection(frames, project, context, items, includeHidden, searchDepth, spacing,
                start, true, true, STRINGS[13], context.outputDir, edgeMap, context.log, "\t" + indent);
        if (section == null) {
            String failText = indent + STRINGS[8];
            context.log.addEntryLogged(STRINGS[72], failText, true);
            StatusReport.enqueue(context.request, Mode.DETECT, PhaseState.DONE_FAIL, null, failText);
            return null;
        }
        String summary = indent + STRINGS[33] + CollectionUtil.join(section.getDirections(false), " ") + STRINGS[43]
                + CollectionUtil.format(Float.valueOf((float) section.getWidth(false)));
        context.log.addEntryLogged(STRINGS[72], summary, true);
        return section;
    }

    /**
     * Runs trimEnd on both ends of found against the elements of item's Mark and returns true when
     * either end moved. Both trims always run, because they are separate statements. Any other
     * kind of element returns false.
     */
    @Deprecated
    public static boolean checkItemCuts(RawMeasure found, Object3D item, TuningParameters tuning, boolean refresh,
            Map<Edge, Edge> edgeMap, int limit, CancellableTask task, @NonNull String indent) {
        if (item != null && item.getElement() instanceof Mark shape) {
            List sceneItems = new ArrayList<>();
            sceneItems.add(new Segment(shape));
            List items = item.getElements();
            boolean startTrimmed = trimEnd(0, found, items, sceneItems, tuning, false, 0, refresh, null, task, indent);
            boolean endTrimmed = trimEnd(1, found, items, sceneItems, tuning, false, 0, refresh, null, task, indent);
            if (!startTrimmed && !endTrimmed) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Fits a surface to samples inside their bounding box along centerNormal. The segment runs
     * through the centre of the box's cross-section from its minimum to its maximum z, with a
     * radius of half the larger cross extent. For example, extents of 0.2 and 0.1 give a radius of
     * 0.1. Returns null when the normal is missing or zero, the box is shorter than minLength, or
     * the fit fails its checks.
     */
    @Deprecated
    private static SegmentLink fitBox(List<SurfacePoint> samples, Vector3 centerNormal, double maxThickness,
            double minLength, SegmentLink bestSurface) {
        if (CollectionUtil.isEmpty(samples)) {
            return null;
        }
        if (centerNormal != null && centerNormal.lengthSquared() != 0.0) {
            Vector3 normal = new Vector3(centerNormal);
            normal.normalize();
            AxisFrame frame = new AxisFrame();
            frame.alignTo((VectorLike) normal, false);
            BoundingBox2 samplesBox = new BoundingBox2(frame);
            samplesBox.addAll(samples);
            double extentX = samplesBox.getExtentX();
            double extentY = samplesBox.getExtentY();
            if (samplesBox.getExtentZ() < minLength) {
                return null;
            }
            double radius = 0.5 * Math.max(extentX, extentY);
            double minX = samplesBox.getMinCorner().x;
            double minY = samplesBox.getMinCorner().y;
            double minZ = samplesBox.getMinCorner().z;
            double maxZ = samplesBox.getMaxCorner().z;
            Point32 start = frame.fromLocal(minX + radius, minY + radius, minZ);
            Point32 end = frame.fromLocal(minX + radius, minY + radius, maxZ);
            FitBase previous = bestSurface != null ? bestSurface.surface : null;
            Environment2 fit = Fitter.fit(start, end, radius, samples, false);
            // The fit is accepted when its error is at most Defaults.maxFitError and parameter 4
            // is at most maxThickness; it must also not be worse than bestSurface's fit.
            if (fit != null && !(fit.getError() > Defaults.maxFitError) && !(fit.getParameters()[4] > maxThickness)) {
                if (previous != null && fit.getError() > previous.getError()) {
                    return null;
                }
                SegmentLink link = new SegmentLink();
                link.surface = fit;
                link.start = start;
                link.end = end;
                return link;
            }
            return null;
        }
        return null;
    }

    /**
     * Without a seed segment, it tries fitBox along each of Directions.AXES, and each accepted
     * candidate becomes the reference the next axis must beat. With a seed, it fits once and
     * stretches the segment over the box along the fitted axis.
     */
    @Deprecated
    private static SegmentLink fitBoxToAxes(List<SurfacePoint> samples, BoundingBox2 bounds, Point32 start,
            Point32 end, double radius, double minThickness, double maxThickness, double minLength,
            SegmentLink bestSurface) {
        Guard[] guards = Environment2.guards();
        if (CollectionUtil.isEmpty(samples)) {
            return null;
        }
        SegmentLink result = null;
        Environment2 previous = bestSurface != null ? bestSurface.surface : null;
        SegmentLink current = bestSurface;
        if (start == null || end == null || radius == 0.0) {
            Iterator iterator = Directions.AXES.iterator();
            int checking;
            if (guards != null) {
                checking = 0;
            } else {
                checking = 1;
            }
            while (true) {
                if (checking != 0) {
                    if (!iterator.hasNext()) {
                        return result;
                    }
                    checking = 0;
                } else {
                    SegmentLink candidate = fitBox(samples, (Vector3) iterator.next(), maxThickness, minLength,
                            current);
                    if (candidate != null) {
                        current = candidate;
                        checking = 1;
                        continue;
                    }
                    checking = 1;
                }
            }
        }
        Environment2 fit = Fitter.fit(start, end, radius, samples, false);
        // These bounds are strict, unlike in fitBox: the error must be below the limit, parameter
        // 4 must lie strictly between minThickness and maxThickness, and the error must be
        // strictly below any previous fit's error.
        if (fit != null && fit.getError() < Defaults.maxFitError && fit.getParameters()[4] < maxThickness
                && fit.getParameters()[4] > minThickness && (previous == null || fit.getError() < previous.getError())) {
            Environment2 accepted = fit;
            Vector3 startToEnd = Geometry2.direction(start, end);
            Vector3 surfaceAxis = Fitter.axisOf(accepted.getParameters());
            // The fitted axis is turned to agree with start-to-end, so the new start stays on the
            // start side.
            if (Geometry2.dot((VectorLike) surfaceAxis, (VectorLike) startToEnd) < 0.0) {
                surfaceAxis.negate();
            }
            double minAlong = Double.POSITIVE_INFINITY;
            double maxAlong = Double.NEGATIVE_INFINITY;
            Point3f[] corners = bounds.getCorners(false);
            int cornerCount = corners.length;
            int index = 0;
            int checking;
            if (guards != null) {
                checking = 0;
            } else {
                checking = 1;
            }
            // Extend the segment over the box extent along the fitted axis.
            while (true) {
                if (checking != 0) {
                    if (index >= cornerCount) {
                        // The new segment is centred on the seed's midpoint and spans the corners'
                        // range along the axis. For example, projections from 1.2 to 3.0 give a
                        // length of 1.8, with ends 0.9 on either side of the midpoint.
                        double lengthAlong = maxAlong - minAlong;
                        Point32 middle = Geometry2.midpoint(start, end);
                        Point32 newStart = Geometry2.offset(middle, surfaceAxis, -0.5 * lengthAlong);
                        Point32 newEnd = Geometry2.offset(middle, surfaceAxis, 0.5 * lengthAlong);
                        result = new SegmentLink();
                        result.surface = accepted;
                        result.start = newStart;
                        result.end = newEnd;
                        return result;
                    }
                    checking = 0;
                } else {
                    Point3f corner = corners[index];
                    double along = Geometry2.dotComponents(corner.x, corner.y, corner.z, surfaceAxis.x, surfaceAxis.y,
                            surfaceAxis.z);
                    if (along < minAlong) {
                        minAlong = along;
                    }
                    if (along > maxAlong) {
                        maxAlong = along;
                    }
                    index++;
                    checking = 1;
                }
            }
        }
        return result;
    }
}
