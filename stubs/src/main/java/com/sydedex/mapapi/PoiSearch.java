// Part of the stand-in for the map SDK (renderer and its POI/route services), written for this project.
package com.sydedex.mapapi;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Searches the places listed in the bundled poi.txt (one place a line, tab separated: city code,
 * id, title, address, latitude, longitude in degrees; lines starting with # are comments).
 */
public class PoiSearch
{
    /** What to look for: a keyword in the title and a city code; the app passes no category. */
    public static class Query
    {
        private final String keyword;
        private final String cityCode;

        public Query(String keyword, String category, String cityCode)
        {
            this.keyword = keyword == null ? "" : keyword;
            this.cityCode = cityCode;
        }
    }

    private final Query query;

    public PoiSearch(Context context, Query query)
    {
        this.query = query;
    }

    /**
     * Places in the query's city whose title contains the keyword, ignoring case, in file order.
     */
    public PoiPagedResult searchPOI() throws IOException
    {
        InputStream in = PoiSearch.class.getResourceAsStream("poi.txt");
        if (in == null)
        {
            throw new IOException("poi.txt not found");
        }
        String keyword = query.keyword.toLowerCase(Locale.ROOT);
        List<PoiItem> found = new ArrayList<PoiItem>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        try
        {
            String line;
            int lineNumber = 0;
            while ((line = reader.readLine()) != null)
            {
                lineNumber++;
                if (line.trim().length() == 0 || line.startsWith("#"))
                {
                    continue;
                }
                String[] fields = line.split("\t");
                if (fields.length != 6)
                {
                    throw new IOException("poi.txt line " + lineNumber + ": expected 6 fields, found " + fields.length);
                }
                String title = fields[2];
                String address = fields[3];
                if (!fields[0].equals(query.cityCode) || !title.toLowerCase(Locale.ROOT).contains(keyword))
                {
                    continue;
                }
                GeoPoint point;
                try
                {
                    point = new GeoPoint(Double.parseDouble(fields[4]), Double.parseDouble(fields[5]), true);
                }
                catch (NumberFormatException e)
                {
                    throw new IOException("poi.txt line " + lineNumber + ": bad coordinates", e);
                }
                found.add(new PoiItem(point, title, address));
            }
        }
        finally
        {
            reader.close();
        }
        return new PoiPagedResult(found);
    }
}
