package unnamed;

/**
 * The properties of a calibration, as shown in its table.
 */
public enum CalibrationProperty
{
	/**
	 * values() and ordinal() follow this order of the constants.
	 */
	DEFAULT_ALTITUDE,
	DEFAULT_ALTITUDE_COMMON,
	IS_ALTITUDE_COMPLIANT_WITH_COMMON_SYSTEM,
	CURRENT_ALTITUDE,
	IMAGE_PATH,
	MOTOR_COORD_ONE,
	PIXEL_COORD_ONE,
	MOTOR_COORD_TWO,
	PIXEL_COORD_TWO,
	RESTORE,
	APPLY
}
