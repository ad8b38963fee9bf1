/*
 * Keeps a linear undo/redo history of snapshots, where current points at the present one and -1
 * means empty.
 */
package com.jallenex.loginode.editor;

import java.util.ArrayList;

public class HistoryStore<Stored> {
    private ArrayList<Stored> list = new ArrayList<>();
    private int current = -1;

    public boolean hasUndo() {
        // The first entry is the base state and cannot be undone.
        return current > 0;
    }

    public boolean hasRedo() {
        return current + 1 < list.size();
    }

    public void add(Stored object) {
        // Adding drops every redo entry: after A, B, C and one undo, adding D leaves A, B, D.
        while (list.size() > current + 1) {
            list.remove(list.size() - 1);
        }

        list.add(object);
        current++;
    }

    public Stored undo() {
        if (current == 0) {
            throw new RuntimeException("Tried to call undo on an empty HistoryStore.");
        }

        return list.get(--current);
    }

    public Stored redo() {
        if (current + 1 == list.size()) {
            throw new RuntimeException("Tried to call redo on a HistoryStore with no more objects.");
        }

        return list.get(++current);
    }
}
