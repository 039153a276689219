package app.util.listener;

import h.b.a.d_2;

public interface StatusListener {
    void onOpen();

    void onClose();

    void onMessage(
            int accepted,
            @d_2 String message);
}
