package com.privifen.thinkboard.thinkboardplayer.sonic;

/**
 * Custom exception definition
 */
public class SonicPlayerException extends Exception {

    /**
     * Default constructor
     */
    public SonicPlayerException() {
    }

    /**
     * Constructor with error message
     *
     * @param message error message
     */
    public SonicPlayerException(String message) {
        // Checked exception, so callers must catch or declare it.
        super(message);
    }

    /**
     * Constructor with error message and root cause
     *
     * @param message error message
     * @param cause   root cause
     */
    public SonicPlayerException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Wraps a cause without a separate message; Throwable then derives the message from the
     * cause's toString, or leaves it null when the cause is null.
     */
    public SonicPlayerException(Throwable cause) {
        super(cause);
    }
}
