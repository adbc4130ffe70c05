package unnamed;

import annotations.NonNull;
import annotations.Nullable2;
import callback.CallbackMatrix;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.function.BiConsumer;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.jogamp.java3d.loaders.IncorrectFormatException;
import org.jogamp.java3d.loaders.Loader;
import org.jogamp.java3d.loaders.LoaderBase;
import org.jogamp.java3d.loaders.ParsingErrorException;
import org.jogamp.java3d.loaders.Scene;

/**
 * Base class for scene loaders that read a file, a URL, a reader, single lines or raw bytes.
 */
public abstract class AbstractSceneLoader extends LoaderBase implements Loader
{
	protected final static boolean debugEnabled = true;

	public static final BiConsumer<Long, Long> defaultProgressListener;
	public static final String sourceLabel;

	protected String description = "";
	public String getDescription()
	{
		return description;
	}

	protected String format = "";
	public String getFormat() {return format;}

	public abstract TreeElement createParser();

	protected CallbackMatrix callback = null;

	/**
	 * Registration method for callbacks
	 * @param callback
	 */
	public void setCallback(CallbackMatrix callback)
	{
		this.callback = callback;
	}

	public CallbackMatrix getCallback() {return callback;}

	@NonNull
	protected final ProgressListener options;

	public void setVerbose(boolean verbose)
	{
	}

	@NonNull
	public ProgressListener getOptions()
	{
		return options;
	}

	/**
	 * Package load status flag
	 */
	public boolean loaded = false;

	/**Directory containing loaded file*/
	protected File baseDirectory;

	/**File last read*/
	protected File sourceFile = null;

	/**
	 * Base name of the file being parsed, used for reporting status during parsing.
	 */
	protected String baseName = null;

	protected int errorCount = 0;

	protected int sceneCount = 0;

	/**Line number being read*/
	protected int lineNumber = 0;

	/**
	 * Load request cancelled
	 */
	protected boolean aborted = false;

	/**
	 * Receives the loaded bytes and is handed to the parser
	 */
	@Nullable2
	protected Command header;

	/**
	 * Load options
	 */
	@NonNull
	protected LoaderSettings properties = new LoaderSettings();
	public void setProperties(@NonNull LoaderSettings properties)
	{
		this.properties = new LoaderSettings(properties);
	}

	public LoaderSettings getProperties() {
		return properties;
	}

	protected Attributes2 context = new Attributes2();

	public Attributes2 getContext()
	{
		return context;
	}


	protected BiConsumer<Long, Long> progressListener = defaultProgressListener;

	/** Last whole percentage reported */
	protected final ProgressCounter progress = new ProgressCounter();

	/**Number of bytes in the file to be read */
	private long fileSize;

	/**
	 * Reports the read position of a byte reader as a percentage, once for each whole percent reached.
	 * @param reader the reader whose progress is reported
	 * @param counter holds the last reported percentage
	 * @param consumer notified with the position and total, may be null
	 * @param listener notified with the percentage, may be null
	 */
	public static void reportProgress(@NonNull CacheReader reader, ProgressCounter counter, BiConsumer<Long, Long> consumer, ProgressListener listener)
	{
		int remaining = 0;
		try
		{
			remaining = reader.available();
		}
		catch(IOException e)
		{
			Log.logger.error(messages[12]);
			Log.logger.error(Log.stackTraceOf(e));
		}
		if (remaining == 0) return;
		long position = reader.getPosition();
		long total = remaining + position;
		float percent = 100.0F * position / total;
		if (Math.floor(percent) == counter.getPercent()) return;
		counter.setPercent((int) Math.floor(percent));
		if (listener != null)
		{
			listener.updateProgress(Float.valueOf(percent));
		}
		if (consumer != null)
		{
			consumer.accept(position, total);
		}
	}

	/**
	 * Sets the number of bytes expected to be read
	 * @param bytes
	 */
	protected void setFileSize(long bytes)
	{
		fileSize = bytes;
	}

