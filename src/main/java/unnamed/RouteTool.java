/*
 * Fits a sphere to picked scene points and attaches it to the current scene point. start binds the
 * ToolBinding and opens the collected list, and reset unbinds it and sets the list back to null,
 * so collect only works between those two calls. accepts turns down a pick whose scene node is
 * already held. computeResult gets its targets either from the held items or from collected,
 * depending on the static finished flag, and computeRoute turns them into a sphere. That sphere
 * can be refined again using only the points in a thin shell around it. Because finished is
 * static, every RouteTool instance shares it, and it also decides which slot layout getDescriptors
 * returns.
 */
package unnamed;

import geometry.DispatchEvent;
import geometry.Vertex;
import scene.Anchor;
import scene.SegmentLink;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.swing.JToolBar;

public class RouteTool
  extends BaseTool {

  /**
   * Lookup table that the log messages, labels, names and property keys below index into; the
   * static block fills it once, when the class loads.
   */
  private static final String[] strings;
  static {
    // Decodes the string table from two encoded segments.
    String[] temp = new String[28];
    int index = 0;
    String encoded = "";
    int encodedLength = "".length();
    char chunkLength = '\r';
    int offset = -1;
    int xorKey = 32;
    boolean lastPart = false;
    while (true) {
      offset++;
      final char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
      int position = 0;
      do {
        chars[position] = (char) (chars[position] ^ (xorKey ^ "ef_\u007fk6(".charAt(position % 7)));
        position++;
      } while (position < chars.length);

      temp[index++] = new String(chars).intern();
      if ((offset += chunkLength) < encodedLength) {
        chunkLength = encoded.charAt(offset);
        continue;
      }

      if (lastPart) {
        break;
      }

      encoded = "";
      encodedLength = "".length();
      chunkLength = '\u0013';
      offset = -1;
      xorKey = 55;
      lastPart = true;
    }

    strings = temp;
    // Each class load starts with finished false, so getDescriptors gives the four-slot layout and
    // computeResult uses the held items.
    finished = false;
  }

  /**
   * Every constructor builds a binding, turns doubleCheck on and starts the tool inactive; this
   * one relies on BaseTool's no-argument constructor.
   */
  public RouteTool() {
    binding = new ToolBinding(this, strings[9]);
    doubleCheck = true;
    setActive(!true);
  }

  public RouteTool(int long_key_, List<ButtonFactory> menu_items_) {
    super(long_key_, menu_items_);
    binding = new ToolBinding(this, strings[21]);
    doubleCheck = true;
    setActive(!true);
  }

  public RouteTool(List<MenuEntry> menu_items_, int long_key_) {
    this(menu_items_, long_key_, true);
  }

  public RouteTool(List<MenuEntry> menu_items_, int long_key_, boolean include_hull_) {
    super(menu_items_, long_key_);
    binding = new ToolBinding(this, strings[9]);
    doubleCheck = true;
    // The default of true is overwritten right away, so passing false switches off the shell
    // refinement in computeRoute.
    doubleCheck = include_hull_;
    setActive(!true);
  }

  public RouteTool(JToolBar tool_bar_, int long_key_) {
    super(tool_bar_, long_key_);
    binding = new ToolBinding(this, strings[9]);
    doubleCheck = true;
    setActive(!true);
  }

  @Override
  public List<ClassHolder> getDescriptors() {
    // When finished is set, only two pick slots are described instead of four.
    if (finished) {
      return CollectionUtil.toList(
        new ClassHolder(PickHit.class, new Messages(strings[19]), null),
        new ClassHolder(PickHit.class, new Messages(strings[13]), null));

    }

    return CollectionUtil.toList(
      new ClassHolder(PickHit.class, new Messages(strings[2]), null),
      new ClassHolder(PickHit.class, new Messages(strings[23]), null),
      new ClassHolder(PickHit.class, new Messages(strings[13]), null),
      new ClassHolder(PickHit.class, new Messages(strings[20]), null));

  }

  @Override
  public Messages getLabel() {
    return new Messages(strings[7]);
  }

  @Override
  public String getTypeName() {
    return strings[1];
  }

  @Override
  public boolean accepts(Object object) {
    var flags = BaseTool.controlFlag();
    if (!super.accepts(object)) {
      return false;
    }

    // The cast relies on super.accepts having already let the object through.
    final var node_ = ((PickHit) object).getSceneNode();

    // A non-zero flag skips the bound check before the first item.
    boolean checkBound = flags == 0;
    for (int index = 0; !checkBound || index < itemCount; index++) {
      checkBound = true;

      // Scene nodes are compared with equals, so picking the same node a second time is logged and
      // rejected.
      if (getItem(index).getSceneNode().equals(node_)) {
        Log.logger.error(strings[18]);
        return false;
      }
    }

    return !false;
  }

  /**
   * Tests if the given node can be added to this tool instance.
   *
   * @param node The node.
   *
   * @return {@code true} if accepted, {@code false} otherwise.
   */
  @Override
  protected boolean acceptsNode(Marker3 node) {
    if (!super.acceptsNode(node)) {
      return (!false) & (!true);
    }

    return !(!true);
  }

  @Override
  protected boolean allowsEmpty() {
    return !false;
  }

  @Override
  public void start(Object panel, Function<Object, CommandResult> callback) {
    super.start(panel, callback);
    binding.bind();

    collected = new ArrayList<>();
  }

  @Override
  protected void reset() {
    super.reset();
    binding.unbind();
    collected = null;
  }

  @Override
  protected boolean addNode(PickHit pick) {
    try {
      // Any failure from insert is only logged, and the pick still counts as added because the
      // method returns true in every case.
      insert((Marker3) pick);

    } catch (Exception bypass) {
      Log.logger.error(Log.format(bypass));
    }

    return !false;
  }

  @Override
  protected boolean collect(PickHit obj_) {
    // When finished is false this path takes no picks at all.
    if (!finished) {
      return false;
    }

    // A pick's root is recorded only once the tool holds at least one item, and its parent, if
    // there is one, is marked as picked.
    if (count() > 0) {
      collected.add(obj_.getRoot());

      if (obj_.parent != null) {
        obj_.parent.markPicked();
      }
    }

    // This expression always evaluates to true.
    return !((!true) & (!false));
  }

  @Override
  public Object computeResult() {
    var mode = BaseTool.controlFlag();

    List<Candidate> targets_ = new ArrayList<>();

    if (!finished) {
      Log.logger.debug(strings[25]);

      // A zero mode skips the bound check before the first item.
      boolean checkBound = mode != 0;
      for (int index = 0; !checkBound || index < count(); index++) {
        checkBound = true;

        final var node_ = getItem(index).getSceneNode();
        targets_.add(new CandidateWrapper(node_));
      }

    } else {
      // Outside the window between start and reset, collected is null.
      targets_ = collected;
    }

    return computeRoute(targets_);
  }

  private Sphere2 computeRoute(List<Candidate> targets_) {
    var mode = BaseTool.controlFlag();
    // progress_ is null when no application is active; the ProgressPanel helpers still receive it,
    // but setIndeterminate is guarded.
    var progress_ = Application2.getActive() != null
      ? Application2.getActive().getProgressPanel() : null;

    ProgressPanel.start(progress_, Messages.format(strings[11], new Object[0]), 0.0);
    if (progress_ != null) {
      progress_.setIndeterminate(true);
    }

    Log.logger.debug(strings[16]);

    final var solver_ = new RouteSolver();
    final var success_ = solver_.load(targets_);

    Log.logger.debug(strings[6]);

    // Every early exit follows the same order: enqueue a failure, dismiss the progress panel,
    // return null.
    if (!success_) {
      Log.logger.debug(strings[5]);

      BasicTask.enqueueFailure(null);

      ProgressPanel.dismiss(progress_);

      return null;
    }

    // If the progress panel reports ready, the run ends here and is treated as a failure.
    if (ProgressPanel.isReady(progress_)) {
      BasicTask.enqueueFailure(null);

      ProgressPanel.dismiss(progress_);

      return null;
    }

    // Entries 0 to 2 are the centre coordinates and entry 3 is the radius, so {1, 2, 3, 5} means a
    // centre at (1, 2, 3) with radius 5.
    final double[] parameters_ = solver_.getValues();
    final var origin_ = new DispatchEvent(parameters_[0], parameters_[1], parameters_[2]);
    var radius_ = parameters_[3];

    // A fitted radius above Defaults.maxRadius is rejected rather than clamped.
    if (radius_ > Defaults.maxRadius) {
      Log.logger.debug(strings[3]);

      BasicTask.enqueueFailure(null);

      ProgressPanel.dismiss(progress_);

      return null;
    }

    final var state_ = SelectionManager.getCurrentPoint();

    if (state_ == null) {
      BasicTask.enqueueFailure(null);

      ProgressPanel.dismiss(progress_);

      return null;
    }

    final var reader_ = state_.getProjectReader();
    final var center_ = Viewport.projectPoint(origin_, reader_);

    Log.logger.debug(strings[4]);

    final var targetFilter = ActionDispatcher.getCandidates();
    var sphere_ = new Sphere2(null, reader_);
    sphere_.setCenter(center_, reader_, false);

    sphere_.setRadius(radius_, false);
    sphere_.setName(strings[8], false);

    sphere_.setFilled(true, false);
    sphere_.build();

    // groups may be null; it is stored as a property only when it exists, and it is the baseline
    // for the refinement check below.
    var groups = sphere_
      .findIntersection(targetFilter, null, false, 0);

    if (groups != null) {
      sphere_.setProperty(strings[10], (Object) groups.toString(), false);
    }

    Log.logger.debug(strings[0]);

    // Builds a shell around the fitted sphere, for example radius 11 outside and 9 inside when r
    // is 10. The combine call includes the outer sphere and excludes the inner one, and the loop
    // then keeps only the candidates whose point lies outside the inner sphere.
    if (doubleCheck) {
      Log.logger.debug(strings[26]);

      var root_ = new Sphere2(null, reader_);
      root_.setCenter(center_, reader_, false);
      root_.setRadius(1.1 * radius_, false);

      root_.build();

      var disposable_ = new Sphere2(null, reader_);
      disposable_.setCenter(center_, reader_, false);
      disposable_.setRadius(0.9 * radius_, false);

      disposable_.build();

      List candidates_ = new ArrayList<>();
      candidates_.add(new SegmentLink(root_));

      List entries = new ArrayList<>();
      entries.add(new SegmentLink(disposable_, Anchor.EXCLUDE));

      final var sources_ = Archiver.combine(candidates_, targetFilter, entries, reader_, 2, false, 0, null, 0, SampleWrapper::new, null);

      List<Candidate> results_ = new ArrayList<>();

      final var io_ = sources_.iterator();
      // A zero mode skips the check before the first element.
      boolean checkNext = mode != 0;
      while (!checkNext || io_.hasNext()) {
        checkNext = true;

        final var layer_ = (Candidate) io_.next();

        if (!disposable_.contains(layer_.getPoint())) {
          results_.add(layer_);
        }
      }

      if (ProgressPanel.isReady(progress_)) {
        BasicTask.enqueueFailure(null);

        ProgressPanel.dismiss(progress_);

        return null;
      }

      Log.logger.debug(strings[17]);

      // A null builder means the first sphere is kept as it is.
      var builder = RouteSolver.solve(origin_, radius_, results_, null);

      if (builder != null) {
        Log.logger.debug(strings[22]);

        final var installer_ = builder.getValues();
        var transform_ = new DispatchEvent(installer_[0], installer_[1], installer_[2]);
        var match_ = installer_[3];

        var refined_ = new Sphere2(null, reader_);
        refined_.setCenter(transform_, reader_, false);
        refined_.setRadius(match_, false);
        refined_.setName(sphere_.getName(), false);

        refined_.setFilled(true, false);

        refined_.build();

        Log.logger.debug(strings[27]);

        var map_ = refined_
          .findIntersection(targetFilter, null, false, 0);

        // The property is filled from groups, the first sphere's intersection, not from map_.
        if (groups != null) {
          refined_.setProperty(strings[15], (Object) groups.toString(), false);
        }

        // The refined sphere wins when the first one had no intersection, or when its score is
        // lower; with scores 4 against 7 the refined one is used. If groups is null, refined_ is
        // chosen even when map_ is null.
        if (groups == null || map_ != null && map_.getScore() < groups.getScore()) {
          Log.logger.debug(strings[24]);
          sphere_ = refined_;

          if (mode == 0) {
            Log.logger.debug(strings[14]);
          }
        } else {
          Log.logger.debug(strings[14]);
        }
      }
    }

    Log.logger.debug(strings[12]);

    sphere_.attach(state_, (String) null);

    // The volume is doubled before it is reported with the success.
    var vol_ = 2.0F * sphere_.getVolume(false);
    BasicTask.enqueueSuccess(null, vol_);

    ProgressPanel.dismiss(progress_);

    return sphere_;
  }

  /**
   * Returns null for any stored item that is not a PickHit.
   */
  public PickHit getItem(int long_index_) {
    final var item_ = items.get(long_index_);

    return item_ instanceof PickHit
      ? (PickHit) item_ : null;
  }

  public int count() {
    return items.size();
  }

  /**
   * Static, so it is shared by all instances.
   */
  static boolean finished;

  /**
   * Roots gathered by collect; computeResult uses this list as-is when finished is set.
   */
  List<Candidate> collected;

  private ToolBinding binding;

  /**
   * Enables the shell refinement pass in computeRoute.
   */
  private boolean doubleCheck;

}
