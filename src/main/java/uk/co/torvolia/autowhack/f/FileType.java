package uk.co.torvolia.autowhack.f;

import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.IOFileFilter;

/**
 * 
 * 
 * Enum for identifying the type of file.
 *
 */
public enum FileType 
{
	/** JavaScript type file */
	JS("js", FileFilterUtils.suffixFileFilter(".js")),
	
	/** CSS type file */
	CSS("css", FileFilterUtils.suffixFileFilter(".css"));

	/** Field for storing the file filter */
	private IOFileFilter filter;
	/** Field for storing whether the file is CSS or JavaScript */
	private String extension;

	/**
	 * Constructor for FileType.
	 * 
	 * @param fileExtension
	 *            JS or CSS
	 * @param fileFilter
	 *            Filter for which files to include based on file extension.
	 */
	private FileType(String fileExtension, IOFileFilter fileFilter) {
		// The extension has no leading dot, unlike the filter suffix, so fromExtension expects
		// "js" or "css".
		this.extension = fileExtension;
		this.filter = fileFilter;
	}

	/**
	 * Getter for the current file filter - this determines which files are
	 * included when generating the JS or CSS output.
	 * 
	 * @return How the files are filtered
	 */
	public final IOFileFilter getFilter() {
		// Every caller shares the same filter instance.
		return this.filter;
	}

	/**
	 * Getter for the file extension.
	 * 
	 * @return JavaScript (js) or Cascading StyleSheet (css)
	 */
	public final String getExtension() {
		return this.extension;
	}

	/**
	 * Looks up the FileType for a file extension.
	 * 
	 * @param fileExtension
	 *            The extension (js or css).
	 * @return The matching FileType, or null if none matches
	 */
	public static FileType fromExtension(final String fileExtension) {
		for (FileType ft : FileType.values()) {
			// Matching is exact and case-sensitive, so "JS" or ".js" gives null. A null argument
			// also gives null.
			if (ft.extension.equals(fileExtension)) {
				return ft;
			}
		}
		return null;
	}
	
	  
	
}
