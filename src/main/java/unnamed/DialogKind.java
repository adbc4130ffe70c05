package unnamed;

/**
 * What a {@link CoordinateDialog} is opened for: placing an object freely, or the placement of an import or export.
 */
public enum DialogKind {
	FREE, IMPORT, EXPORT;

	private static int flag;
	private static int checkFlag;

	/**
	 * @return the dialog's check flag; 0 in a normal run
	 */
	public static int getCheckFlag() {
		return checkFlag;
	}

	public static int getFlag() {
		return flag;
	}

	/**
	 * The field is static, so one flag is shared by every dialog of every kind.
	 */
	public static void setFlag(int value) {
		flag = value;
	}
}
