package uk.co.torvolia.autowhack.e;

import org.mozilla.javascript.ErrorReporter;
import org.mozilla.javascript.EvaluatorException;

/**
 * 
 * ConsoleErrorReporter report any errors to console (system.out)
 * 
 * 
 */
public final class ConsoleErrorReporter implements ErrorReporter {
	/**
	 * Report an error raised by the YUI compiler.
	 * 
	 * @param message
	 *            Error content.
	 * @param sourceName
	 *            Filename (or similar) causing error.
	 * @param line
	 *            Line number where the error occured 
	 * @param lineSource
	 *            Character stream where the error occured
	 * @param lineOffset
	 *            Column position of the error
	 */
	@Override
	public final void error(String message, String sourceName, int line,
			String lineSource, int lineOffset) {
		// Fields follow the ERROR prefix with no space before the message, then are
		// space-separated: source, line, line text, column.
		System.out.println("ERROR" + message + " " + sourceName + " " + line
				+ " " + lineSource + " " + lineOffset);
	}

	/**
	 * Runtime error report should be reported, fatal error with YUI compiler issues.
	 * 
	 * @param message
	 *            Error content.
	 * @param sourceName
	 *            Filename (or similar) causing error
	 * @param line
	 *            Line number where the error occured 
	 * @param lineSource
	 *            Character stream where the error occured
	 * @param lineOffset
	 *            Column position of the error
	 */
	@Override
	public final EvaluatorException runtimeError(String message,
			String sourceName, int line, String lineSource, int lineOffset) {
		// Unlike error(), this prints no ERROR prefix.
		System.out.println(message + " " + sourceName + " " + line + " "
				+ lineSource + " " + lineOffset);
		// The exception is returned, not thrown. Rhino throws it, and AssetCompressor catches it
		// as EvaluatorException.
		return new EvaluatorException(message);
	}

	/**
	 * Warnings are ignored.
	 * 
	 * @param message
	 *            Warning content.
	 * @param sourceName
	 *            Filename (or similar) causing warning
	 * @param line
	 *            Line number where the warning occured 
	 * @param lineSource
	 *            Character stream where the warning occured
	 * @param lineOffset
	 *            Column position of the warning
	 */
	@Override
	public final void warning(String message, String sourceName, int line,
			String lineSource, int lineOffset) {
	}

}
