/*
 * Represents one scan as an editable working copy of a base Camera: the constructor copies the
 * base's state into this object, saveBase pushes edits back and revertBase discards them. For a
 * table view it exposes a fixed column list, and getValue resolves each column through image
 * fields, extra fields, the superclass and finally an empty string. readRows imports one row of
 * named text values. computeState sorts the scan into a storage state by where its files sit, and
 * moveTo and publish relocate or import the files and then update that state.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable2;

import geometry.Matrix4d;
import scene.Folders;

import java.awt.Color;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

/**
 * The inherited Camera state on this object is the editable copy, and base is the camera it
 * mirrors.
 */
public class ScanDocument extends Camera
{
    /**
     * Never null, because the constructor passes it through requireNonNull; equals compares it by
     * identity.
     */
    @NonNull
    final Camera base;

    /**
     * Built in a fixed order by the constructor and returned as-is by columnStream, so this order
     * is the column order callers see.
     */
    private List<Column2> columns;

    private static final String[] strings;

    // Decodes the string table
    static
    {
        // Forty slots, filled in order by count; the rest of the class reads them only by fixed
        // index.
        String[] decoded = new String[40];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\t';
        int position = -1;
        int key = 121;
        boolean lastBlock = false;

        while(true)
        {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                // The mask repeats every seven characters, so a character's mask depends on its
                // position within its part, taken modulo 7.
                switch(index % 7)
                {
                    case 0:
                        mask = 90;
                        break;
                    case 1:
                        mask = 58;
                        break;
                    case 2:
                        mask = 96;
                        break;
                    case 3:
                        mask = 63;
                        break;
                    case 4:
                        mask = 127;
                        break;
                    case 5:
                        mask = 110;
                        break;
                    default:
                        mask = 76;
                        break;
                }
                // Each character is XORed with key XOR mask, the same operation for every
                // character.
                chars[index] = (char)(chars[index] ^ (key ^ mask));
                index++;
            }
            while(index < chars.length);

            decoded[count++] = new String(chars).intern();

            // The char right after a part holds the length of the next part, so the loop reads a
            // part and then its successor's length.
            position += partLength;
            if(position < encodedLength)
            {
                partLength = encoded.charAt(position);
                continue;
            }

            // Two blocks are read in turn: after the first runs out, the state is reset for the
            // second, and the loop ends after the second.
            if(lastBlock)
                break;

            lastBlock = true;
            encoded = "";
            encodedLength = "".length();
            partLength = '\t';
            position = -1;
            key = 36;
        }

