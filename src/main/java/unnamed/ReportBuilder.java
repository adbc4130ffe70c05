/*
 * Fills a text template loaded from the application package with two project labels, a date line
 * and up to three images, then writes the result into a work directory under the project's base
 * directory. The constructor resolves the directories and calls initialize, which caches the date
 * text, three image paths resolved against the output directory, and both labels. export reads
 * only these cached values, not inputPath, templatePath or assetPath. embedImage copies each image
 * into the output directory and puts its file name in place of a numbered placeholder, reporting
 * progress through a ProgressListener3.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable2;
import app.resource.Context;
import app.resource.LocationType;
import app.resource.ResourceRef;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

/**
 * Assembles project data into a report.
 * The template is loaded from the application package, the project labels, the survey date and
 * a number of project images are filled in, and the result is written to the project's work directory.
 **/

public class ReportBuilder{
	// the strings are stored XOR-encoded in length-prefixed blocks
	private static final String[] strings;

	static{
		// This block must run before basePrefix, outputFileName and dateFormatter, which index
		// strings, because static initialisers run in textual order.
		final String[] decoded = new String[23];
		// The first call returns the next free index, so the second block keeps filling the same
		// array where the first one stopped.
		final int count = decodeBlock("", 27, 28, decoded, 0);
		decodeBlock("", 39, 92, decoded, count);
		strings = decoded;
	}

	public ReportBuilder(@NonNull ProjectReader reportSource){

		this.inputPath = Paths.get(strings[7]);
		this.templatePath = Paths.get(strings[12]);
		this.assetPath = Paths.get(strings[4]);

		this.reportSource = Objects.requireNonNull(reportSource);

		// workDir and outputDir are set before initialize because the resolve methods it calls
		// read outputDir.
		workDir = this.reportSource.getBaseDir().resolve(strings[1]);
		outputDir = workDir.resolve(strings[5]);
		initialize();
	}


	private void initialize(){
		this.dateText = dateFormatter.toString();

		// These are snapshots taken once; later changes to the public path fields do not reach
		// them.
		inputResolved = resolveInputPath();
		templateResolved = resolveTemplatePath();
		assetResolved = resolveAssetPath();

		primaryLabel = reportSource.getPrimaryLabel();
		secondaryLabel = reportSource.getSecondaryLabel();
	}

	/**
	 * Both names take the file-name suffix from ReportWriter.FILE_NAME_FORMAT; export loads the
	 * template under basePrefix and writes the report as outputFileName.
	 */
	public static final String basePrefix = strings[3] + ReportWriter.FILE_NAME_FORMAT.getSuffix();
	public static final String outputFileName = strings[6] + ReportWriter.FILE_NAME_FORMAT.getSuffix();

	@NonNull
	protected final ProjectReader reportSource;

	public Path inputPath;
	public Path templatePath;
	public Path assetPath;

	public Path inputResolved;
	public Path templateResolved;
	public Path assetResolved;

	private Path workDir;
	private Path outputDir;

	public String primaryLabel;
	public String secondaryLabel;
	public String dateText;

	/**
	 * Shared by every instance; its toString result becomes dateText.
	 */
	public static final Messages dateFormatter = new Messages(strings[19]);

	public Path resolveAssetPath(){
		return outputDir.resolve(assetPath);
	}

	public Path resolveTemplatePath(){
		return outputDir.resolve(templatePath);
	}

	public Path resolveInputPath(){
		return outputDir.resolve(inputPath);
	}


	/**
	 * Runs generation.
	 * Creates the destination file, if possible.
	 *
	 * @return true if the report was written
	 **/

