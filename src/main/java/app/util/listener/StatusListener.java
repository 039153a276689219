/*
 * Callbacks for open and close events and for a rated message.
 */
package app.util.listener;

import org.jetbrains.annotations.NotNull;

public interface StatusListener {
    void onOpen();

    void onClose();

    void onMessage(
            int rating,
            @NotNull String message);
}
