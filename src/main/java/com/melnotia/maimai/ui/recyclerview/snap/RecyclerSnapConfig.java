package com.melnotia.maimai.ui.recyclerview.snap;

/**
 * Types shared by the snap helpers.
 */
public class RecyclerSnapConfig {

    private RecyclerSnapConfig() {
    }

    /**
     * Told the adapter position of the item a list has snapped to, once it comes to rest.
     */
    public interface SnapListener {
        void onSnap(int position);
    }
}
