/*
 * Supplies a list of twelve filter entries, starting with None, each with full alpha and no
 * thumbnail.
 */
package com.bramerel.photopdfscanner.util;

import com.bramerel.photopdfscanner.model.FilterItem;

import java.util.ArrayList;

public final class FilterFactory {

    /**
     * Builds a new list and new items on each call, so callers can set thumbnails or alpha without
     * affecting lists returned earlier.
     */
    public static ArrayList<FilterItem> getFilters() {

        ArrayList<FilterItem> arrayList = new ArrayList<>();
        arrayList.add(new FilterItem("None"));
        arrayList.add(new FilterItem("Ansel"));
        arrayList.add(new FilterItem("B&W"));
        arrayList.add(new FilterItem("Cyano"));
        arrayList.add(new FilterItem("Georgia"));
        arrayList.add(new FilterItem("HDR"));
        arrayList.add(new FilterItem("Instafix"));
        arrayList.add(new FilterItem("Retro"));
        arrayList.add(new FilterItem("Sahara"));
        arrayList.add(new FilterItem("Sepia"));
        arrayList.add(new FilterItem("Testino"));
        arrayList.add(new FilterItem("XPro"));

        return arrayList;
    }

}
