package uk.co.torvolia.resources;

import java.io.File;

/**
 * Abbreviate a file path intelligently, e.g. :
 *
 * <br />xxxxx/foo/some/directory/fi.../bar.js
 * 
 */
public final class PathAbbreviator {

    private static String ellipsis = "...";
    
    /**
     * @param path The string to abbreviate.
     * @return The abbreviated string.
     */
    public static String abbreviate(String path, int maxLength) {
        int lastSlash = path.lastIndexOf(File.separator);
        String out;
        int l = path.length();
        
        // With a limit of 100, a 150-character path whose last separator is at index 140 keeps 97
        // characters, adds the ellipsis, then adds the final 10 characters: 110 in total. When the
        // last separator comes before the limit, the path is only cut: 97 characters and the
        // ellipsis.
        if (l > maxLength) {
            out = path.substring(0, maxLength - ellipsis.length()) + ellipsis + 
            (lastSlash < maxLength ? "" : path.substring(lastSlash, l));
        } else {
            out = path;
        }
        
        return out;
    }

}