	/**
	 * Sets the expected size from the file length, or zero when the file doesn't exist
	 * @param file
	 */
	public void updateFileSize(File file)
	{
		if (file.exists())
		{
			setFileSize(file.length());
		}
		else
			setFileSize(0L);
	}

	/**
	 * Creates a loader that reports to the default listener
	 */
	public AbstractSceneLoader()
	{
		this(DefaultSettings.defaultListener);
	}

	/**
	 * Creates a loader that reports to the given listener, or to the default one when null
	 * @param options
	 */
	public AbstractSceneLoader(@Nullable2 ProgressListener options)
	{
		this.options = options == null ? DefaultSettings.defaultListener : options;
	}

	/**
	 * Hook for subclasses. Does nothing by default.
	 */
	public void onStart() {}

	/**
	 * Reads the file with the tokenizing parser and marks the package as loaded.
	 *
	 * @param sourceFile The file to be read
	 * @throws FileNotFoundException
	 * @throws IncorrectFormatException
	 * @throws ParsingErrorException
	 */
	private void readFile(File sourceFile) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException
	{
		this.sourceFile = sourceFile;

		File file = basePath != null ? new File(basePath) : sourceFile;
		baseName = FilenameUtils.getBaseName(file.getName());
		baseDirectory = this.sourceFile.getParentFile();
		URL url = null;
		try
		{
			url = file.toURI().toURL();
		}
		catch(MalformedURLException e)
		{
			Log.logger.debug(Log.stackTraceOf(e));
		}

		updateFileSize(sourceFile);
        try (InputStream in = openStream(sourceFile))
		{
			try
			{
				parseReader(new InputStreamReader(in, ConfigHolder.label), url);
			}
			catch(UnsupportedEncodingException e)
			{
				Log.logger.error(messages[11] + ConfigHolder.label + messages[31] + sourceFile);
				Log.logger.error(e.getMessage());
				Log.logger.info(messages[7]);
				loadReader(new InputStreamReader(openStream(sourceFile)));
			}
		}
		catch(FileNotFoundException e0)
		{
			Log.logger.error(messages[20]);
			Log.logger.error(Log.stackTraceOf(e0));
		}
		catch(IOException e1)
		{
			Log.logger.error(messages[29]);
			Log.logger.error(Log.stackTraceOf(e1));
		}

		loaded = true;
	}

	protected InputStream openStream(File sourceFile) throws FileNotFoundException, IOException
	{
		return new FileInputStream(sourceFile);
	}
	/**
	 * Loads a scene graph from the specified file pathname
	 *
	 * @param sourceFileName The package file to be loaded as a scene
	 * @throws FileNotFoundException
	 * @throws IncorrectFormatException
	 * @throws ParsingErrorException
	 */
	public Scene load(String sourceFileName) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException
	{
		File file = new File(sourceFileName);
		return loadFile(file);
	}

	/**
	 * Loads a scene graph from the specified file path
	 *
	 * @param sourceFile The fully qualified file name to be loaded. Used to access file
	 * path information
	 * @return null
	 * @throws FileNotFoundException
	 * @throws IncorrectFormatException
	 * @throws ParsingErrorException
	 */
	public Scene loadFile(File sourceFile) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException
	{
		if (!loaded) readFile(sourceFile);
		return null;
	}

	/**
	 *  Loads a scene graph from a URL that specifies a stream of a knwon type.
	 *
	 * @param sourceURL The URL to be loaded. Used to access file
	 * path information
	 * @return null
	 * @throws FileNotFoundException
	 * @throws IncorrectFormatException
	 * @throws ParsingErrorException
	 */

	public Scene load(URL sourceURL) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException
	{
		if (!loaded) readUrl(sourceURL);
		return null;
	}

	/**
	 * Loads a scene graph from a reader that specifies a stream of known type
	 *
	 * @param reader to be loaded. Used to access the character data
	 * @return null
	 * @throws FileNotFoundException
	 * @throws IncorrectFormatException
	 * @throws ParsingErrorException
	 */
	public Scene load(Reader reader) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException
	{
		if (!loaded) loadReader(reader);
		return null;
	}