	protected boolean export(){
		final ProgressListener3 progressListener = ProgressFactory.create(strings[0] + reportSource.getName());
		final Path templatePath = Paths.get(basePrefix);
		final ResourceRef resource = ResourceRef.of(LocationType.APP_PACKAGE, templatePath);
		final String requestedTemplate = Context.DEFAULT.load(resource).value();

		// A template with no value is logged and export returns false before any file is written.
		if(requestedTemplate == null){
			Log.logger.error(strings[9] + templatePath);
			return false;
		}

		// The banner sizes fix the height at 70 and pass width 0, while the last image fixes width
		// 1200 and passes height 0.
		final Dimension sizeFromPath = new Dimension(0, 70);
		final int idBanner1 = 0;

		// Order: image 0 from templateResolved, labels, date line, image 3 from inputResolved,
		// image 4 from assetResolved.
		String result = requestedTemplate;
		result = embedImage(progressListener, result, templateResolved, idBanner1, sizeFromPath);
		result = result.replace(strings[18], primaryLabel + strings[14] + secondaryLabel);

		// Empty labels or dates only produce warnings; the placeholders are still replaced with
		// the empty text.
		if(primaryLabel.isEmpty() || secondaryLabel.isEmpty()){
			progressListener.warn(strings[21]);
		}
		final String durationBase = PathUtils.toText(reportSource.get(ProjectField.DATE_SURVEY));

		if(dateText.isEmpty() || durationBase.isEmpty()){
			progressListener.warn(strings[8]);
		}

		final int idBanner2 = 3;
		final Dimension baseSize = new Dimension(0, 70);
		result = result.replace(strings[10], dateText + strings[15] + durationBase);
		result = embedImage(progressListener, result, inputResolved, idBanner2, baseSize);

		final int disabledImageId = 4;
		final Dimension widescreen_1920x1080 = new Dimension(1200, 0);
		// Only this call uses id 4, equal to IMG, so only this image's final size fills the width
		// and height placeholders.
		result = embedImage(progressListener, result, assetResolved, disabledImageId, widescreen_1920x1080);


		//assembly done

		if(result.contains("") || result.contains("")){
			progressListener.fail(strings[11]);
			return false;
		}

		Path targetPath = workDir.resolve(outputFileName);

		// try-with-resources closes the stream; a file that cannot be opened is logged, reported
		// through error, and returns false without calling finish.
		try(PrintStream out = new PrintStream(new FileOutputStream(targetPath.toFile()))){
			out.print(result);
		}catch(FileNotFoundException e){
			Log.logger.error(Log.format(e));
			progressListener.error(strings[20] + targetPath);
			return false;
		}

		// On success the listener gets 100 percent with no message, then finish, then the main
		// view is refreshed if an application instance exists.
		progressListener.accept(100F, null);
		progressListener.finish();

		refreshView();
		return true;
	}

	private void refreshView(){
		final Application2 instance = Application2.getInstance();

		if(instance != null)
			instance.getMainView().refresh();
	}


	/**
	 * Embeds an image.
	 * Copies the (optionally scaled) image next to the report and replaces its placeholder in the text.
	 *
	 * @param source
	 * 		a path to the image; any other value leaves the text unchanged
	 **/

	public String embedImage(ProgressListener3 tracker, String text, Object source, int id, @Nullable2 Dimension desiredSize){
		// finalDims holds the scaled image's size when the file exists, otherwise 70 by 70.
		Dimension finalDims;
		if(source instanceof Path){
			final Path path = (Path)source;

			final File inputResolved = path.toFile();
			// The copy keeps the source's file name, so two sources with the same name write to
			// the same file in outputDir.
			final String fileId = inputResolved.getName();
			if(inputResolved.exists()){
				//load and scale image
				BufferedImage loadedImage = ImageIo.read(inputResolved);
				if(desiredSize != null)
					loadedImage = ImageIo.scale(loadedImage, desiredSize);

				//send it to target
				final File outputResolved = outputDir.resolve(fileId).toFile();
				ImageIo.write(loadedImage, outputResolved);
				tracker.info(String.format(strings[22], inputResolved, outputResolved.toString()));
				finalDims = new Dimension(loadedImage.getWidth(), loadedImage.getHeight());
			}else{
				//failure
				tracker.warn(strings[13] + inputResolved);
				finalDims = new Dimension(70, 70);
			}
			// The numbered placeholder gets the bare file name even when the source file was
			// missing.
			text = text.replace(String.format(strings[2], id), fileId);

			// Example: id 4 with a scaled image of 1200 by 675 sets the width placeholder to 1200
			// and the height placeholder to 675; other ids leave them untouched.
			if(id == IMG){
				text = text.replace(strings[17], Integer.toString(finalDims.width))
						.replace(strings[16], Integer.toString(finalDims.height));
			}
		}


		// A source that is not a Path returns the text unchanged and sends no progress message.
		return text;
	}

	private static final int IMG = 4;

	/**
	 * The first string is firstLength chars long; each later one is preceded by one char holding
	 * its length. Each char is XORed with key ^ mask(i % 7), with i restarting at zero for every
	 * string. Returns the index after the last string stored.
	 */
	private static int decodeBlock(String block, int firstLength, int key, String[] target, int index){
		int length = firstLength;
		int pos = 0;
		while(true){
			final char[] chars = block.substring(pos, pos + length).toCharArray();
			for(int i = 0; i < chars.length; i++)
				chars[i] = (char)(chars[i] ^ (key ^ mask(i % 7)));
			target[index++] = new String(chars).intern();
			pos += length;
			if(pos >= block.length())
				return index;
			// Example: firstLength 2 and a five-char block give chars 0 to 1 as the first string,
			// char 2 as length 2, and chars 3 to 4 as the second string.
			length = block.charAt(pos++);
		}
	}

	private static int mask(int index){
		switch(index){
			case 0:
				return 110;
			case 1:
				return 33;
			case 2:
				return 88;
			case 3:
				return 73;
			case 4:
				return 85;
			case 5:
				return 103;
			default:
				return 39;
		}
	}
}
