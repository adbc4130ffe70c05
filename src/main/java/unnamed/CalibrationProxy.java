/*
 * Holds an editable copy of a node's calibration settings and syncs it with an optional parent
 * NodeCommands: settings are copied in at construction or by applyFromParent, and pushed back by
 * applyToParent. Structural operations such as rename, applyZone, translate, pickZone and
 * isRemovable throw, while the other overrides delegate to the superclass. setValue sends each
 * calibration property to the matching altitude setter or background-image field. It then fires a
 * change event and reports whether the value was accepted. Static tables built once per class
 * supply log texts and a property-to-number map.
 */
package unnamed;

import annotations.Nullable2;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;

public class CalibrationProxy extends NodeCommands {

	/**
	 * Null means no parent; isParentCompliant then counts the proxy as compliant, and
	 * applyToParent creates a parent on first use.
	 */
	@Nullable2 protected NodeCommands parent;

    /**
     * Leaves parent null; the copy constructor relies on this before copyFrom fills both settings
     * and parent.
     */
    CalibrationProxy() {
        super();
    }

    CalibrationProxy(AppContext context, String title, ImagePage events) {
		super(context, title, events);
        parent = null;
    }

    /**
     * Settings are copied before the reference is stored, so the proxy starts equal to its parent
     * and applyFromParent can later reset it to the parent's current settings.
     */
    CalibrationProxy(NodeCommands parent) {
        super();
        copySettingsFrom(parent);
        this.parent= parent;
    }

    CalibrationProxy(CalibrationProxy other) {
        this();
        copyFrom(other);
    }

    /**
     * The parent reference is shared with the other proxy, not copied, so applyToParent on either
     * one writes into the same parent node.
     */
    public void copyFrom(CalibrationProxy other)
    {
        super.copySettingsFrom(other);
        parent = other.parent;
    }


    @Override
    public boolean isParentCompliant() {
        // The result is stored in the inherited parentCompliant field as well as returned, and is
        // recomputed on each call.
        parentCompliant = parent == null || isCompliantWith(parent);
        return parentCompliant;
    }

    @Override
    public void rename (String name, boolean includeChildren) {
        throw new UnsupportedOperationException(); //DO NOT DO IT!
    }
    //region Commands

    @Override
    public void applyZone(geometry.ZoneInfo newAltitude) {
        throw new UnsupportedOperationException(); //DO NOT DO IT!
    }

    @Override
    public boolean translate(float top, float left, float bottom, boolean includeChildren) {
        throw new UnsupportedOperationException(); //DO NOT DO IT!
    }

    @Override
    public geometry.ZoneInfo pickZone(geometry.Matrix table, Attributes2 zone, boolean singleSelectionOnly, boolean powerShiftHeldDown, boolean skipEmptyAreas) {
        throw new UnsupportedOperationException(); //DO NOT DO IT!
    }

    @Override
    public boolean isRemovable() {
        throw new UnsupportedOperationException(); //DO NOT DO IT!
    }

    /**
     * The overrides from here on add nothing and pass each call straight to NodeCommands.
     */
    @Override
    public void setDefaultAltitude(double newDefAlt, boolean includeThisNode) {
        super.setDefaultAltitude(newDefAlt, includeThisNode);
    }

    @Override
    public void setCurrentAltitude(double newCurrentAltitude, boolean includeChildren) {
        super.setCurrentAltitude(newCurrentAltitude, includeChildren);
    }

    @Override
    public boolean matchesDate(Date fileDate) {
        return super.matchesDate(fileDate);
    }

    @Override
    public void setExtra(String extra) {
        super.setExtra(extra);
    }



    @Override
    public void setTags(ArrayList<String> value) {
        super.setTags(value);
    }

    @Override
    public void addExtraPath(String extraPath, boolean includeThisLevel) {
        super.addExtraPath(extraPath, includeThisLevel);
    }

    @Override
    public void restore() {
        super.restore();
    }