	private void readUrl(URL url) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException
	{
		URL baseUrl = this.baseUrl != null ? this.baseUrl : url;
		try (InputStream in = url.openStream()) {
			setFileSize(in.available());
			try {
				parseReader(new InputStreamReader(in, ConfigHolder.label), baseUrl);
			} catch(UnsupportedEncodingException e) {
				Log.logger.error(messages[9] + ConfigHolder.label + messages[27] + in);
                Log.logger.error(e.getMessage());
                Log.logger.info(messages[28]);
                loadReader(new InputStreamReader(in));
            }
		} catch(IOException e) {
			throw new FileNotFoundException(messages[13] + url);
		}

		loaded = true;
	}


	/*
	 * Parses the reader without a base URL and marks the package as loaded.
	 */
	private void loadReader(Reader reader) throws FileNotFoundException,IncorrectFormatException,ParsingErrorException
	{

		parseReader(reader, null);

		loaded = true;
	}

	private void parseReader(Reader reader, URL baseUrl) throws FileNotFoundException
	{
		if(!(reader instanceof BufferedReader))
		{
			reader = new BufferedReader(reader);
		}

		try
		{
			parseTokens(reader, baseUrl);
		}
		catch(IOException e1)
		{
			throw new ParsingErrorException(e1.getMessage());
		}
		catch(Throwable e)
		{
			throw new ParsingErrorException(e.getMessage());
		}
		finally
		{
			try
			{
				reader.close(); // Close the reader

			}
			catch(IOException e)
			{
				throw new ParsingErrorException(e.getMessage());
			}
		}


		loaded = true;
	}

	/**
	 * Called before parsing begins. Does nothing by default.
	 */
	public void onBeginParse() {
	}

	/**
	 * Reads the tokens of the reader, handing each word to parseRecord until the end
	 * of the stream is reached or the load is aborted.
	 * @param reader the source of the tokens
	 *
	 * @throws IOException
	 */
	private void parseTokens(Reader reader, URL baseUrl) throws IOException
	{
		onBeginParse();

		long readCount = 0L;
		int notificationThreshold = 100;
		if(fileSize > 20000000L )
		{
			notificationThreshold = 1000;
		}
		if(fileSize > 200000000L)
		{
			notificationThreshold = 10000;
		}
		if(fileSize > 2000000000L)
		{
			notificationThreshold = 100000;
		}

		String fileName = baseUrl != null ? FilenameUtils.getBaseName(baseUrl.toString()) : "";
		StreamTokenizer tokenizer = ParseUtil.createTokenizer(reader);
		while (true)
		{
			if (tokenizer.nextToken() == StreamTokenizer.TT_EOF || aborted) return;

			switch (tokenizer.ttype) {
				case StreamTokenizer.TT_WORD:
					try {
						readCount += parseRecord(tokenizer, baseUrl);
						if (lineNumber % notificationThreshold == 0) {
							notifyProgress(readCount, fileSize);
						}
					} catch (Exception e) {
						Log.logger.error(messages[15] + fileName + messages[32] + tokenizer.lineno());
						Log.logger.error(Log.stackTraceOf(e));
					}
					lineNumber++;
					break;
				case StreamTokenizer.TT_EOL:
					break;
				default:
					throw new IncorrectFormatException(messages[16]
							+ tokenizer.sval
							+ messages[10] + tokenizer.lineno());
			}
		}
	}

	public int parseRecord(StreamTokenizer tokenizer, URL baseUrl)
			throws IOException
	{
		Log.logger.debug(messages[30]);
		return 0;
	}

	/**
	 * Read a single <code>int</code> from the stream, where the next
	 * token is a word holding a number.
	 *
	 * @return the <code>int</code> read
	 * @exception IncorrectFormatException if next token is not a word or not a number
	 * @exception java.io.IOException
	 */
	public static int readInt(StreamTokenizer st) throws IOException
	{
		int rVal;

		if(st.nextToken() != StreamTokenizer.TT_WORD)
		{
			throw new IncorrectFormatException(messages[24]
					+ st.lineno());
		}
		try
		{
			rVal = Integer.parseInt(st.sval);
		}
		catch(NumberFormatException e)
		{
			throw new IncorrectFormatException(messages[0] + st.sval
					+ messages[26] + st.lineno());
		}

		return rVal;
	}

