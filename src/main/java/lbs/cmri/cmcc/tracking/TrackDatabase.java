/*
 * Stores a phone's GPS track and related app data in a local SQLite database, and exports the
 * day's track as KML. getInstance creates the single helper and sets the static database handle
 * and Context that the static methods use, so it must run before any other call. Track points get
 * a GMT+8 timestamp and are read back as a whole table, by day or since a given time. Daily
 * distances, users, Weibo accounts, track listings, downloads and two special POIs each live in
 * their own table. buildKml turns a list of locations into KML text, which the export methods
 * write to a timestamped file on external storage.
 */
package lbs.cmri.cmcc.tracking;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.os.Environment;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * SQLiteOpenHelper whose data methods are all static and work through the shared static handle,
 * not through the instance. The instance is used only to open the database and to run the schema
 * checks.
 */
public class TrackDatabase extends SQLiteOpenHelper  

{  
  
    /**
     * Shared handle used by every static query. It stays null until getInstance or onCreate
     * assigns it, so calling a data method before getInstance throws a NullPointerException.
     */
    private static SQLiteDatabase database = null;  
  
    /**
     * Table names are concatenated straight into SQL text. trackTable rows hold TIME as
     * "yyyy-MM-dd HH:mm:ss" and distanceTable rows hold TIME as "yyyy-MM-dd", both in GMT+8, and
     * the day and date queries below depend on those layouts.
     */
    private static String trackTable = "tbTRACK"; 
    private static String distanceTable = "tbDISTANCE"; 
    private static String userTable = "tbUSER"; 
    private static String trackInfoTable = "tbTRACKINFO";
    private static String weiboTable="tbSINAWEIBO";
    private static String trackDownloadTable ="tbTRACKDOWNLOAD";
    private static String poiTable="tbFAVORITEPOI";
    /**
     * instance and appContext are set together in getInstance; getCurrentUser reads appContext to
     * get the subscriber id.
     */
    private static TrackDatabase instance = null;
    private static Context appContext=null;

    /**
     * Builds a KML document with one Placemark per location, in list order, all sharing the
     * normalPlacemark style. The header string, the placemark builder and the closing string are
     * joined at the end. A null or empty list returns null, so callers check for points before
     * calling.
     */
    public static String buildKml(ArrayList<Location> locations){
        if(locations!=null&&locations.size()>0)
        {
            StringBuilder builder = new StringBuilder();
            String kml="<?xml version='1.0' encoding='UTF-8'?> \n\r";
            kml+="<kml> \n\r";
            kml+="<Document> \n\r";
            kml+="<name>KML File</name> \n\r";
            builder.append("<Folder>");
            builder.append("<Style id='normalPlacemark'> <IconStyle><scale>0.4</scale> <Icon> <href>d:/lbs/red-stars.png</href> </Icon>  </IconStyle></Style>");
            for(int i=0;i<locations.size();i++)
            {
                builder.append("<Placemark> \n\r");
                builder.append("<styleUrl>#normalPlacemark</styleUrl> \n\r");
                builder.append("<Point> \n\r");
                // KML puts longitude before latitude, so a location at latitude 1.5 and longitude
                // 2.25 becomes "<coordinates>2.25,1.5 </coordinates>".
                builder.append("<coordinates>"+String.valueOf(locations.get(i).getLongitude())+","+String.valueOf(locations.get(i).getLatitude())+" </coordinates> \n\r");
                builder.append("</Point> \n\r");
                builder.append("</Placemark>\n\r");
            }
            // These closing tags match the Folder, Document and kml elements opened above, in
            // reverse order.
            String xml="";
            xml+=" </Folder> \n\r";
            xml+=" </Document> \n\r";
            xml+=" </kml> \n\r";

            xml=kml+builder.toString()+xml;
            return xml;
        }
        else
        {
            return null;
        }
    }

