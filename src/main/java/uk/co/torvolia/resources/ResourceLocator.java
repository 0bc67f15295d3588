package uk.co.torvolia.resources;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * Locate resources from various locations.
 *
 */
public class ResourceLocator {
    
    /**
     * Debug output records which stream, if any, each lookup returned.
     */
    private static Logger log = Logger.getLogger(ResourceLocator.class);

    /**
     * Find items anywhere we can think of...
     * 
     * @param resourcePath The resource path.
     * @return InputStream The InputStream we found.
     */
    public static InputStream openResource(String resourcePath) {
        // Stays null when no source has the path, and null is what the caller gets back.
        InputStream inputStream = null;

        // First try the current directory
        try {
            // A relative path resolves against the working directory, so a file there shadows any
            // classpath resource with the same name.
            inputStream = new FileInputStream(new File(resourcePath));
        } catch (FileNotFoundException e) {
            // Do nothing...
        }

        // Now try the context classloader
        if (inputStream == null) {
            // The order matters: the first loader that finds the path wins, and later loaders are
            // not asked.
            inputStream = Thread.currentThread().getContextClassLoader()
                    .getResourceAsStream(resourcePath);
        }

        // Now try the static classloader
        if (inputStream == null) {
            inputStream = ResourceLocator.class.getClassLoader()
                    .getResourceAsStream(resourcePath);
        }

        // Now try the system classloader
        if (inputStream == null) {
            inputStream = ClassLoader.getSystemClassLoader()
                    .getResourceAsStream(resourcePath);
        }

        log.debug("findResourceAsStream() result = " + inputStream);

        // The caller owns the returned stream and must close it.
        return inputStream;
    }

    /**
     * @param name The directory name
     * @return The directory under home, created if necessary.
     */
    public static File getHomeSubdirectory(String name) {
        String userHome = System.getProperty("user.home");
        if (userHome == null) {
            throw new IllegalStateException("user.home is null");
        }
        File homeDir = new File(userHome);
        // Only this one directory is created, so its parent must already exist. A failed creation
        // throws with the path as the message.
        File subdirectory = new File(homeDir, name);
        if (!subdirectory.exists()) {
            if (!subdirectory.mkdir()) {
                throw new IllegalStateException(subdirectory.toString());
            }
        }
        return subdirectory;
    }
}