	public static String readString(StreamTokenizer st) throws IOException
	{
		String rVal;

		if(st.nextToken() != StreamTokenizer.TT_WORD)
		{
			throw new IncorrectFormatException(messages[1]
					+ st.lineno());
		}

		rVal = st.sval;

		return rVal;
	}

	public static float readFloat(StreamTokenizer st) throws IOException
	{
		float rVal;

		if(st.nextToken() != StreamTokenizer.TT_WORD)
		{
			throw new IncorrectFormatException(messages[6]
					+ st.lineno());
		}
		try
		{
			rVal = Float.parseFloat(st.sval);
		}
		catch(NumberFormatException e)
		{
			throw new IncorrectFormatException(messages[22]
					+ st.sval + messages[4] + st.lineno());
		}

		return rVal;
	}

	public static double readDouble(StreamTokenizer st) throws IOException
	{
		double rVal;

		if(st.nextToken() != StreamTokenizer.TT_WORD)
		{
			throw new IncorrectFormatException(messages[19]
					+ st.lineno());
		}
		try
		{
			rVal = Double.parseDouble(st.sval);
		}
		catch(NumberFormatException e)
		{
			throw new IncorrectFormatException(messages[22]
					+ st.sval + messages[14] + st.lineno());
		}

		return rVal;
	}

	//************************************************
	//Alternative methods for accessing file data
	//************************************************

	/**
	 * Alternative scene loading. If the package has already been loaded then no data loading is performed
	 *
	 * @param sourceFile file path to be loaded.
	 * @throws FileNotFoundException
	 * @throws IncorrectFormatException
	 * @throws ParsingErrorException
	 */
	public void ensureLoaded(File sourceFile) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException
	{
		if (!loaded) readFileContents(sourceFile);
	}

	private void readFileContents(File sourceFile)
	{
		this.sourceFile = sourceFile;
		File file = basePath != null ? new File(basePath) : sourceFile;

		baseName = file.getName();
		if(baseName.contains(""))
		{
			baseName = baseName.substring(0, baseName.lastIndexOf(""));
		}
		baseDirectory = this.sourceFile.getParentFile();
		try
		{
			file.toURI().toURL();
		}
		catch(Exception e)
		{
			Log.logger.error(messages[23] + sourceFile
					+ messages[17] + e.getMessage());
		}
		try
		{
			InputStream in = openStream(this.sourceFile);
			InputStreamReader inStreamReader = new InputStreamReader(in, ConfigHolder.label);
			readLines(inStreamReader);
			inStreamReader.close();
			in.close();
		}
		catch(Exception e)
		{
			Log.logger.error(messages[5] + sourceFile + messages[3] + e.getMessage());
		}
		loaded = true;
	}

	/**
	 * Reads the input line by line, handing each line to parseLine
	 */
	public void readLines(InputStreamReader read) throws Exception
	{
		onBeginParse();
		BufferedReader in = new BufferedReader(read);

		lineNumber = 0;
		String inputLine;

		while((inputLine = in.readLine()) != null)
		{
			parseLine(inputLine);
			lineNumber++;
		}
		try
		{
			in.close();
		}
		catch(Exception e)
		{
			Log.logger.debug(Log.stackTraceOf(e));
		}
	}

	/**
	 * Called from readLines body to parse each line of input. Does nothing by default.
	 *
	 * @throws IOException for use in overridden methods
	 */
	public void parseLine(String line) throws IOException
	{

	}

	/**
	 * Reads the raw bytes of the file and hands them to parseStream.
	 *
	 * @param sourceFile the file to be read
	 * @return the bytes read, or null when already loaded or when reading failed
	 * @throws FileNotFoundException
	 * @throws IncorrectFormatException
	 * @throws ParsingErrorException
	 */
	public byte[] loadBytes(File sourceFile) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException
	{
		if (!loaded) return readBytesFromFile(sourceFile);
		else return null;
	}

