package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import geometry.Matrix4;
import geometry.Point3f;

import scene.Anchor;
import scene.Scene2;
import scene.SegmentLink;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;

public class PointCloudNode2 extends AbstractNode {
	public static final double POSITIVE_INFINITY = Double.POSITIVE_INFINITY; 
	public static final int  CLASS_ID = 3426;
	long numPoints = 0L;
	BoundingBox2 pointSource;
	protected boolean preferImported = true;
	
	private Path importedFile;
	private Path cacheFile;
	private Project pendingCache;
	private String cacheDirName;
	private String cacheFileName = STRINGS[10];
	
	/**
	 * Proxy that shows the cloud's document; created on first use.
	 */
	private Object3D importer = null;
	
	private boolean visible = true;	
	private Mark cloudRegion;
	
	/**
	 * Segments that are cut out of the source region.  
	 */
	protected List<Element3> segments = null;
	
	private static Path cacheDir;
	
	private static final String[] STRINGS;
	
	static {
		// Decodes the string table
		String[] decoded = new String[49];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u001e';
		int position = -1;
		int key = 59;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0: mask = 7; break;
					case 1: mask = 14; break;
					case 2: mask = 111; break;
					case 3: mask = 66; break;
					case 4: mask = 123; break;
					case 5: mask = 81; break;
					default: mask = 60; break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			lastPart = true;
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\u0004';
			position = -1;
			key = 61;
		}
		STRINGS = decoded;
	}
	
	public Path getCacheFile() {
		return cacheFile;
	}

	public long getNumPoints() {
		return numPoints;
	}
	public boolean hasImportedFile() {
		return !CollectionUtil.isMissing(importedFile);
	}
	
	@Override
	public int getTypeId(){return CLASS_ID;}
			
	public PointCloudNode2(){
		this(null, null);
	}
	
	public PointCloudNode2(@Deprecated @Nullable  Application2 parent,
							Element3 source){
		super(parent, source != null ? source.getProject() : null);
		setSource(source);
		initialize(parent, source != null ? source.getProject() : null);
	}

	@Override
	public void initialize(@Deprecated @Nullable Application2 parent, ProjectReader project){
		super.initialize(parent, project);
	}

	/**
	 * Keep the importer caption in synch.
	 */
	@Override
	public boolean setAlias(String alias, boolean isFullAlias){
		getImporter().setCaption(alias);
		return super.setAlias(alias, isFullAlias);
	}
	
	public final Object3D getImporter(){
		if (importer != null){
			return importer;
		}
		else{
			importer = new Object3D(getActiveSource(), getRenderSettings(), true, STRINGS[2] + (getAlias() != null ? getAlias() : ""));
			importer.setOwner((Object)this);
			return importer;
		}
	}
	
	private final void rebuildSegments(List<BaseElement> list){
		if (segments == null) segments = new ArrayList<Element3>(); 
		segments.clear();
		if (!CollectionUtil.isEmpty(list)) for (BaseElement cell : list){
			Pair<Element3,Matrix4> pair = AbstractNode.toSegment(cell);
			if (pair == null || pair.getKey() == null) continue;
			Element3 importerChild = pair.getKey();
			
			Matrix4 mtx = CloudUtils.copy(pair.getValue()); 
			Element3 shape = NodeUtils.duplicate(importerChild, importerChild.getAlias());
			shape.setTransform(CloudUtils.multiply(new Matrix4[]{mtx, importerChild.getCombinedTransform()}));
			segments.add(shape);
		}
	}
	
	public boolean isPreferImported(){return preferImported;}
	public void setPreferImported(boolean shouldPrefer, boolean notify){
		if (preferImported == shouldPrefer) {return;}
		preferImported = shouldPrefer;
		getImporter().setDocument(getActiveSource());
	}
	
	private Document2 getActiveSource(){
		ProjectReader project = getProject();
		return pendingCache != null && preferImported ? pendingCache.getSnapshot()
				: project != null ? project.getDocument() : null;
	}
	
	public void refreshImporter(){
		Object3D importer = getImporter();
		
		importer.setBounds(sourceShape.getBounds());
		importer.setRenderSettings(getRenderSettings(), null);	
		
		Document2 document = getActiveSource();
		if (document != null){
			importer.showDocument(document, true);
		}
		
		// The cache replaces the source regions
		if (cacheFile != null){
			return;
		}

		// Otherwise, show the source shapes
		List<SegmentLink> regions = new ArrayList<>();
		regions.add(new SegmentLink((Mark) sourceShape, Anchor.ISOLATE));	
		if (!CollectionUtil.isEmpty(segments))
		for (Element3 shape : segments){
			regions.add(new SegmentLink((Mark) shape, Anchor.EXCLUDE));
		}
		importer.setRegions(regions);
	}
	
	@Override
	public void setTransform(Matrix4 m){
		super.setTransform(m);
		onTransformChanged();
	}
	
	@Override
	public void fromLines(List<String> lines, AppContext context){
		sourceShape = null;
		
		Matrix4 translation = CloudUtils.identity();
		
		boolean writingNode = false;
		boolean writingImporter = false;
		List<String> importerLines = new ArrayList<>();
		List<String> nodeLines = new ArrayList<>();

		cacheFile = null;
		pendingCache = null;
		cacheDirName = null;
		cacheFileName = STRINGS[47];
		importedFile = null;
		if (segments == null) segments = new ArrayList<Element3>(); 
		segments.clear();
		
		for (String str : lines){
			String[] splits = str.split(STRINGS[20]);
			String field = splits[0];
			String rhs = (splits.length == 2) ? splits[1] : "";
			
			if(writingImporter && STRINGS[45].equals(field)){
				writingImporter = false;
				sourceShape = ResourceFactory.parse(importerLines, context);
				if(sourceShape == null){
					Log.logger.error(STRINGS[43]);
				}
				continue;
			}
			if(writingImporter){
				importerLines.add(str);
				continue;
			}

			if(writingNode && STRINGS[36].equals(field)){
				writingNode = false;	
				Element3 element = ResourceFactory.parse(nodeLines, context);
				nodeLines = new ArrayList<>();
				element.refresh();
				segments.add(element);
				continue;
			}
			if(writingNode){
				nodeLines.add(str);
				continue;
			}
			
			if (STRINGS[1].equals(field) || STRINGS[12].equals(field)
					|| STRINGS[16].equals(field) || STRINGS[48].equals(field)){
				CloudUtils.parseLine(splits, translation);
			} else if (STRINGS[18].equals(field)){
				rhs = rhs.trim();
				if (CollectionUtil.isBlank(rhs)) {
					importedFile = null;
				} else {
					importedFile = Paths.get(rhs);
				}
			} else if (STRINGS[37].equals(field)){
				writingImporter = true;
			} else if (STRINGS[21].equals(field)){
				writingNode = true;
			} else if (STRINGS[28].equals(field)){
				cacheDirName = rhs.trim();
			} else if (STRINGS[34].equals(field)){
				cacheFileName = rhs.trim();
				if (CollectionUtil.isBlank(cacheFileName)) {
					cacheFileName = STRINGS[47];
				}
			}
		}
				
		setTransform(translation);
				
		if (!CollectionUtil.isBlank(cacheDirName)) {
			String cacheRoot = getProject().getCacheRoot();
			if (!isWithin(Paths.get(cacheRoot), Paths.get(cacheRoot, cacheDirName))) {
				cacheDirName = null;
			} else if (!CollectionUtil.isBlank(cacheFileName)
					&& !isWithin(Paths.get(cacheRoot, cacheDirName), Paths.get(cacheRoot, cacheDirName, cacheFileName))) {
				cacheFileName = STRINGS[47];
			}
		}
		if (!CollectionUtil.isBlank(cacheFileName) && !CollectionUtil.isBlank(cacheDirName)) {
			cacheFile = Paths.get(getProject().getCacheRoot(), cacheDirName, cacheFileName);
		}
		if (cacheFile != null) {loadCache(false);}
		refresh();
		update(true);
	}
	
	@Override
	public List<String> toLines(){
		List<String> tbl = super.toLines();
		if (hasImportedFile()) {tbl.add(STRINGS[44] + importedFile.toString());}
		if (!CollectionUtil.isBlank(cacheDirName)) {tbl.add(STRINGS[30] + cacheDirName);}
		if (!CollectionUtil.isBlank(cacheFileName)) {tbl.add(STRINGS[40] + cacheFileName);}
		
		if (!CollectionUtil.isEmpty(segments)) for (Element3 shape : segments){
			if (shape == null) continue;
			tbl.add(STRINGS[42]);
			tbl.add(STRINGS[46] + shape.getTypeId());
			tbl.add(STRINGS[41]);
			List<String> str = shape.toLines();
			if (str != null) tbl.addAll(str);
			tbl.add(STRINGS[8]);
			tbl.add(STRINGS[27]);
		}
		return tbl;
	}
	
	public static boolean canSegment(Element3 shape){
		if (Feature.CloudSegmentation.isEnabled()){
			return shape.isClosedShape() && shape.getVolume() <= POSITIVE_INFINITY;
		}
		return false;		
	}
	
	@Override
	public String getDisplayName(){
		return new Messages(STRINGS[29], getAlias()).toString();
	}
	
	@Override
	public String getTypeName(){
		return STRINGS[32];
	}
	
	@Override
	public void writeData(@NonNull ExportOptions options){
		try{
			DataOutputStream data = options.getStream();
			
			// Write the transformation
			Matrix4 m = getTransform();
			CloudUtils.write(m, data, options.getVersion(), options.isCompressed());
			
			data.writeFloat(getScale());				
		
			// Write the source shape
			boolean writeImportedFile = sourceShape != null;
			data.writeBoolean(writeImportedFile);
			if (writeImportedFile) {
				sourceShape.write(options);
			}
		
			// Write the imported file path
			data.writeBoolean(hasImportedFile());
			if (hasImportedFile()) {
				data.writeUTF(importedFile.toString());
			}
			
			// Write the segments
			int numItems = CollectionUtil.isEmpty(segments) ? 0 : segments.size();
			data.writeInt(numItems);
			if (!CollectionUtil.isEmpty(segments)) for (Element3 shape : segments){
				if (shape == null) continue;
 				shape.write(options);				
			}
		} catch (Exception e) { Log.logger.error(STRINGS[6] + Log.stackTrace(e)); }
	}

	@Override
	public boolean readData(DataInputStream in, String alias, String typeHint){
		boolean cont = true;
		
		try {
			if (segments == null) segments = new ArrayList<Element3>(); 
			segments.clear();
			
			Matrix4 matrix = null;
			matrix = CloudUtils.read(in, false);
			if (matrix != null) setTransform(matrix);
			setScale(in.readFloat(), false);
			
			sourceShape = null;
			boolean imported = in.readBoolean();
			if (imported) {
				sourceShape = ResourceFactory.read(in, context, alias, typeHint, null);
				sourceShape.setParent(getParentNode(), false, false);
				sourceShape.refresh();
			} 
			
			boolean hasImportedFile = in.readBoolean();
			if (hasImportedFile) {
				importedFile = Paths.get(in.readUTF());
			}

			int numItems = in.readInt();  
			for (int i = 0; i < numItems; i++){
				Element3 shape = ResourceFactory.read(in, context, alias, typeHint, null);
				if (shape == null) continue;				
				shape.refresh();
				segments.add(shape);
			}
			refresh();
			update(true);
			
		} catch (Exception e){ 
			Log.logger.error(STRINGS[33] + e.toString());
			Log.logger.error(Log.stackTrace(e));
			cont = false;
		}
		
		return cont;
	}
	
	@Override
	public void refresh(){
		super.refresh();
		
		// Link the importer to segmented MarkShapes
		if (segments == null && sourceShape != null){
			if (segments == null) segments = new ArrayList<Element3>(); 
			segments.clear();
			if (getProject() != null){
				Document2 document = getProject() == null ? null : getProject().getDocument();
				Object3D importer = document != null ? document.getImporter() : null;
				if (importer == null) {return;}
				
				List<BaseElement> list = importer.getElements();
				if (CollectionUtil.isEmpty(list)) {return;}
				List<BaseElement> regions = new ArrayList<>();
				for (BaseElement region : list){
					if (region.getTarget() == sourceShape) continue;
					regions.add(region);
				}
				rebuildSegments(regions);
				cloudRegion = getBoundingRegion();
			}			
		}		
		refreshImporter();
	}
	
	public static Path resolveCacheFile(PointCloudNode2 source, boolean forSave){
		if (source == null){return null;}
		
		// Prompt user
		Path dir = resolveCacheDir(source.getProject());		
		List fileFilters = Kind.CLOUD.getFileFilters(forSave, false);
		Path path = FileChooserDialog.show(
				Messages.get(forSave ? STRINGS[24] : STRINGS[11], new Object[]{}),
				dir, source.getDefaultFileName(), Application2.getInstance().getMainWindow(), 0, 
				fileFilters, true);
		
		// Verify
		if (path != null && !FileUtils2.ensureDirectory(path.getParent())){
			path = null;
		}
		
		// Remember the folder, if there is a file
		if (path != null){
			cacheDir = path.getParent();
		}
		
		return path;
	}
	
	private static boolean isWithin(Path base, Path path){
		Path normalizedBase = base.toAbsolutePath().normalize();
		Path normalizedPath = path.toAbsolutePath().normalize();
		return normalizedPath.startsWith(normalizedBase) && !normalizedPath.equals(normalizedBase);
	}
	
	private static Path resolveCacheDir(ProjectReader document){
		
		// Supply a default, if need be	
		if (cacheDir == null){
			cacheDir = document.getDefaultDirectory();
		}
		
		return cacheDir;
	}
	
	/**
	 * Asks for a target file and starts the export process.
	 * 
	 * @return true iff the task was started.
	 */
	public boolean exportCloud(){

		// Pick a file
		Path file = resolveCacheFile(this, false);
		if (file == null){return false;}
		
		// Default to a generic .xyz file in a folder, or the current file extension
		FileExtension extension;
		Path outFile;
		if (file.toFile().isDirectory()) {
			extension = FileFormat.XYZ.getExtension();
			outFile = file.resolve(getAlias() + extension.getSuffix());
		} else {
			extension = FileUtils2.getExtension(file);
			outFile = file;
		}
		
		EventDispatcher2 dispatcher = null;
		Application2 app = getApplication();
		if (app != null){
			dispatcher = app.getEventDispatcher();
		}

		if (!(Kind.CLOUD.getFormat(extension) instanceof FileFormat format)) {
			Log.logger.error(STRINGS[9] + outFile);
			Log.logger.error(STRINGS[5]);
			if(dispatcher != null) dispatcher.showMessage(Messages.get(STRINGS[13], file.toString()));
			return false;
		}
		
		// Create a progress panel listener		
		ProgressListener3 listener = (ProgressListener3)dispatcher.startProgress(Messages.get(STRINGS[19], new Object[]{}), 0);
		listener.setTitle(Messages.get(STRINGS[4], new Object[]{}));

		ProjectReader project = getProject();
		ProgressPanel prog_panel = app != null ? app.getProgressPanel() : null;
		BackgroundTask task = createExportTask(outFile, prog_panel, format, listener, project);
		task.execute();
		
		return true;
	}
	
	private BackgroundTask createExportTask(Path outFile, ProgressPanel progressPanel, FileFormat format, ProgressListener3 listener, Viewport project){
		BackgroundTask mainTask = new CloudExportTask(this, progressPanel, project, outFile, format, listener);
		return mainTask;
	}
	
	public void reset(boolean recalculateShape){
		long oldNumPoints = numPoints;
		cacheFile = null;
		if (pendingCache != null){
			if (pendingCache.getSnapshot() != null) {
				pendingCache.getSnapshot().close();
			}
		}
		
		pendingCache = null;
		numPoints = 0;
		if (cacheDirName != null){
			Path path = Paths.get(getProject().getCacheRoot(), cacheDirName);
			try {
				FileUtils2.delete(path);
			} catch (Exception e) { 
				Log.logger.error(CollectionUtil.format(STRINGS[15], new Object[]{getId(), path}));
				Log.logger.error(Log.stackTrace(e));
			}
		} 

		cacheDirName = null;

		refreshImporter();
		
		ProjectReader project = getProject();
		Document2 document = project != null ? project.getDocument() : null;
		List<BaseElement> list = document != null ? document.getImporter().getElements() : null;
		rebuildSegments(list);
		refresh();
		
		boolean wasPreferImported = this.preferImported;
		preferImported = true;
		repaint();
		
		if (recalculateShape){
			requestUpdate(ChangeType.RECALCULATE_SHAPE, false);
		}
		
		// Now fire an event about the change, so listeners can update
		firePropertyChange(ShapeProperty.NUM_POINTS, oldNumPoints);
		
		Path oldPath = this.importedFile;
		this.importedFile = null;
		if (this.importedFile != oldPath){
			firePropertyChange(ShapeProperty.IMPORTED_FILE, oldPath);
		}
		
		if (preferImported != wasPreferImported) firePropertyChange(ShapeProperty.PREFER_IMPORTED, wasPreferImported);
	}
	
	/**
	 * Converts a point cloud file into the cache and applies it.
	 * 
	 * @return true iff the importer was updated by the file
	 */
	public boolean importCloud(Path pointCloudFile, BackgroundTask progressManager, boolean bForce){

		// Initialize the progress bar
		if (progressManager != null) progressManager.updateProgress(0);
		ProgressPanel progressPanel = progressManager != null ? progressManager.getProgressPanel() : null;
		
		FileExtension ext = FileUtils2.getExtension(pointCloudFile);
		if (!(Kind.CLOUD.getFormat(ext) instanceof FileFormat format)) return false;

		Application2 app = Application2.getInstance(); 
		EventDispatcher2 dispatcher = app.getEventDispatcher();
		ProgressListener3 listener = (ProgressListener3)dispatcher.startProgress(Messages.get(STRINGS[0], new Object[]{}), 0);
		listener.setTitle(Messages.get(STRINGS[22], new Object[]{}));

		if (progressPanel != null) {
			ProgressPanel.start(progressPanel, Messages.get(STRINGS[22], new Object[]{}), 0);
			progressPanel.setButtonAction(new CallbackAction(this, "", progressManager));
		}
		
		boolean success = false;
		long oldCount = this.numPoints;
		switch(format){
			case PTS:
			case XYZ:
			case E57:{
				if (importer != null && importer.getDocument() != null
					&& this.cacheFile != null){						
					Log.logger.error(STRINGS[7]);	
					importer.getDocument().close();
				}
				cacheFile = null;
				pendingCache = null;
				numPoints = 0;
					
				cacheDirName = String.valueOf(getId());
				if (importer != null){
					importer.setDocument(getActiveSource());
				}

				Path tempDir = Paths.get(getProject().getCacheRoot(),
										cacheDirName,
										STRINGS[25]);
				
				cacheFile = Paths.get(getProject().getCacheRoot(),
						cacheDirName,
						cacheFileName);
				
				FileUtils2.ensureDirectory(tempDir);
				FileUtils2.ensureDirectory(cacheFile);
										
				FileUtils2.delete(tempDir);
				FileUtils2.delete(cacheFile);
				success = CloudConverter.convert(pointCloudFile, format, tempDir, cacheFile, sourceShape.getBounds(), progressManager, 100, listener);
				
				FileUtils2.delete(tempDir);
				break;				
			}
				
			default:
				break;
		}

		if (success) {
			applyImportedFile(pointCloudFile, bForce, listener, oldCount);
		} else {
			cacheFile = null;
			pendingCache = null;
			numPoints = 0;
			cacheDirName = null;
		}
		
		dispatcher.finishProgress(listener);
		
		if (progressManager != null && success){
			int progress = 100;
			progressManager.updateProgress(Math.min(progress, 100));
			listener.setProgress((float) progress);
		}
		
		if (progressPanel != null){
			progressPanel.setContentVisible(false);
		}
		
		return success;
	}
	
	
	/**
	 * Applies the results of a completed importCloud operation.
	 */
	private void applyImportedFile(Path pointCloudFile, boolean bForce, ProgressListener3 listener, long oldCount){
		
		loadCache(true);				
		setModified(false);
		
		listener.setProgress(100.f);
		listener.setMessage(Messages.get(STRINGS[23], FileUtils2.abbreviate(pointCloudFile, 40)));
		
		// Update importer with the new file
		boolean wasPreferImported = preferImported;
		preferImported = true;
		firePropertyChange(ShapeProperty.NUM_POINTS, oldCount);
		
		Path oldPath = importedFile;
		importedFile = pointCloudFile;
		firePropertyChange(ShapeProperty.IMPORTED_FILE, oldPath);
		firePropertyChange(ShapeProperty.PREFER_IMPORTED, wasPreferImported);
		
		firePropertyChange(modifiedProperty, true);
	}
	
	private void loadCache(boolean wait){
		if (cacheFile == null){
			return;			
		}
				
		pendingCache = null;
		
		// Load the cache, if it exists
		Log.logger.info(STRINGS[14]);
		try{
			if (cacheFile.toFile().exists()){
				try {
					Project newProject = new Project(context, null, cacheFile);
					// a load that has finished already hands its project to the callback at once
					CompletableFuture<?> futureProject = newProject.isReady()
							? CompletableFuture.completedFuture(onCacheLoaded(newProject))
							: newProject.applyWhenReady(this::onCacheLoaded);
					if (wait){
						futureProject.get();
					}
				} catch (Exception e) {
					Log.logger.error(STRINGS[38]);
					Log.logger.error(Log.stackTrace(e));
				} 
				
			} else {
				Log.logger.info(STRINGS[26] + cacheFile);			
			}
		} catch (Exception e){
			Log.logger.error(STRINGS[39] + cacheFile);
		}
	}
	
	private boolean onCacheLoaded(Project project){
		pendingCache = project;
		Document2 document = pendingCache != null ? pendingCache.getSnapshot() : null;

		numPoints = document != null ? document.getStatistics().getPointCount() : 0;
		getImporter().setDocument(document);
		refresh();
		repaint();
		return true;
	}
	
	public boolean isVisible(){return visible;}
	
	@Override
	public void update(boolean cascadeUp){
		super.update(cascadeUp);
		updateRegionVisibility(visible);
	}
	
	@Override
	public void dispose(boolean notifyParent){
		visible = false;
		updateRegionVisibility(visible);
		
		super.dispose(notifyParent);
	}
	
	public final Mark getBoundingRegion(){
		if (cloudRegion != null) return cloudRegion;
		
		// Set cloudRegion to the source shape outside the segments
		cloudRegion = (Mark) sourceShape;
		if (!CollectionUtil.isEmpty(segments)){
			Mark segmentationRegion = null;
			if (segments.size() > 1){
				segmentationRegion = Mark.combine(SetOperation.UNION, (Mark[]) segments.toArray(new Mark[segments.size()]));
			} else {
				segmentationRegion = (Mark) segments.get(0);
			}					

			cloudRegion = Mark.combine(SetOperation.INTERSECTION, new Mark[]{cloudRegion, Mark.complement(segmentationRegion)});
		}
		return cloudRegion;		
	}

	public void updateRegionVisibility(boolean hidePoints){
		Scene2 scene = Object3D.getScene();
		if (scene == null) return;
		
		Mark r = getBoundingRegion();
		if (hidePoints) {
			scene.addRegion(r, getProject(), Anchor.EXCLUDE);
		} else {
			scene.removeRegion(r);
		}
	}
	
	@Override
	public AccessState getAccess(Column2 c, Object value) {
		ShapeProperty event = c.getProperty(ShapeProperty.class);
		if (event == null) {
			return super.getAccess(c, value);
		}
		switch(event) {
			case EXTRACT: { return getExtractAccess();}
			case IMPORTED_FILE:
			case NUM_POINTS: {
				return AccessState.READ_ONLY;
			}
			default: {
				return isLocked() ? AccessState.READ_ONLY : AccessState.ENABLED;
			}
		}
	}

	@Override
	public boolean setValue(Column2 c, Object newValue, boolean order) {
		ShapeProperty event = c.getProperty(ShapeProperty.class);
		if (event == null) {
			return super.setValue(c, newValue, order);
		}
		
		boolean reset = false;
		Object oldValue = getValue(c);
		switch (event) {
			case EXTRACT: 
			case IMPORT:
			case CLEAR:
			case NUM_POINTS:
				return false;
			
			case IMPORTED_FILE: {
				if (newValue instanceof Path) {
					importedFile = (Path)newValue;
					reset = true;
				} else if (newValue instanceof String){
					importedFile = Paths.get((String)newValue);
					reset = true;
				} else {
					return false;
				}
				break;

			}
			
			case HIDE_SOURCE_POINTS:{
				if (newValue instanceof Boolean){
					visible = (Boolean)newValue;
					updateRegionVisibility(visible);
					reset = true;
				} else {
					return false;
				}
				break;
			}
			
			case PREFER_IMPORTED:{
				if (newValue instanceof Boolean){
					setPreferImported((Boolean)newValue, order);
					reset = true;
				} else {
					return false;
				}
				break;
			}
				
			default:{
				Log.logger.error(STRINGS[3] + getClass().getSimpleName() 
						+ STRINGS[35] + c + "");
				return false;
			}
		}
		fireValueChanged(c, oldValue, true, order, order);
		if (reset) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public Object getValue(Column2 c){
		ShapeProperty event = c.getProperty(ShapeProperty.class);

		if (event == null){
			 return super.getValue(c);
		}
		
		switch (event) {
		case PREFER_IMPORTED: return preferImported;
		case NUM_POINTS: return getNumPoints();
		case IMPORTED_FILE: return hasImportedFile() ? importedFile.toString() : null;
		case HIDE_SOURCE_POINTS: return isVisible();
		case EXTRACT: 
		case IMPORT:
		case CLEAR:
			return null;
		}
		
		Log.logger.error(STRINGS[17] + getClass().getSimpleName() 
			+ STRINGS[31] + c + "");
		
		return null;
	}	

	@Override
	public boolean isSelectable(){return false;}

	@Override
	public boolean isTransformable(){ return false; }

	@Override
	public boolean canMerge(){return false;}

	@Override
	public boolean isCloudExportEnabled(){
		return (Boolean) Application2.query(Application2::isCloudExportEnabled, false);
	}

	@Override
	public boolean canMirror(){return false;}
	
	@Override
	public int getDimension(){return 0x3;}
	
	@Override
	public boolean writeShapeData(ByteBuffer buf){
		/** Insert some information specific to the element */
		buf.	putFloat((float) bounds.getSizeX()/2)
			.	putFloat((float) bounds.getSizeY()/2)
			.	putFloat((float) bounds.getSizeZ()/2);

		return true;
	}

	@Override
	public boolean hasVertices(){return false;}

	@Override
	public int getTriangleCount(){return 0;}

	@Override
	public int getQuadCount(){return 0;}

	@Override
	public int getEdgeCount(){return 0;}

	@Override
	public int getLineCount(){return 0;}
	

	@Override
	public GroupBuilder buildGeometry(boolean signedReps, boolean visibleOnly, double excluded,
			int diffBase, double rhs, boolean isBoss, boolean repSelected) {return null;}

	@Override
	public boolean hasGeometry(){return false;}
	
	@Override
	public boolean applyHandle(TransformHandle handle, Appearance2 appearance){return false;}

	@Override
	public Point3f getVertex(int index, boolean useExternal){return null;}

	@Override
	public int getVertexCount() {return 0;}

	@Override
	protected boolean isSolid() {
		return false;
	}
 
	@Override
	public BranchGroup createBranchGroup(Appearance2 appearance){ 
		return super.createBranchGroup(appearance);
	}
}
