package unnamed;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes sampled points of elements into a point file, and tables of elements into text files.
 */
public class Exporter
{
	private final PrintWriter out;
	private final double spacing;
	private final double jitter;
	private final boolean withColor;
	private final Random random;

	/**
	 * @param format format of the point file; points are written as text lines
	 * @param spacing distance between the sampled points
	 * @param jitter random offset of the sampled points
	 * @param withColor whether the color of each point is written
	 */
	public Exporter(Path file, FileFormat format, double spacing, double jitter, boolean withColor, Random random) throws IOException
	{
		// An existing file is truncated. PrintWriter throws no exception on a write error; such
		// errors show only through checkError.
		this.out = new PrintWriter(Files.newBufferedWriter(file, StandardCharsets.UTF_8));
		this.spacing = spacing;
		this.jitter = jitter;
		this.withColor = withColor;
		this.random = random;
	}

	public double getSpacing()
	{
		return spacing;
	}

	public double getJitter()
	{
		return jitter;
	}

	public Random getRandom()
	{
		return random;
	}

	/**
	 * Writes one point as a line {@code x y z} followed by {@code r g b} when colors are kept.
	 */
	public synchronized void add(Hit hit)
	{
		StringBuilder line = new StringBuilder().append(hit.getX()).append(' ').append(hit.getY()).append(' ').append(hit.getZ());
		if (withColor)
		{
			int rgb = hit.getColor();
			// The low three bytes are red, green and blue, and the top byte is dropped; 0x12AB34
			// gives 18 171 52.
			line.append(' ').append((rgb >> 16) & 0xFF).append(' ').append((rgb >> 8) & 0xFF).append(' ').append(rgb & 0xFF);
		}
		out.println(line);
	}

	public void close()
	{
		out.close();
	}

	private static void writeTable(Writer writer, List<Element2> elements, String[] columns, String separator) throws IOException
	{
		// A null or empty separator falls back to a semicolon. Null columns give only the label
		// and type columns.
		String sep = separator == null || separator.isEmpty() ? ";" : separator;
		String[] extra = columns == null ? new String[0] : columns;
		StringBuilder header = new StringBuilder("label").append(sep).append("type");
		for (String column : extra)
		{
			header.append(sep).append(column);
		}
		writer.write(header.append('\n').toString());
		for (Element2 element : elements)
		{
			StringBuilder row = new StringBuilder(String.valueOf(element.getLabel())).append(sep).append(element.getType());
			for (String column : extra)
			{
				Object value = element.getProperty(column);
				// A missing property leaves the cell empty, so every row has as many cells as the
				// header.
				row.append(sep).append(value == null ? "" : value);
			}
			writer.write(row.append('\n').toString());
		}
	}

	/**
	 * Writes the label, type and the given properties of each element as a line of the file.
	 * @return false if the file cannot be written
	 */
	public static boolean exportTable(List<Element2> elements, String[] columns, String path, String separator)
	{
		// An existing file is overwritten. Errors are logged and reported as false, never thrown.
		try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path), StandardCharsets.UTF_8)))
		{
			writeTable(writer, elements, columns, separator);
			return true;
		}
		catch (IOException e)
		{
			Log.logger.error(e.getMessage());
			return false;
		}
	}

	/**
	 * Writes the table of the elements as the entry named like {@code path} into the zip archive {@code archive}.
	 * @return null, or the error message
	 */
	public static String exportArchive(List<Element2> elements, String path, String archive)
	{
		// The archive is written anew and holds just this one entry; null means success.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive)))
		{
			// Only the file name of path names the entry, without its folders: out/table.csv gives
			// table.csv.
			zip.putNextEntry(new ZipEntry(Paths.get(path).getFileName().toString()));
			Writer writer = new OutputStreamWriter(zip, StandardCharsets.UTF_8);
			// Always the default semicolon and no extra columns, so only label and type are
			// written.
			writeTable(writer, elements, null, null);
			// Flushed, not closed: the writer holds encoded text that must reach the entry before
			// closeEntry, and closing it would close the zip too early.
			writer.flush();
			zip.closeEntry();
			return null;
		}
		catch (IOException e)
		{
			Log.logger.error(e.getMessage());
			return e.getMessage();
		}
	}
}