    @Override
    public boolean contains(NodeElement value) {
        return super.contains(value);
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    public void setComment(String value) {
        super.setComment(value);
    }

    @Override
    public boolean hasName(String value) {
        return super.hasName(value);
    }

	//endregion

	//region Properties
	@Override
    protected CommandTarget targetFor(Camera context) {
        return super.targetFor(context);
    }
	//endregion

	//region Composite
    @Override
    public boolean applyToParent() {
        // With no parent, a new NodeCommands built from this proxy becomes the parent; otherwise
        // the existing parent takes this proxy's settings. Either way the proxy is then marked
        // clean and true is returned.
        if (parent == null) {
            parent= new NodeCommands(this);
        } else {
            parent.copySettingsFrom(this);
        }
        
        setDirty(false);
		return true;
	}

    public boolean applyFromParent() {
        // With no parent this logs an error naming the label and still returns true, leaving the
        // settings and dirty flag as they were.
        if (parent == null) {
            Log.logger.error(new StringBuilder(lookupStrings[0]).append(getLabel()).toString());
            return true;
        }

        copySettingsFrom(parent);
        setDirty(false);
		return true;
	}

	@Override
    public boolean isSameAs(NodeCommands reference) {
        return  super.isSameAs(reference);
    }
	//endregion

    @Override
    public boolean setValue(Column2 cellType, Object data, boolean deepSearch) {
        // A null unwrap means the column is not a calibration property, so the superclass handles
        // it.
        CalibrationProperty inner = cellType.unwrap(CalibrationProperty.class);
        if(inner == null)
            return super.setValue(cellType, data, deepSearch);

        // The previous value is read before any change so fireValueChanged can report old and new
        // values.
        Object old = getValue(cellType);
        switch (inner) {
            case DEFAULT_ALTITUDE:
                // Only a Measure2 of kind LENGTH is accepted; it is read in metres and fromMetres
                // converts it. For example, 2 metres passes 2.0 to fromMetres before
                // setDefaultAltitude.
                if (!(data instanceof Measure2))
                    return false;
                Measure2 nc = (Measure2) data;
                if (!nc.isOf(MeasureKind.LENGTH))
                    return false;

                double v = fromMetres(nc.valueIn(LengthUnit.METRE).doubleValue());
                setDefaultAltitude(v, deepSearch);
                break;
            case DEFAULT_ALTITUDE_COMMON:
                // The common-system default altitude cannot be set here, so it is refused without
                // firing an event.
                return false;
            case CURRENT_ALTITUDE:
                if (!(data instanceof Measure2))
                    return false;
                Measure2 nc2 = (Measure2) data;
                if (!nc2.isOf(MeasureKind.LENGTH))
                    return false;

                double currentAltitude = fromMetres(nc2.valueIn(LengthUnit.METRE).doubleValue());
                setCurrentAltitude(currentAltitude, deepSearch);
                break;
            case IMAGE_PATH:
                // ChangeSource, String and Path inputs are turned into a Path; any other type
                // leaves pi null, which is still handed to setFilePath.
                Path pi= null;
                if (data instanceof ChangeSource)
                    pi = ((ChangeSource) data).toPath();
                else if (data instanceof String)
                    pi = new ChangeSource((String)data, Path.class).toPath();
                else  if (data instanceof Path)
                    pi = (Path) data;

                getBackgroundImage().setFilePath(pi, this);

                // a new image invalidates all reference points
                assignValue(CalibrationProperty.PIXEL_COORD_ONE,null);
                assignValue(CalibrationProperty.PIXEL_COORD_TWO,null);
                assignValue(CalibrationProperty.MOTOR_COORD_ONE,null);
                assignValue(CalibrationProperty.MOTOR_COORD_TWO,null);
                // Dirty is set after the four reference points are cleared, so the node counts as
                // changed even if the path is unchanged.
                setDirty(true);
                break;
            // Data that is not a Coordinate is ignored, yet the case still breaks, so the change
            // event fires and true is returned. Motor coordinates become point A or B as Point3f.
            case MOTOR_COORD_ONE:
                if (data instanceof geometry.Coordinate) {
                    geometry.Coordinate motorOne = (geometry.Coordinate) data;
                    getBackgroundImage().setPointA(new geometry.Point3f(motorOne.toPoint()));
                }
                break;
            // Pixel coordinates keep only x and y and become vector A or B as Point3.
            case PIXEL_COORD_ONE:
                if (data instanceof geometry.Coordinate) {
                    geometry.Coordinate pixelOne = (geometry.Coordinate) data;
                    getBackgroundImage().setVectorA(new geometry.Point3(pixelOne.getX(), pixelOne.getY()));
                }
                break;
            case MOTOR_COORD_TWO:
                if (data instanceof geometry.Coordinate) {
                    geometry.Coordinate motorTwo = (geometry.Coordinate) data;
                    getBackgroundImage().setPointB(new geometry.Point3f(motorTwo.toPoint()));
                }
                break;
            case PIXEL_COORD_TWO:
                if (data instanceof geometry.Coordinate) {
                    geometry.Coordinate pixelTwo = (geometry.Coordinate) data;
                    getBackgroundImage().setVectorB(new geometry.Point3(pixelTwo.getX(), pixelTwo.getY()));
                }
                break;
            case RESTORE:
                restore();
                break;
            case APPLY:
                // The compliant flag is cleared before applyCalibration runs, and the node is
                // marked dirty after it.
                setCompliant(false);
                applyCalibration();
                setDirty(true);
                break;
            // Any property without a case, such as IS_ALTITUDE_COMPLIANT_WITH_COMMON_SYSTEM, is
            // logged with the class name and column and refused.
            default:
                Log.logger.error(new StringBuilder(lookupStrings[1]).append(getClass().getSimpleName()).append(lookupStrings[2]).append(cellType).append("").toString());
                return false;
        }

        // Only cases that break reach this point, so each accepted value fires exactly one change
        // event with the value captured before the change.
        fireValueChanged(cellType, old, deepSearch);
        //Fully accepted
        return true;
    }

    /**
     * Volatile so a map published by one thread is seen complete by others; null until the first
     * build.
     */
    private static volatile int[] ordinalMap;

    /**
     * Returns the cached map if present; otherwise builds one indexed by CalibrationProperty
     * ordinal, giving each constant a fixed number from 1 to 11. Entries for constants not listed
     * stay 0.
     */
    static int[] buildOrdinalMap() {
        int[] cached = ordinalMap;
        if (cached != null)
            return cached;
        final int[] map = new int[CalibrationProperty . values(). length];
        try {
            // Each assignment has its own try, so a constant missing at run time
            // (NoSuchFieldError) leaves its slot 0 without stopping the others.
            map[CalibrationProperty.APPLY.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[CalibrationProperty.CURRENT_ALTITUDE.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[CalibrationProperty.DEFAULT_ALTITUDE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[CalibrationProperty.DEFAULT_ALTITUDE_COMMON.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[CalibrationProperty.IMAGE_PATH.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[CalibrationProperty.IS_ALTITUDE_COMPLIANT_WITH_COMMON_SYSTEM.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[CalibrationProperty.MOTOR_COORD_ONE.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[CalibrationProperty.MOTOR_COORD_TWO.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[CalibrationProperty.PIXEL_COORD_ONE.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[CalibrationProperty.PIXEL_COORD_TWO.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[CalibrationProperty.RESTORE.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
        }
        // Two threads may both build a map; they build the same contents and the last write is
        // kept.
        ordinalMap = map;
        return map;
    }
    /**
     * Filled once by the static block below; index 0 is used when applyFromParent has no parent,
     * and indexes 1 and 2 frame the error logged for an unhandled property.
     */
    private static final String[] lookupStrings;
    // decodes the packed lookup strings chunk by chunk
    static {
        final String[] result = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // The first chunk's length is given here; each later chunk's length is read from the char
        // just before that chunk.
        char chunkLength = '\u001c';
        int offset = -1;
        while (true) {
            offset++;
            char[] buffer = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                // The key repeats with period 7 over the position within the chunk, and each char
                // is XORed with 84 ^ key.
                switch (index % 7) {
                    case 0:
                        key = 117;
                        break;
                    case 1:
                        key = 35;
                        break;
                    case 2:
                        key = 14;
                        break;
                    case 3:
                        key = 68;
                        break;
                    case 4:
                        key = 21;
                        break;
                    case 5:
                        key = 93;
                        break;
                    default:
                        key = 53;
                        break;
                }
                buffer[index] = (char) (buffer[index] ^ (84 ^ key));
                index++;
            } while (index < buffer.length);
            result[count++] = new String(buffer).intern();
            // The offset moves past the chunk; if text remains, the char there is the next chunk's
            // length, and the offset++ at the loop head skips over it.
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            lookupStrings = result;
            break;
        }
    }
}