	private byte[] readBytesFromFile(File sourceFile)
	{
		this.sourceFile = sourceFile;
		File file = basePath != null ? new File(basePath) : sourceFile;

		baseName = ExtensionHelper.getBaseName(file.getName());

		this.baseDirectory = this.sourceFile.getParentFile();
		try
		{
			baseUrl = file.toURI().toURL();
		}
		catch(Exception e)
		{
			String errmsg = messages[2] + sourceFile;
			getOptions().warn(errmsg);
			loaded = true;
			return null;
		}

		try
		{
			InputStream in = openStream(this.sourceFile);

			int count = in.available();

			ByteArrayOutputStream out = new ByteArrayOutputStream(count);
			IOUtils.copy(in, out);
			in.close();
			byte[] bytes = out.toByteArray();
			ByteArrayInputStream aIs = new ByteArrayInputStream(bytes);
			CacheReader cReader = new CacheReader(aIs);

			onBeginParse();
			BaseState parser = parseStream(cReader);

			if(header != null)
			{
				//Store the loaded bytes
				header.data = bytes;
				parser.attachHeader(header);
			}

			cReader.close();
			if(parser == null) bytes = null;

			loaded = true;
			return bytes;
		}
		catch(Exception e)
		{
			String errmsg = messages[8];
			int count;
			if (this instanceof TreeLoader)
			{
				TreeLoader tldr = (TreeLoader)this;
				count = tldr.getLoadedCount();
			}
			else
				count = -1;

			errmsg = (errmsg + (count != -1? (messages[18] + count + messages[21] ) : ""))
					+ sourceFile;
			getOptions().warn(errmsg);
			getOptions().reportError(e);

			loaded = true;
			return null;
		}

	}

	public BaseState parseStream(CacheReader reader) throws Exception
	{
		return null;
	}

	// *********************************************
	// Progress status
	// *********************************************

	/**
	 * Sets the listener notified of parsing progress. A null listener restores the default one.
	 * @param listener
	 */
	public void setProgressListener(BiConsumer<Long, Long> listener)
	{
		if(listener != null)
		{
			this.progressListener = listener;
		}
		else
		{
			this.progressListener = defaultProgressListener;
		}
	}

	/**
	 * Fires an event if listener property has been set
	 * @param progress progress
	 * @param total total value for package load
	 */
	public void notifyProgress(Long progress, Long total)
	{
		if(progressListener != null)
		{
			progressListener.accept(progress, total);
		}
	}

	static
	{
		int offset = 0;
		String[] strings = new String[33];
		String lines = "";
		int fence = lines.length();
		int step = '\u0006';
		setSharedStrings(null);
		int seed = 82;
		boolean lastPart = false;
		int position = -1;
		while(true)
		{
			position++;
			char[] chars = lines.substring(position, position + step).toCharArray();
			int index = 0;
			// each character is masked with the seed and a key repeating every 7 characters
			do
			{
				int key;
				switch(index % 7)
				{
					case 0:
						key = 43;
						break;
					case 1:
						key = 111;
						break;
					case 2:
						key = 62;
						break;
					case 3:
						key = 126;
						break;
					case 4:
						key = 48;
						break;
					case 5:
						key = 26;
						break;
					default:
						key = 99;
						break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ key));
				index++;
			}
			while(index < chars.length);
			strings[offset++] = new String(chars).intern();
			position += step;
			if(position < fence)
			{
				step = lines.charAt(position);
				continue;
			}
			if(lastPart)
			{
				break;
			}
			// the remaining strings follow in a second block with another seed
			lines = "";
			fence = lines.length();
			step = '\u0012';
			position = -1;
			seed = 12;
			lastPart = true;
		}

		messages = strings;
		sourceLabel = AbstractSceneLoader.messages[25];
		defaultProgressListener = (progress, total) -> {};
	}

	private static String[] sharedStrings;
	public static void setSharedStrings(String[] strings)
	{
		sharedStrings = strings;
	}
	public static String[] getSharedStrings()
	{
		return  sharedStrings;
	}

	private static final String[] messages;

}
