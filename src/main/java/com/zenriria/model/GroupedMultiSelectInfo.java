package com.zenriria.model;

import java.util.HashMap;

/**
 * This class stores an HashMap of {@link MediaSelection} objects.
 * It means that we have a main object with a list of several groups of
 * selections, if needed.
 */
public class GroupedMultiSelectInfo extends MultiSelectInfo {

    // Groups of Selections
    private HashMap<String, MediaSelection> selections;

    /**
     * @param selections the selections to set
     */
    public void setSelections(HashMap<String, MediaSelection> selections) {
        this.selections = selections;
    }

    /**
     * Merges ids from every group into a new map; a path in several groups keeps the title from
     * whichever group comes last.
     */
    @Override
    public HashMap<String, String> getSelectedIds() {
        HashMap<String, String> allMediaIds = new HashMap<String, String>();
        for (MediaSelection selection : getSelections().values()) {
            allMediaIds.putAll(selection.getSelectedIds());
        }
        return allMediaIds;
    }

    /**
     * This getter shouldn't return NULL. If the {@link #selections} object is
     * NULL, create a new one and return it.
     *
     * @return the selections
     */
    public HashMap<String, MediaSelection> getSelections() {
        // Created lazily so getSelectedIds can iterate without a null check.
        if (selections == null) {
            selections = new HashMap<String, MediaSelection>();
        }
        return selections;
    }
}
