package com.cylaria.qcr.view.statuslayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the status layouts that are in use so that a closing screen can let go of them.
 */
public class StatusLayoutManager {
    private static final StatusLayoutManager instance = new StatusLayoutManager();
    private final List<StatusLayout> layouts = new ArrayList<>();

    public static StatusLayoutManager getInstance() {
        return instance;
    }

    void add(StatusLayout layout) {
        layouts.add(layout);
    }

    public void release() {
        for (StatusLayout layout : layouts) {
            layout.release();
        }
        layouts.clear();
    }
}
