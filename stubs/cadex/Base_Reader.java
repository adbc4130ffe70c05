// Stand-in for the CAD data-exchange SDK (cadex), not the real library: it holds model data and reads no file.
package cadex;

/** A file format reader. The stand-in reads no format: every file is answered as unreadable. */
public abstract class Base_Reader {
	private Base_ProgressStatus progressStatus;

	public void SetProgressStatus(Base_ProgressStatus status) {
		// Stored only; never reported to, unlike the library.
		progressStatus = status;
	}

	/** @return always {@code false}: the file could not be read */
	public boolean ReadFile(Base_UTF16String fileName) {
		return false;
	}

	/** @return always {@code false}: nothing was read to transfer into the model */
	public boolean Transfer(ModelData_Model model) {
		return false;
	}
}
