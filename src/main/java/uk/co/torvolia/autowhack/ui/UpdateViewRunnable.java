/*
 * Copies the controller's current state into the window's widgets on the UI thread. This covers
 * shortened paths, which of Start and Stop is enabled, size statistics and the status message.
 */
package uk.co.torvolia.autowhack.ui;

import uk.co.torvolia.resources.PathAbbreviator;

final class UpdateViewRunnable implements Runnable {
    private MainWindow window;

    UpdateViewRunnable(MainWindow window) {
        this.window = window;
    }

    @Override
    public final void run() {
        window.directoryValueLabel.setText(PathAbbreviator.abbreviate(window.controller.getRootDirectory().getPath(), 100));
        window.outputValueLabel.setText(PathAbbreviator.abbreviate(window.controller.getOutputFilename(), 100));

        // Exactly one of Start and Stop is enabled, depending on whether monitoring is running.
        window.startButton.setEnabled(!window.controller.isMonitoring());
        window.stopButton.setEnabled(window.controller.isMonitoring());

        float compressedSize = window.controller.getCompressedSize();
        float rawSize = window.controller.getOutputSize();
        float ratio = 0f;

        // The ratio stays 0 unless both sizes are positive, which avoids dividing by zero. For
        // example, 300 compressed over 1200 gives 25.0%.
        if (compressedSize > 0f && rawSize > 0f) {
            ratio = (compressedSize / rawSize) * 100;
        }

        window.statsLabel.setText(
                "Files found: " + window.controller.getFileCount()
                        + "\nUncompressed size: " + (int) rawSize + " bytes"
                        + "\nCompressed Size: " + (int) compressedSize + " bytes "
                        + "\nCompression ratio: " + ratio + "%"
        );

        window.statusLabel.setText(window.controller.getState().getMessage());
    }
}
