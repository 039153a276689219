package app.util.listener;

import org.jetbrains.annotations.NotNull;

public interface StatusListener {
    void onOpen();

    void onClose();

    void onMessage(
            int accepted,
            @NotNull String message);
}
