/*
 * Queued task that tells the controller to compress immediately, reaching it through the
 * listener's window.
 */
package uk.co.torvolia.autowhack.ui;

final class CompressRunnable implements Runnable {
    private CompressNowListener listener;

    CompressRunnable(CompressNowListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.window.controller.compressNow();
    }
}
