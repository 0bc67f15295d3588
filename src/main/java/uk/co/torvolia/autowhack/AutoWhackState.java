package uk.co.torvolia.autowhack;

/**
 * Possible states for autowhack.
 * 
 */
public enum AutoWhackState {
    READY("Ready."),
    SCANNING("Scanning..."),
    CONCATENATING("Concatenating..."),
    COMPRESSING("Compressing..."),
    SLEEPING("Zzzzz...");

    /**
     * Each state carries its own status text. AutoWhack.onStatus records which state is current.
     */
    private String message;

    /**
     * @param message The status message to attribute to this type.
     */
    private AutoWhackState(String message) {
        this.message = message;
    }

    /**
     * @return message The message.
     */
    public final String getMessage() {
        return message;
    }
}