        strings = decoded;
    }

    /**
     * Wraps a new, empty Camera as the base.
     */
    public ScanDocument()
    {
        this(new Camera());
    }

    public ScanDocument(@NonNull Camera document)
    {
        base = Objects.requireNonNull(document);
        // Starts the working copy as a copy of the base's current state.
        copyFrom(document);

        columns = new ArrayList<>();

        columns.add(FileField.LOC_ID);
        columns.add(ColumnKind.NAME);
        columns.add(FileField.LOC_STATUS);
        columns.addAll(Arrays.asList(ImageField.values()));
        columns.add(ColumnKind.COMMENT);
        columns.addAll(Arrays.asList(ExtraField.values()));
    }

    /**
     * If loading fails, the object is set up from the path instead; otherwise attach(null) copies
     * the freshly loaded base into this copy. In both cases the storage state is then recomputed.
     */
    public ScanDocument(@NonNull Path path)
    {
        this();
        if(!load(path, false))
            initFromPath(path);
        else
            attach((LogStore) null);

        refreshState();
    }

    @Override
    public boolean attach(LogStore store)
    {
        // The copy is refreshed only on success, so a failed attach leaves any unsaved edits in
        // place.
        if(base.attach(store))
        {
            copyFrom(base);
            return true;
        }
        else
            return false;
    }

    @Override
    public boolean load(@Nullable2 Path path, boolean trigger)
    {
        // Short-circuits: if the superclass load fails, the base is not loaded at all.
        if(!super.load(path, trigger) || !base.load(path, trigger))
            return false;

        return true;
    }

    @Override
    public boolean equals(Object object)
    {
        if(!super.equals(object))
            return false;

        if(!(object instanceof ScanDocument))
            return false;

        ScanDocument document = (ScanDocument)object;
        // Identity check: two documents count as equal only if they wrap the same base instance.
        if(base != document.base)
            return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        // Combines the superclass hash with the base's hash; equal documents share one base
        // instance, so their hashes agree.
        return Objects.hash(super.hashCode(), base);
    }

    public boolean saveBase()
    {
        // Commits the working copy into the base; it never reports failure.
        base.copyFrom(this);
        return true;
    }

    public boolean revertBase()
    {
        // Throws away unsaved edits by copying the base back over this copy.
        copyFrom(base);
        return true;
    }

    @Override
    public Object getValue(Column2 column)
    {
        // The lookups run in order, and each runs only while the value is still null. An image
        // field whose value is null, such as a missing path, therefore still falls through to the
        // extra-field and superclass lookups, and the final fallback keeps the result from ever
        // being null.
        ImageField field = column.unwrap(ImageField.class);
        Object value = null;
        if(field != null)
            value = imageValue(field);

        if(value == null)
        {
            ExtraField extra = column.unwrap(ExtraField.class);
            if(extra != null)
                value = extraValue(extra);
        }

        if(value == null)
            value = super.getValue(column);

        if(value == null)
            value = "";

        return value;
    }

    private Object imageValue(ImageField field)
    {
        switch(field)
        {
            case PATH:
            case EXTENSION:
            case FILENAME:
            {
                // Unconverted scans report their source file; all others report their stored
                // location.
                Path responsePath = getState() == StorageState.UNCONVERTED ? getSourcePath() : getLocationPath();

                if(responsePath == null)
                    return null;

                // PATH yields the parent directory, so for the file /a/b/s.ext it returns /a/b.
                return field == ImageField.PATH ? responsePath.getParent() : (
                        field == ImageField.FILENAME ? ExtensionHelper.baseName(responsePath.getFileName()).toString() : (
                                field == ImageField.EXTENSION ? FileExtension.of(responsePath).toString() : null
                        )
                );
            }
            case TYPE:
                return isOriented() ? strings[30] : strings[25];
            case LEVEL:
                return getQuality().getLabel();
            case X:
            case Y:
            case Z:
            {
                // m03, m13 and m23 are the translation part of the 4x4 transform, so X, Y and Z
                // are the scan's position.
                Matrix4d transform = TransformUtils.toMatrix(getTransform());
                return field == ImageField.X ? transform.m03 : (
                        field == ImageField.Y ? transform.m13 : (
                                field == ImageField.Z ? transform.m23 : null
                        )
                );
            }
            case NORTH_ANGLE:
            {
                // Scans that are not oriented always report 0.
                double angle = 0;
                if(isOriented())
                    angle = CoordinateMapper.toNorthAngle(getRotation());
                return angle;
            }
            case LINKED_LOCATOR:
            {
                Camera parent = getLinkedLocator();
                return parent == null ? null : parent.getId();
            }
            case COLOR:
            {
                Color color = getColor();
                // Formats the red, green and blue components, each 0 to 255.
                return String.format(strings[29], color.getRed(), color.getGreen(), color.getBlue());
            }
        }
        return null;
    }

    private Object extraValue(ExtraField field)
    {
        // Each case reads one stored property. The keys match those that applyField writes, so
        // imported values show up in these columns.
        switch(field)
        {
            case SCANNER_MODEL:
                return getProperty(strings[31]);
            case EDF_DATESCAN:
                return getProperty(strings[11]);
            case EDF_DED:
                return getProperty(strings[14]);
            case EDF_NIVEAU:
                return getProperty(strings[5]);
            case EDF_INDEX:
                return getProperty(strings[38]);
            case EDF_LOCAL:
                return getProperty(strings[20]);
            case EDF_PLANCHER:
                return getProperty(strings[4]);
            case EDF_BATIMENT:
                return getProperty(strings[18]);
            case EDF_TRANCHE:
                return getProperty(strings[10]);
            case EDF_CNPE:
                return getProperty(strings[34]);
            case EDF_PALIER:
                return getProperty(strings[6]);
            case AQUISITION_DATE:
                return getProperty(strings[13]);
        }
        return null;
    }

    @Override
    public Stream<Column2> columnStream()
    {
        return columns.stream();
    }

    public void readRows(List<String> fields, RowSource source, int row)
    {
        // Each column index pairs a header name from fields with the cell at (row, column) in
        // source.
        for(int column = 0; column < fields.size(); column++)
        {
            String fieldName = fields.get(column);
            String fieldValue = source.get(row, column);

            // Special handling runs first. Afterwards the value is also assigned and set through
            // the matching column, and unknown names are logged but do not stop the loop.
            applyField(fieldName, fieldValue);

            Column2.assign(this, fieldName, fieldValue);

            Column2 field = Column2.lookup(fieldName, this);
            if(field == null)
                Log.logger.error(strings[16] + fieldName + strings[35] + getDisplayName());
            else
                setValue(field, fieldValue, false);
        }
    }

    private void applyField(String fieldName, String fieldValue)
    {
        // Number or colour input that fails to parse throws out of this method and out of
        // readRows, ending the import of the row.
        if(fieldName.equals(strings[22]))
        {
            // The angle is ignored for scans that are not oriented.
            if(!isOriented())
                return;
            // Accepts a comma as the decimal separator, so "12,5" becomes 12.5 degrees before it
            // is converted to a rotation.
            double angle = Double.parseDouble(fieldValue.replace(',', '.'));
            setRotation(CoordinateMapper.fromNorthAngle(angle), true);
        }
        else if(fieldName.equals(strings[26]))
        {
            // Color.decode takes hex or octal integer text such as "#FF8000".
            Color color = Color.decode(fieldValue);
            setColor(color);
        }
        else if(fieldName.equals(strings[32]))
            setProperty(strings[33], fieldValue, false);
        else if(fieldName.equals(strings[8]))
            setProperty(strings[9], fieldValue, false);
        else if(fieldName.equals(strings[3]))
            setProperty(strings[18], fieldValue, false);
        else if(fieldName.equals(strings[23]))
            setProperty(strings[34], fieldValue, false);
        else if(fieldName.equals(strings[1]))
            setProperty(strings[14], fieldValue, false);
        else if(fieldName.equals(strings[2]))
            setProperty(strings[38], fieldValue, false);
        else if(fieldName.equals(strings[0]))
            setProperty(strings[20], fieldValue, false);
        else if(fieldName.equals(strings[17]))
            setProperty(strings[5], fieldValue, false);
        else if(fieldName.equals(strings[28]))
            setProperty(strings[6], fieldValue, false);
        else if(fieldName.equals(strings[39]))
            setProperty(strings[4], fieldValue, false);
        else if(fieldName.equals(strings[15]))
            setProperty(strings[10], fieldValue, false);
        else if(fieldName.equals(strings[21]))
            setProperty(strings[11], fieldValue, false);
    }

    public void setState(StorageState state)
    {
        // Sets the state directly, without the path checks in computeState.
        this.state = state;
    }

    public StorageState refreshState()
    {
        return computeState(getProject());
    }

    public StorageState computeState(ProjectReader inProject)
    {
        // Turns a null state into UNKNOWN; if no rule below matches, the earlier state is returned
        // unchanged.
        state = state == null ? StorageState.UNKNOWN : state;

        final Path locationPath = getLocationPath();
        final Path filePath = getFilePath();

        // A location inside the conversion folder always means the scan is unconverted.
        if(locationPath != null && locationPath.startsWith(conversionFolder))
        {
            state = StorageState.UNCONVERTED;
        }
        else
        {
            // With no stored location file but an existing source file, the scan is unconverted
            // and the checks stop here.
            if(locationPath == null || !locationPath.toFile().exists())
            {
                if(getSourcePath().toFile().exists())
                {
                    state = StorageState.UNCONVERTED;
                    return state;
                }
            }

            if(inProject != null)
            {
                // The raw folder lies under the project root, so it must be tested before the
                // root. With root /p, a file under /p/<raw folder> is LOC_RAW, while any other
                // file under /p is PUBLISHED.
                if(filePath.startsWith(inProject.getRoot().resolve(Folders.LOC_RAW)))
                    state = StorageState.LOC_RAW;

                else if(filePath.startsWith(inProject.getRoot()))
                    state = StorageState.PUBLISHED;

                else if(filePath.startsWith(inProject.getFolder(true, Folders.DE)))
                    state = StorageState.DE;

                else if(filePath.startsWith(inProject.getFolder(true, LocationKind.PATCH)))
                    state = StorageState.PATCH;
            }
            else if(!hasState(new StorageState[]{StorageState.UNCONVERTED}) && !isEmbedded() &&
                (inProject == null || !filePath.startsWith(inProject.getWorkspace())))
                state = StorageState.LOC_EXTERNAL;
        }

        return state;
    }

    public static ScanDocument create(String name)
    {
        // Level 0.
        return create(name, 0);
    }

    /**
     * New scans get UHD quality and icon, default settings and the UNCONVERTED state, which
     * publish needs.
     */
    public static ScanDocument create(String name, int level)
    {
        ScanDocument document = new ScanDocument(new Camera(name));
        document.setIconInfo(IconInfo.UHD);
        document.setQuality(Quality.UHD);
        document.setLevelNumber(level);

        document.initDefaults();
        document.setState(StorageState.UNCONVERTED);
        return document;
    }

    public boolean moveTo(ProgressListener3 coordinator, Path target)
    {
        // Published, DE and patch scans count as already placed and are not moved.
        if(hasState(new StorageState[]{StorageState.PUBLISHED, StorageState.DE, StorageState.PATCH}))
            return true;

        boolean currentlyCurrent = AppContext.isOpen(this);
        if(currentlyCurrent)
        {
            String message = String.format(strings[36], this);
            Log.logger.warn(message);
            coordinator.warn(message);
        }

        final Path sourcePath = getFilePath();
        // An empty source path, or a target equal to it, reports failure without changing
        // anything.
        if(CollectionUtil.isEmpty(sourcePath) || target.equals(sourcePath))
            return false;

        Log.logger.info(strings[19] + sourcePath + strings[12] + target);

        Path oldLocation = getLocationPath();
        if(!setLocation(target))
            return false;

        boolean result = false;

        // Open scans and scans that are not raw are copied, which keeps the source; only closed
        // raw scans are moved.
        if(currentlyCurrent || !hasState(new StorageState[]{StorageState.LOC_RAW}))
        {
            if(FileUtils2.copy(sourcePath.toFile(), target.toFile(), true))
                result = true;
        }
        else if(FileUtils2.move(sourcePath.toFile(), target.toFile(), true))
            result = true;

        if(!result)
            setLocation(oldLocation);
        else
        {
            Path newLocation = target.resolve(oldLocation.getFileName());
            // Creates a marker file under the target. It is deleted if relocation settles on a
            // different path.
            FileUtils2.touch(newLocation.toFile(), true);

            if(relocate(true))
                if(!newLocation.equals(getLocationPath()))
                    FileUtils2.delete(newLocation);

            update(null, getProject(), null);

            setState(StorageState.PUBLISHED);
            setBusy(false);
        }

        return result;
    }

    public boolean publish(ProjectContext context, BackgroundTask task)
    {
        // Scans that are already published, DE or raw, and read-only scans, count as done and are
        // not published again.
        if(hasState(new StorageState[]{StorageState.PUBLISHED, StorageState.DE, StorageState.LOC_RAW}) || isReadOnly())
            return true;

        if(!hasState(new StorageState[]{StorageState.UNCONVERTED}))
        {
            ProgressListener3 coordinator = ProgressFactory.create(task.getTaskName());
            coordinator.error(strings[7] + this + strings[24]);
            return false;
        }

        if(context == null)
        {
            ProgressListener3 coordinator = ProgressFactory.create(task.getTaskName());
            coordinator.error(strings[27] + this + strings[37]);
            return false;
        }

        // Order matters: import, then save into the base, then commit the project; each failure
        // stops the sequence and returns false.
        if(!ProjectImporter.importDocument(this, context, task))
            return false;

        setBusy(true);
        if(!saveBase())
            return false;

        if(!getProject().commit(task))
            return false;

        conversion = null;
        // After the commit, attach(null) copies the base's state back into this copy.
        attach((LogStore) null);
        setBusy(false);
        notifyChanged();

        return true;
    }

    public static ScanDocument createEmpty()
    {
        ScanDocument document = new ScanDocument();
        // Returns a default document marked inactive.
        document.setActive(false);
        return document;
    }
}