    /**
     * Reads every stored point in table order, with no filter; an empty table gives an empty list.
     * Only latitude, longitude, altitude and accuracy are restored, not TIME. Values pass through
     * getFloat, so they come back at float precision.
     */
    public static ArrayList loadTrackLocations()
    {
        ArrayList locations=null;
        locations = new ArrayList<Location>();
        Cursor cursor = database.query(trackTable, null, null, null, null, null, null);
        if (cursor != null) 
        {
            // On an empty cursor, moveToFirst leaves it after the last row, so the loop body never
            // runs.
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) 
            {
                Location location = new Location("TrackData");
                location.setLatitude(cursor.getFloat(cursor.getColumnIndex("LATITUDE")));
                location.setLongitude(cursor.getFloat(cursor.getColumnIndex("LONGITUDE")));
                location.setAltitude(cursor.getFloat(cursor.getColumnIndex("ALTITUDE")));
                location.setAccuracy(cursor.getFloat(cursor.getColumnIndex("ACCURACY")));
                locations.add(location);
                cursor.moveToNext();
            }
            cursor.close();// 将结果集游标关闭，防止内存溢出
            return locations;
        }
        return null;
    }
	
    /**
     * The column mapping below mirrors insertTrackInfos: STARTLNG holds the start longitude,
     * USER_ID holds the item's type, DISCRIPTION holds the name and TIME holds the description.
     * Both methods must change together or round trips will swap fields.
     */
    public static ArrayList loadTrackInfos(int type)
    {
    	ArrayList trackInfos=null;
    	trackInfos = new ArrayList<TrackItem>();
        // type is an int, so plain concatenation yields a clause such as "TYPE =3".
        String queryString = "TYPE =" + String.valueOf(type);
        Cursor cursor = database.query(trackInfoTable, null,queryString, null, null, null, null);
        if (cursor != null) 
        {
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) 
            {
                TrackItem trackInfo = new TrackItem();
                trackInfo.setTrackId(cursor.getInt(cursor.getColumnIndex("TRACK_ID")));
                trackInfo.setType(cursor.getInt(cursor.getColumnIndex("USER_ID")));
                trackInfo.setUrl(cursor.getString(cursor.getColumnIndex("KMLFILENAME")));
                trackInfo.setName(cursor.getString(cursor.getColumnIndex("DISCRIPTION")));
                trackInfo.setDescription(cursor.getString(cursor.getColumnIndex("TIME")));
                trackInfo.setCount(cursor.getInt(cursor.getColumnIndex("HOT")));
                // The coordinate columns are TEXT, so the doubles written by insertTrackInfos come
                // back as strings and are parsed here; a NULL column makes parseDouble throw
                // NullPointerException.
                trackInfo.setStartLongitude(Double.parseDouble(cursor.getString(cursor.getColumnIndex("STARTLNG"))));
                trackInfo.setStartLatitude(Double.parseDouble(cursor.getString(cursor.getColumnIndex("STARTLAT"))));
                trackInfo.setEndLongitude(Double.parseDouble(cursor.getString(cursor.getColumnIndex("ENDLNG"))));
                trackInfo.setEndLatitude(Double.parseDouble(cursor.getString(cursor.getColumnIndex("ENDLAT"))));
                trackInfos.add(trackInfo);
                cursor.moveToNext();
            }
            cursor.close();
            return trackInfos;
        }
        return null;
    }
    
    /**
     * Returns points whose TIME sorts after the given text. The argument must use the same
     * "yyyy-MM-dd HH:mm:ss" layout so that text order matches time order. A null or blank argument
     * returns null, not an empty list. The value is passed as a bound argument, not concatenated.
     */
    public static ArrayList loadTrackLocationsSince(String time) 
    {
        if (time == null || time.trim().equals(""))
        {
            return null;
        }
        ArrayList locations=null;
        locations = new ArrayList<Location>();
        String queryString = "TIME > ?";
        Cursor cursor = database.query(trackTable, null,queryString, new String[] { time }, null, null, null);
        if (cursor != null) 
        {
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) 
            {
                Location location = new Location("TrackData");
                location.setLatitude(cursor.getFloat(cursor.getColumnIndex("LATITUDE")));
                location.setLongitude(cursor.getFloat(cursor.getColumnIndex("LONGITUDE")));
                location.setAltitude(cursor.getFloat(cursor.getColumnIndex("ALTITUDE")));
                location.setAccuracy(cursor.getFloat(cursor.getColumnIndex("ACCURACY")));
                locations.add(location);
                cursor.moveToNext();
            }
            cursor.close();
            return locations;
        }
        return null;
    }

    /**
     * Builds the helper, opens the writable database, then creates whichever of several tables are
     * missing. This lets an existing database from an earlier schema gain new tables even though
     * onUpgrade does nothing. trackTable is not checked here; only onCreate creates it. Later
     * calls return the same instance while both instance and database are set.
     */
    public static TrackDatabase getInstance(Context context) 
    {
    	if (instance == null||database==null)
    	{
    	   synchronized(TrackDatabase.class)
            {
    			// instance is assigned before getWritableDatabase because opening a new database
    			// file runs onCreate, which calls instance.tableExists.
    			instance = new TrackDatabase(context);
    			// Kept for getCurrentUser, which needs a Context to read the subscriber id.
    			appContext=context;
    			// For a new database file this call runs onCreate, which also assigns the static
    			// handle.
    			database = instance.getWritableDatabase();
    			if (!instance.tableExists(distanceTable))
                {
                	database.execSQL("CREATE TABLE "+ distanceTable+" (  "+"TIME"+ " TEXT NOT NULL, "
            				+ "DISTANCE FLOAT NOT NULL);");
                }
    			if (!instance.tableExists(userTable))
                {
            		database.execSQL("CREATE TABLE "+ userTable+" (  "+"USER_ID"+ " INTEGER NOT NULL, "
            				+ "PASSWORD TEXT, "
            				+"IMSI TEXT, "
            				+ "NAME TEXT, "
            				+ "EMAIL TEXT" + " );");
                }
    			if (!instance.tableExists(trackInfoTable))
                {
                	database.execSQL("CREATE TABLE "+ trackInfoTable+" (  "+"TRACK_ID"+ " INTEGER NOT NULL,"+"USER_ID"+ " INTEGER NOT NULL, "
            				+ "KMLFILENAME TEXT,"
            				+"DISCRIPTION TEXT,"
            				+"JPGFILENAME TEXT,"
            				+"TIME  TEXT,"
            				+"HOT TEXT,"
            				+"STARTLNG TEXT, "
            				+"STARTLAT TEXT, "
            				+"ENDLNG TEXT,"
            				+"ENDLAT TEXT,"
            				+"TYPE INTEGER"
            				+ " );");
                }
    			if (!instance.tableExists(weiboTable))
                {
                	database.execSQL("CREATE TABLE "+ weiboTable+" (  "+"WEIBOUSERID"+ " TEXT NOT NULL,"+"USER_ID"+ " INTEGER, "
            				+ "PIN TEXT,"
            				+ "ACCESSTOKEN TEXT,"
            				+ "ACCESSTOKENKEY TEXT"
            				+ ");");           	
                }
    			if (!instance.tableExists(trackDownloadTable))
                {
                	database.execSQL("CREATE TABLE "+ trackDownloadTable+" (  "+"TRACK_ID"+ " INTEBER NOT NULL,"+"USER_ID"+ " INTEGER, "
            				+ "LOCALFILENAME TEXT,"
            				+ "TIME  TEXT"+
            				");");
                }
    			else
    			{
    				 // Rebuilds the table if its stored CREATE text contains "TRACKID" in any
    				 // case. The current schema spells TRACK_ID, and "track_id" does not contain
    				 // "trackid", so a table created by this code is left alone. An older table
    				 // with a TRACKID column is dropped with all its rows and recreated empty.
    				 if(instance.tableHasText(trackDownloadTable,"TRACKID"))
            		 {
    					 database.execSQL("DROP TABLE " + trackDownloadTable);
    					 database.execSQL("CREATE TABLE "+ trackDownloadTable+" (  "+"TRACK_ID"+ " INTEBER NOT NULL,"+"USER_ID"+ " INTEGER, "
                 				+ "LOCALFILENAME TEXT,"
                				+ "TIME  TEXT"+
                				");");
            		 } 
    			}
    			if (!instance.tableExists(poiTable))
                {
    				database.execSQL("CREATE TABLE "+ poiTable+" (  "+"POIID"+ " TEXT NOT NULL, "
                				+ "NAME TEXT NOT NULL,"
                				+ "LONGITUDE TEXT, "
                				+"LATITUDE TEXT, "
                				+"ADDRESS TEXT,"
                				+"DESCRIPTION TEXT,"
                				+"TYPE INTEGER"+ ");");
                }
            }      
        }
        return instance;
    }
    
    /**
     * Keeps at most one start POI: any earlier row of type homePlace is deleted first. insertPoi
     * stores poi.getZoom() as TYPE, so the caller must set zoom to homePlace or getStartPoi will
     * not find it.
     */
    public static void saveStartPoi(TrackSummary trackSummary) 
	{
    	TrackSummary oldPoi=loadPoi(AppConfig2.homePlace);
    	if(oldPoi!=null)
    	{
    		deletePoi(oldPoi);
    	}
    	insertPoi(trackSummary);
	}
    
    /**
     * Stores the value as today's total in GMT+8, replacing the old value rather than adding to
     * it, so callers pass the running total. The update path is taken only when getTodayDistance
     * returns more than 0. A row holding 0 reads the same as no row, so another row for the same
     * day is inserted. Always returns true.
     */
    public static boolean saveDistance(float distance)
    {
    	if (getTodayDistance()>0)
    	{
	    	Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
	        SimpleDateFormat myfmt = new SimpleDateFormat("yyyy-MM-dd");
	        myfmt.setTimeZone(cal.getTimeZone());
	        // The date has the same "yyyy-MM-dd" form used by the insert path and by
	        // getTodayDistance, so all three agree on which row is today's.
	        String queryString="TIME = '"+myfmt.format(cal.getTime())+"'";
	        String sql = "UPDATE " + distanceTable + " SET DISTANCE = "
            + String.valueOf(distance) + " WHERE "+queryString;
	        database.execSQL(sql);
    	}
        else
        {
   	        ContentValues values = new ContentValues();
   	        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
            SimpleDateFormat myfmt = new SimpleDateFormat("yyyy-MM-dd");
            myfmt.setTimeZone(cal.getTimeZone());
            String time = myfmt.format(cal.getTime());
            values.put("TIME", time);
            values.put("DISTANCE", distance);
            database.insert(distanceTable, null, values);
        }
        return true;
    }    
    
    /**
     * The timestamp comes from the current clock, not from the Location's own time, and has
     * one-second resolution. Only a positive row id counts as success.
     */
    public static boolean insertTrackPoint(Location location) 
    {
        // true succeed, false fail
        boolean result = false;
        if (location != null) 
        {
            ContentValues values = new ContentValues();
            // The zone is fixed at GMT+8 whatever the device zone is, so the day boundaries used
            // by loadTrackLocationsOfDay fall at midnight GMT+8.
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
            SimpleDateFormat myfmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            myfmt.setTimeZone(cal.getTimeZone());
            String time = myfmt.format(cal.getTime());
            values.put("TIME", time);
            values.put("LATITUDE", location.getLatitude());
            values.put("LONGITUDE", location.getLongitude());
            values.put("ALTITUDE", location.getAltitude());
            values.put("ACCURACY", location.getAccuracy());
           long code= database.insert(trackTable, null, values);
            if (code > 0) 
            {
                result = true;
            }
        }
        return result;
    }

    /**
     * Reads the CREATE statement SQLite keeps in SQLITE_MASTER for the table and checks whether it
     * contains the text, ignoring case. A missing table, null arguments or any exception all give
     * false.
     */
    private boolean tableHasText(String tableName, String text) {
        boolean found = false;
        if (tableName == null || text == null) {
            return found;
        }
        SQLiteDatabase db;
        try {
            db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT SQL FROM SQLITE_MASTER "
                    + " WHERE TYPE ='table' and NAME ='" + tableName.trim() + "' ",
                    null);
            if (cursor.moveToNext()) {
                String createSql = cursor.getString(0);
                if (createSql != null && !"".equals(createSql)
                        && createSql.toLowerCase().indexOf(text.toLowerCase().trim()) != -1) {
                    found = true;
                }
            }
            cursor.close();
        } catch (Exception e) {
        }
        return found;
    }
    
    
    /**
     * Inserts each item as its own row. The type argument goes to TYPE, while each item's own type
     * goes to USER_ID. A null or empty list returns false. Any non-empty list returns true even if
     * some inserts failed, because failures are only logged.
     */
    public static boolean insertTrackInfos(ArrayList trackInfos,int type) 
    {
        // true succeed, false fail
        boolean result = false;
        if (trackInfos != null&&trackInfos.size()>0) 
        {
        	for(int i=0;i<trackInfos.size();i++)
        	{
	            ContentValues values = new ContentValues();
	            values.put("TRACK_ID", ((TrackItem)trackInfos.get(i)).getTrackId());
	            values.put("USER_ID", ((TrackItem)trackInfos.get(i)).getType());
	            values.put("KMLFILENAME", ((TrackItem)trackInfos.get(i)).getUrl());
	            values.put("DISCRIPTION", ((TrackItem)trackInfos.get(i)).getName());
	            values.put("TIME", ((TrackItem)trackInfos.get(i)).getDescription());
	            values.put("HOT", ((TrackItem)trackInfos.get(i)).getCount());
	            values.put("STARTLNG", ((TrackItem)trackInfos.get(i)).getStartLongitude());
	            values.put("STARTLAT", ((TrackItem)trackInfos.get(i)).getStartLatitude());
	            values.put("ENDLNG", ((TrackItem)trackInfos.get(i)).getEndLongitude());
	            values.put("ENDLAT", ((TrackItem)trackInfos.get(i)).getEndLatitude());
	            values.put("TYPE", type);
	            long code= database.insert(trackInfoTable, null, values);
	            if (code == -1) 
	            {
	                // A failed row is logged and the loop carries on with the next item.
	                FileLogger.getInstance().writeLog("插入轨迹信息失败");
	            }
        	}
        	result=true;
        }
        return result;
    }
    
    /**
     * Maps type to USER_ID, url to LOCALFILENAME and description to TIME; getTrackDownload reads
     * them back with the same mapping. Returns true for any non-null item, since a failed insert
     * is only logged.
     */
    public static boolean insertTrackDownload(TrackItem trackInfo) 
    {
        // true succeed, false fail
        boolean result = false;
        if (trackInfo != null) 
        {
            ContentValues values = new ContentValues();
            values.put("TRACK_ID", trackInfo.getTrackId());
            values.put("USER_ID", trackInfo.getType());
            values.put("LOCALFILENAME", trackInfo.getUrl());
            values.put("TIME", trackInfo.getDescription());
            long code= database.insert(trackDownloadTable, null, values);
            if (code == -1) 
            {
                FileLogger.getInstance().writeLog("插入轨迹信息失败");
            }
        	result=true;
        }
        return result;
    }
    
    /**
     * Uses getUserId() and rejects ids below 1000. Only a positive row id counts
     * as success.
     */
    public static boolean insertUser(AppConfig user) 
    {
        // true succeed, false fail
        boolean result = false;
        if (user != null&&user.getUserId()>=1000) 
        {
            ContentValues values = new ContentValues();
            values.put("USER_ID", user.getUserId());
            values.put("PASSWORD", user.getPassword());
            // The IMSI is stored exactly as given. getCurrentUser searches for the md5 of the
            // subscriber id, so this user is found again only if the caller passes that hashed
            // form.
            values.put("IMSI", user.getImsi());//imsi
            values.put("NAME", user.getName());
            values.put("EMAIL", user.getEmail());
           long code= database.insert(userTable, null, values);
            if (code > 0) 
            {
                result = true;
            }
        }
        return result;
    }

    /**
     * getWeiboAccount looks rows up by USER_ID against the current user, so weiboAccount's userId
     * must be that user's id for the row to be found. The token secret is kept in the
     * ACCESSTOKENKEY column.
     */
    public static boolean insertWeiboAccount(NetworkConfig weiboAccount) 
    {
        // true succeed, false fail
        boolean result = false;
        if (weiboAccount != null) 
        {
            ContentValues values = new ContentValues();
            values.put("WEIBOUSERID", weiboAccount.getWeiboUserId());
            values.put("USER_ID", weiboAccount.getUserId());
            values.put("PIN", weiboAccount.getPin());
            values.put("ACCESSTOKEN", weiboAccount.getAccessToken());
            values.put("ACCESSTOKENKEY", weiboAccount.getTokenSecret());
           long code= database.insert(weiboTable, null, values);
            if (code > 0) 
            {
                result = true;
            }
        }
        return result;
    }
    
    /**
     * "Today" means the current GMT+8 date, formatted the way loadTrackLocationsOfDay expects.
     */
    public static ArrayList loadTodayTrackLocations() 
    {
    	Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        SimpleDateFormat myfmt = new SimpleDateFormat("yyyy-MM-dd");
        myfmt.setTimeZone(cal.getTimeZone());
        String time = myfmt.format(cal.getTime());
    	return loadTrackLocationsOfDay(time);
    }
    
    public static ArrayList loadYesterdayTrackLocations() 
    {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        // Calendar is lenient by default, so on the first day of the year DAY_OF_YEAR 0 rolls back
        // to the last day of the previous year.
        cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) - 1);
        SimpleDateFormat myfmt = new SimpleDateFormat("yyyy-MM-dd");
        myfmt.setTimeZone(cal.getTimeZone());
        String time = myfmt.format(cal.getTime());
    	return loadTrackLocationsOfDay(time);
    }

    /**
     * Returns only the first row with this track id, or null when there is none. Fields are read
     * with the same mapping insertTrackDownload uses.
     */
    public static TrackItem getTrackDownload(int trackId)
    {
        TrackItem trackInfo = new TrackItem();
        String queryString = "TRACK_ID =" + String.valueOf(trackId);
        Cursor cursor = database.query(trackDownloadTable, null,queryString, null, null, null, null);
        // getCount guards the empty case, so a missing download gives null rather than an empty
        // TrackItem.
        if (cursor != null&&cursor.getCount()!=0)
        {
            cursor.moveToFirst();
            if (cursor.isAfterLast() == false)
            {
                trackInfo.setTrackId(cursor.getInt(cursor.getColumnIndex("TRACK_ID")));
                trackInfo.setType(cursor.getInt(cursor.getColumnIndex("USER_ID")));
                trackInfo.setUrl(cursor.getString(cursor.getColumnIndex("LOCALFILENAME")));
                trackInfo.setDescription(cursor.getString(cursor.getColumnIndex("TIME")));
            }
            cursor.close();
            return trackInfo;
        }
        else
        {
            cursor.close();
            return null;
        }
    }

    /**
     * Same replacement rule as saveStartPoi, for type companyPlace.
     */
    public static void saveEndPoi(TrackSummary trackSummary) 
	{
    	TrackSummary oldPoi=loadPoi(AppConfig2.companyPlace);
    	if(oldPoi!=null)
    	{
    		deletePoi(oldPoi);
    	}
    	insertPoi(trackSummary);
	}

    /**
     * Returns the POI that saveStartPoi stored, found by the homePlace type.
     */
    public static TrackSummary getStartPoi()
    {
        return loadPoi(AppConfig2.homePlace);
    }

    /**
     * Returns the POI that saveEndPoi stored, found by the companyPlace type.
     */
    public static TrackSummary getEndPoi()
    {
        return loadPoi(AppConfig2.companyPlace);
    }

    /**
     * Reads the first row of the given TYPE, or returns null. Fields map crosswise: title to
     * POIID, description to NAME, start time to ADDRESS, end time to DESCRIPTION and zoom to TYPE.
     * The LATITUDE column holds the longitude and LONGITUDE holds the latitude, mirroring
     * insertPoi, so a round trip restores both; the two methods must change together.
     */
    private static TrackSummary loadPoi(int type)
    {
        TrackSummary trackSummary = null;
        String queryString = "TYPE = " + String.valueOf(type);
        Cursor cursor = database.query(poiTable, null, queryString, null, null, null, null);
        if (cursor != null&&cursor.getCount()!=0)
        {
            cursor.moveToFirst();
                trackSummary=new TrackSummary();
                trackSummary.setTitle(cursor.getString(cursor.getColumnIndex("POIID")));
                trackSummary.setStartTime(cursor.getString(cursor.getColumnIndex("ADDRESS")));
                trackSummary.setEndTime(cursor.getString(cursor.getColumnIndex("DESCRIPTION")));
                // The column holds the text written by String.valueOf, and getDouble gets back a
                // number through SQLite's conversion of numeric text.
                trackSummary.setLongitude(cursor.getDouble(cursor.getColumnIndex("LATITUDE")));
                trackSummary.setLatitude(cursor.getDouble(cursor.getColumnIndex("LONGITUDE")));
                trackSummary.setDescription(cursor.getString(cursor.getColumnIndex("NAME")));
                trackSummary.setZoom(cursor.getInt(cursor.getColumnIndex("TYPE")));
            }
        cursor.close();
        return trackSummary;
    }

    /**
     * Returns null when there is no current user or no account row for that user. The user id is
     * taken from the user, not from the row.
     */
    public static NetworkConfig getWeiboAccount()
    {
    	AppConfig user=getCurrentUser();
    	if(user!=null)
    	{
	        NetworkConfig networkConfig = null;
	        String queryString = "USER_ID = " + user.getUserId();
	        Cursor cursor = database.query(weiboTable, null,queryString, null, null, null, null);
	        if (cursor != null&&cursor.getCount()!=0)
	        {
	            cursor.moveToFirst();
	            networkConfig=new NetworkConfig();
	            networkConfig.setWeiboUserId(cursor.getString(cursor.getColumnIndex("WEIBOUSERID")));
	            networkConfig.setUserId(user.getUserId());
	            networkConfig.setPin(cursor.getString(cursor.getColumnIndex("PIN")));
	            networkConfig.setAccessToken(cursor.getString(cursor.getColumnIndex("ACCESSTOKEN")));
	            networkConfig.setTokenSecret(cursor.getString(cursor.getColumnIndex("ACCESSTOKENKEY")));
	    	}
	        cursor.close();
	        return networkConfig;
    	}
    	else
    		return null;
    }

    /**
     * Returns 0 when today's GMT+8 date has no row, and the first row's value when there are
     * several.
     */
    public static float getTodayDistance() 
    {
    	float distance=0;
    	Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        SimpleDateFormat myfmt = new SimpleDateFormat("yyyy-MM-dd");
        myfmt.setTimeZone(cal.getTimeZone());
        String time = myfmt.format(cal.getTime());
    	String queryString = "TIME = '" + time + "'";
        Cursor cursor = database.query(distanceTable, null,queryString, null, null, null, null);
        if (cursor != null&&cursor.getCount()!=0) 
        {
            cursor.moveToFirst();
            distance=cursor.getFloat(cursor.getColumnIndex("DISTANCE"));
        }
        cursor.close();
        return distance;
    }
    
    /**
     * Selects one day by comparing text. For a day D, a point stamped "D 00:00:00" sorts after "D"
     * because it extends it, so it is included; "D 23:59:59" passes the upper bound; any point of
     * the next day sorts higher and is excluded. Null or blank input returns null.
     */
    private static ArrayList loadTrackLocationsOfDay(String day) 
    {
        if (day == null || day.trim().equals(""))
        {
            return null;
        }
        ArrayList locations=null;
        locations = new ArrayList<Location>();
        String queryString = "TIME > '" + day + "' and TIME <= '"+day+" 23:59:59'";
        Cursor cursor = database.query(trackTable, null,queryString, null, null, null, null);

        if (cursor != null) 
        {
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) 
            {
                Location location = new Location("TrackData");
                location.setLatitude(cursor.getFloat(cursor.getColumnIndex("LATITUDE")));
                location.setLongitude(cursor.getFloat(cursor.getColumnIndex("LONGITUDE")));
                location.setAltitude(cursor.getFloat(cursor.getColumnIndex("ALTITUDE")));
                location.setAccuracy(cursor.getFloat(cursor.getColumnIndex("ACCURACY")));
                locations.add(location);
                cursor.moveToNext();
            }
            cursor.close();// 将结果集游标关闭，防止内存溢出
            return locations;
        }
        return null;
    }

    /**
     * Writes the columns in the crosswise layout that loadPoi reads back. Coordinates are stored
     * as text, and zoom goes to TYPE, which is how getStartPoi and getEndPoi find the row.
     */
    private static boolean insertPoi(TrackSummary poi)
    {
        // true succeed, false fail
        boolean result = false;
        if (poi != null)
        {
            ContentValues values = new ContentValues();
            values.put("POIID", poi.getTitle());
            values.put("NAME", poi.getDescription());
            values.put("LONGITUDE", String.valueOf(poi.getLatitude()));
            values.put("LATITUDE", String.valueOf(poi.getLongitude()));
            values.put("ADDRESS", poi.getStartTime());
            values.put("DESCRIPTION", poi.getEndTime());
            values.put("TYPE", poi.getZoom());
            long code= database.insert(poiTable, null, values);
            if (code > 0)
            {
                result = true;
            }
        }
        return result;
    }
    
    /**
     * Removes every row with this local file name and returns true however many rows matched. The
     * name is passed as a bound argument.
     */
    public static boolean deleteTrackDownload(String fileName)
    {
        String sql = "DELETE FROM " + trackDownloadTable + " WHERE LOCALFILENAME =?";
        database.execSQL(sql, new Object[] { fileName });
        return true;
    }
    
    /**
     * Uses the same threshold of 1000 as insertUser, deletes every row with that id, and returns
     * true even if none existed.
     */
    public static boolean deleteUser(AppConfig user)
    {
        // true succeed, false fail
        boolean result = false;
        if (user != null&&user.getUserId()>=1000)
        {
        	int id=user.getUserId();
            String sql = "DELETE FROM " + userTable + " WHERE USER_ID =" + String.valueOf(id);
            database.execSQL(sql);
            result = true;
        }
        return result;
    }

    /**
     * Finds the user whose IMSI column equals the md5 of this device's subscriber id and returns
     * the first match, or null. It needs appContext, which only getInstance sets.
     */
    public static AppConfig getCurrentUser()
    {
    	String imsi=CommonUtils.md5(CommonUtils.getSubscriberId(appContext)) ;
    	AppConfig user = null;
        String queryString = "IMSI = '" + imsi + "'";
        Cursor cursor = database.query(userTable, null,queryString, null, null, null, null);
        if (cursor != null&&cursor.getCount()!=0)
        {
            cursor.moveToFirst();
            user=new AppConfig();
            user.setUserId(cursor.getInt(cursor.getColumnIndex("USER_ID")));
            user.setName(cursor.getString(cursor.getColumnIndex("NAME")));
            user.setPassword(cursor.getString(cursor.getColumnIndex("PASSWORD")));
            user.setEmail(cursor.getString(cursor.getColumnIndex("EMAIL")));
            user.setImsi(cursor.getString(cursor.getColumnIndex("IMSI")));//imsi
            }
        cursor.close();
        return user;
    }
    
    /**
     * Removes every listing stored under one type and always returns true.
     */
    public static boolean deleteTrackInfos(int type)
    {
    	String sql = "DELETE FROM " + trackInfoTable + " WHERE TYPE =" + String.valueOf(type);
        database.execSQL(sql);
        return true;
    }

    /**
     * Counts SQLITE_MASTER rows of type table with this name. Any exception gives false, and
     * getInstance would then try to create the table.
     */
    private boolean tableExists(String tbName) {
        boolean bExist = false;
        if (tbName == null) {
            return false;
        }

        SQLiteDatabase db;
        try {
            db = this.getReadableDatabase();
            String sql = "SELECT COUNT(*) AS c FROM SQLITE_MASTER WHERE TYPE ='table' and NAME ='"
                    + tbName.trim() + "' ";
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToNext()) {
                int c = cursor.getInt(0);
                if (c > 0) {
                    bExist = true;
                }
            }
            cursor.close();
        } catch (Exception e) {
        }
        return bExist;
    }
    
    /**
     * Clears every stored point, so the load methods return empty lists afterwards.
     */
    public static boolean deleteAllTracks()
    {
        String sql = "DELETE FROM " + trackTable;
        database.execSQL(sql);
        return true;
    }

    private static boolean deletePoi(TrackSummary poi)
    {
        if (poi == null)
        {
            return false;
        }
        String id = poi.getTitle(); // String 类型
        String sql = "DELETE FROM " + poiTable + " WHERE POIID =?";
        database.execSQL(sql, new Object[] { id });
        return true;
    }

    /**
     * Exports only today's points. Nothing is written, and false is returned, when there are no
     * points or storage is not mounted. The file name comes from the current GMT+8 time to the
     * second.
     */
    public static boolean exportTrackKml()
    {
    	boolean exportSuccess=false;
    	RandomAccessFile raf =null;
        ArrayList locations=new ArrayList<Location>();
        locations=TrackDatabase.loadTodayTrackLocations();
        if(locations!=null&&locations.size()!=0)
        {
    		try
	        {
	            if (isSdCardMounted())
	            {
	                File fileDir = new File("sdcard/myTrack/");
	                if (!fileDir.exists())
	                {
	                    fileDir.mkdirs();
	                }
	                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
	                SimpleDateFormat fmt1 = new SimpleDateFormat("yyyyMMddHHmmss");
	                fmt1.setTimeZone(cal.getTimeZone());
	                String timeStamp = fmt1.format(cal.getTime());
	                String fileName=timeStamp+".kml";
	                File myFile = new File("sdcard/myTrack/"+fileName);
	                // RandomAccessFile in "rw" mode writes over an existing file without
	                // shortening it, so the old file is deleted first to avoid leftover trailing
	                // bytes.
	                if (myFile.exists())
	                {
	                    myFile.delete();
	                }
	                raf = new RandomAccessFile(myFile, "rw");
	                String kml = "";
	                kml = TrackDatabase.buildKml(locations);
	                // getBytes uses the platform default charset, which on Android is UTF-8,
	                // matching the encoding the header declares.
	                raf.write(kml.getBytes());
	                raf.close();
	                raf = null;
	                FileLogger.getInstance().writeLog("导出成xml文件成功");
	                exportSuccess=true;
	            }
	        }
	        catch (Throwable e)
	        {
	            FileLogger.getInstance().writeLog("创建文件失败"+e.toString());
	        }
	    	finally
	        {
	            try
	            {
	            	if(raf!=null)
	            			raf.close();
	            }
	            catch (Throwable ex)
	            {
	            }
	        }
        }
        return exportSuccess;
    }
    
    /**
     * Same export as exportTrackKml, but under /mnt/sdcard/myTrack/. Returns the written file's
     * path, or null when there are no points, storage is not mounted or the write fails.
     */
    public static String exportKmlPath()
    {
    	String pathString=null;
    	RandomAccessFile raf =null;
        ArrayList locations=new ArrayList<Location>();
        locations=TrackDatabase.loadTodayTrackLocations();
        if(locations!=null&&locations.size()!=0)
        {
    		try
	        {
	            if (isSdCardMounted())
	            {
	                File fileDir = new File("/mnt/sdcard/myTrack/");
	                if (!fileDir.exists())
	                {
	                    fileDir.mkdirs();
	                }
	                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
	                SimpleDateFormat fmt1 = new SimpleDateFormat("yyyyMMddHHmmss");
	                fmt1.setTimeZone(cal.getTimeZone());
	                String timeStamp = fmt1.format(cal.getTime());
	                String fileName=timeStamp+".kml";
	                File myFile = new File("/mnt/sdcard/myTrack/"+fileName);
	                if (myFile.exists())
	                {
	                    myFile.delete();
	                }
	                raf = new RandomAccessFile(myFile, "rw");
	                // The path is recorded before the write, which is why the catch block clears
	                // it.
	                pathString=myFile.getPath();
	                String kml = "";
	                kml = TrackDatabase.buildKml(locations);
	                raf.write(kml.getBytes());
	                raf.close();
	                raf = null;
	                FileLogger.getInstance().writeLog("导出成xml文件成功");
	            }
	        }
	        catch (Throwable e)
	        {
	            // a failed export yields no path
	            pathString=null;
	            FileLogger.getInstance().writeLog("创建文件失败"+e.toString());
	        }
	    	finally
	        {
	            try
	            {
	            	if(raf!=null)
	            			raf.close();
	            }
	            catch (Throwable ex)
	            {
	            }
	        }
        }
        return pathString;
    }

    /**
     * Only MEDIA_MOUNTED counts; a read-only mount or any other state returns false.
     */
    public static boolean isSdCardMounted()
    {
        String sdCardStatus = Environment.getExternalStorageState();
        if (!sdCardStatus.equals(Environment.MEDIA_MOUNTED))
        {
            return false;
        }
        else
        {
            return true;
        }
    }
    
    
  
    /**
     * Private, so only getInstance constructs the helper. It opens "myTrackDB" at schema version 2
     * with the default cursor factory.
     */
    private TrackDatabase(Context context)  
    {  
        super(context, "myTrackDB", null, 2);  
    }
    
    /**
     * Returns up to num daily totals, newest first, because "yyyy-MM-dd" text sorts in date order.
     * Each entry carries the date as its start date. No rows gives null, not an empty list.
     */
    public static ArrayList loadDistances(int num)
    {
    	ArrayList distances=null;
    	distances = new ArrayList<DateFilterSettings>();
    	Cursor cursor = database.query(distanceTable, null,null, null, null, null,"TIME DESC", String.valueOf(num));
        if (cursor != null&&cursor.getCount()!=0) 
        {
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) 
            {
            	String time=cursor.getString(cursor.getColumnIndex("TIME"));   
        	    float dis=cursor.getFloat(cursor.getColumnIndex("DISTANCE"));
            	DateFilterSettings dateFilterSettings=new DateFilterSettings();
            	dateFilterSettings.setDistance(dis);
            	dateFilterSettings.setStartDate(time);
            	distances.add(dateFilterSettings);
                cursor.moveToNext();
            }
            cursor.close();
            return distances;
        }
        cursor.close();
        return null;
    }

    @Override 
    public void onCreate(SQLiteDatabase db)  
    {  
        // The handle is assigned here because onCreate runs inside getWritableDatabase, before
        // getInstance gets the return value.
        database = db;  

        // All statements share one try block, so the first failure is logged and the statements
        // after it are skipped.
        try  
        {  
            database.execSQL("CREATE TABLE "+ trackTable+" ( "+"TIME"+ " TEXT NOT NULL, "
            				+"LATITUDE"+ " FLOAT NOT NULL, "
            				+ "LONGITUDE FLOAT NOT NULL, "
            				+ "ALTITUDE FLOAT, "
            				+ "ACCURACY FLOAT);");
            
            database.execSQL("CREATE TABLE "+ distanceTable+" (  "+"TIME"+ " TEXT NOT NULL, "
				            + "DISTANCE FLOAT NOT NULL);");
            
            database.execSQL("CREATE TABLE "+ userTable+" (  "+"USER_ID"+ " INTEGER NOT NULL, "
            				+ "PASSWORD TEXT, "
            				+"IMSI TEXT, "
            				+ "NAME TEXT, "
            				+ "EMAIL TEXT" + " );");
            
            database.execSQL("CREATE TABLE "+ trackInfoTable+" (  "+"TRACK_ID"+ " INTEGER NOT NULL,"+"USER_ID"+ " INTEGER NOT NULL, "
    				+ "KMLFILENAME TEXT,"
    				+"DISCRIPTION TEXT,"
    				+"JPGFILENAME TEXT,"
    				+"TIME  TEXT,"
    				+"HOT TEXT,"
    				+"STARTLNG TEXT, "
    				+"STARTLAT TEXT, "
    				+"ENDLNG TEXT,"
    				+"ENDLAT TEXT,"
    				+"TYPE INTEGER"
    				+ " );");
            
            // This relies on instance already being set, which getInstance does before opening the
            // database.
            if (!instance.tableExists(weiboTable))
            {
	            database.execSQL("CREATE TABLE "+ weiboTable+" (  "+"WEIBOUSERID"+ " TEXT NOT NULL,"+"USER_ID"+ " INTEGER, "
				+ "PIN TEXT,"
				+ "ACCESSTOKEN TEXT,"
				+ "ACCESSTOKENKEY TEXT"
				+ ");");
            }
            if (!instance.tableExists(trackDownloadTable))
            {
            	database.execSQL("CREATE TABLE "+ trackDownloadTable+" (  "+"TRACK_ID"+ " INTEBER NOT NULL,"+"USER_ID"+ " INTEGER, "
				+ "LOCALFILENAME TEXT,"
				+ "TIME  TEXT"+
				");");
            }
			else
			{
				 if(instance.tableHasText(trackDownloadTable,"TRACKID"))
        		 {
					 database.execSQL("DROP TABLE " + trackDownloadTable);
					 database.execSQL("CREATE TABLE "+ trackDownloadTable+" (  "+"TRACK_ID"+ " INTEBER NOT NULL,"+"USER_ID"+ " INTEGER, "
				+ "LOCALFILENAME TEXT,"
				+ "TIME  TEXT"+
				");");
        		 } 
			}
            if (!instance.tableExists(poiTable))
            {
            	database.execSQL("CREATE TABLE "+ poiTable+" (  "+"POIID"+ " TEXT NOT NULL, "
    				+ "NAME TEXT,"
    				+ "LONGITUDE TEXT, "
    				+"LATITUDE TEXT, "
    				+"ADDRESS TEXT,"
    				+"DESCRIPTION TEXT,"
    				+"TYPE INTEGER"
	            + ");");
            }
        }  
        catch (Exception ex)  
        {  
            FileLogger.getInstance().writeLog("创建表失败" + ex.toString());  
        }
    }  
  
    /**
     * No migration runs on a version change; getInstance's table checks are what add missing
     * tables to an older database.
     */
    @Override  
    public void onUpgrade(SQLiteDatabase db,  
            int oldVersion, int newVersion)  
    {  
    } 
}
