package unnamed;

/**
 * The features that a licence can grant. Each is off until the licence that is read grants it
 * ({@link FeatureManager}, {@link LicenseValidator2}).
 */
public enum Feature {
	ALL_FORMATS_IO,
	AllowModuleIntegration,
	AnnotationLibrary,
	AutoDetection,
	BrowseFor_MySurveyXMLFile,
	CADDEVIATION,
	COLLISION,
	CUSTOM_RULES,
	CloudSegmentation,
	DAC_VIEWER,
	DEMOL_EDIT,
	DEMOL_VIEW,
	DebugMode,
	ENHANCED_SCREENSHOT,
	EPCMode,
	EVAL,
	EXPORT_EDF_DIPDE,
	Export,
	ExportFormat_COLLADA,
	ExportFormat_CSV,
	ExportFormat_FBX,
	ExportFormat_OBJ,
	ExportFormat_PARASOLID,
	ExportFormat_PDMS_RF,
	ExportFormat_RVM,
	ExportFormat_STEP,
	ExportFormat_STL,
	ExportFormat_VRML,
	GroupOrganization,
	IMPORT_DATAL,
	Import,
	ImportAutoload,
	ImportBoxList,
	ImportFormat_COLLADA,
	ImportFormat_DXF,
	ImportFormat_E57,
	ImportFormat_FBX,
	ImportFormat_OBJ,
	ImportFormat_PARASOLID,
	ImportFormat_RVM,
	ImportFormat_SOLIDWORKS,
	ImportFormat_STEP,
	ImportFormat_STL,
	ImportFormat_VRML,
	ImportPanoramicImages,
	ImportPointList,
	LICENCE_AGREEMENT,
	MSCREATOR,
	MSCREATOR_SCAN,
	MY4D_EXTENDED,
	MY4D_SIMPLE,
	MY4D_STATIC,
	Model3DLibrary,
	OCL,
	OCR,
	ObjectConstruction,
	ObjectCreation,
	PLANNING,
	PLATINE_DETECTION,
	POCFeatures,
	POINT_CLOUD,
	PROP_MAN,
	Piping,
	ProjectCreation,
	ProjectCrypting,
	ProjectEditing,
	ProjectUnCrypting,
	ProtectedProjectReading,
	RFTAG,
	ReadFromDatabase,
	ReadUserFrontend,
	SMART_ONLY,
	SVGIconDisplay,
	SafeMode,
	SaveInDatabase,
	Sharing,
	Sharing2All,
	SitemapEditing,
	Subscribe2All,
	Subscription,
	TOUCH_SCREEN,
	TieToDomain,
	UHDMode,
	VIDEORECORDING,
	Viewport,
	VolumeObjectCreation,
	attribute_rules_assemblies,
	view3D;

	/**
	 * The state lives in the enum constant, so it is one for the whole program. Volatile, so that
	 * a change made on one thread is seen by the others.
	 */
	private volatile boolean enabled;

	public boolean isEnabled() {
		return this.enabled;
	}

	/**
	 * Same flag as isEnabled; isActive and isAvailable have no state of their own.
	 */
	public boolean isActive() {
		return this.enabled;
	}

	public boolean isAvailable() {
		return this.enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** Turns the feature off again. */
	public void reset() {
		// Only this feature is turned off; the others keep their state.
		this.enabled = false;
	}

	/** The name under which a licence grants the feature. */
	public String getName() {
		// The exact name of the constant, case included, so renaming a constant changes what a
		// licence must grant.
		return name();
	}

	/** The name of the feature, in the current language. */
	public Messages getLabel() {
		// The message key is feature. followed by the constant's name, as in feature.OCR.
		return new Messages("feature." + name());
	}

	/** The description of the feature, in the current language: its name there. */
	public String getDescription() {
		return getLabel().toString();
	}

	public String getText() {
		return getDescription();
	}

	public static boolean isEnabled(Feature feature) {
		return feature.isEnabled();
	}

	/** Whether one of {@code features} is on. */
	public static boolean anyEnabled(Feature... features) {
		// Stops at the first feature that is on; no features at all gives false.
		for (Feature feature : features) {
			if (feature.isEnabled()) {
				return true;
			}
		}
		return false;
	}

	public static boolean anyActive(Feature... features) {
		// Same answer as anyEnabled.
		return anyEnabled(features);
	}
}
