// Part of the stand-in for the map SDK (renderer and its POI/route services), written for this project.
package com.sydedex.mapapi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The places found by a search, in pages of ten.
 */
public class PoiPagedResult
{
    private static final int PAGE_SIZE = 10;

    private final List<PoiItem> items;

    PoiPagedResult(List<PoiItem> items)
    {
        this.items = new ArrayList<PoiItem>(items);
    }

    /** Number of pages; at least 1, so an empty result has one empty page. */
    public int getPageCount()
    {
        return Math.max(1, (items.size() + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    /** The places on a page, counted from 1; empty for a page past the end. */
    public List<PoiItem> getPage(int pageNumber) throws IOException
    {
        int from = Math.min(items.size(), (pageNumber - 1) * PAGE_SIZE);
        int to = Math.min(items.size(), from + PAGE_SIZE);
        return new ArrayList<PoiItem>(items.subList(from, to));
    }
}
