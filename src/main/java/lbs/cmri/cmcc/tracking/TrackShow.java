/*
 * Runs the main map screen of a location-tracking app. It takes position fixes, stores each fix in
 * TrackDatabase, and draws today's, yesterday's, opened, downloaded and all stored tracks as
 * colored overlays with start and end markers. Tracks come from the database, from local KML files
 * or from KML fetched over HTTP, and are read with a DOM parser set up to refuse DOCTYPE
 * declarations. Threads started here receive the activity itself, as do the Handlers, Runnables
 * and listeners built in the constructor, so fields such as currentGeoPoint, poiQuery,
 * progressDialog and the Wi-Fi lists are the state they share. onCreate must run before the
 * drawing helpers, because they rely on the mapView and mapController it sets up.
 */
package lbs.cmri.cmcc.tracking;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.api.fpp.location.LocationInfo;
import com.sydedex.mapapi.GeoPoint;
import com.sydedex.mapapi.MapActivity;
import com.sydedex.mapapi.MapController;
import com.sydedex.mapapi.MapView;
import com.sydedex.mapapi.PoiItem;
import com.sydedex.mapapi.PoiPagedResult;
import com.sydedex.mapapi.PoiSearch;
import com.sydedex.mapapi.Projection;
import com.sydedex.mapapi.Route;
import com.sydedex.mapapi.RouteMessageHandler;
import com.sydedex.mapapi.RouteOverlay;
import com.sydedex.mapapi.Segment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Implements RouteMessageHandler for route overlay events; the callbacks shown here are empty or
 * return false.
 */
public class TrackShow extends MapActivity implements RouteMessageHandler
{
   
   /**
    * Set to true in onCreate just before the first renewal thread is started; being static, it
    * stays true for the rest of the process.
    */
   private static boolean initialized = false;
   PoiPagedResult poiPagedResult;
   PoiPopupOverlay poiSearchResult;
   /**
    * Default map center, used before the first fix and as the anchor for scanned Wi-Fi spots when
    * no location is known.
    */
   double defaultLatitude = 39.895872;// 默认纬度
   double defaultLongitude = 116.345422;// 默认经度
   MapView mapView = null;
   MapController mapController = null;
   GeoPoint currentGeoPoint = null;
   /**
    * Radius of the last fix in meters, copied from the location info and handed to LocationOverlay
    * together with the marker.
    */
   float accuracy = 0;
   Location currentLocation = null;
   String statusText = "";
   private final int statusFailed = -2;
   private final int statusSuccess = -1;
   /**
    * Each track list holds Location objects in raw degrees; addTrackMarkers and zoomToTrack
    * convert them to E6 GeoPoints and pass them through CoordinateConverter.shiftCoordinate before
    * placing anything on the map.
    */
   private ArrayList todayTrack = null;
   private ArrayList yesterdayTrack = null;
   WifiManager wifiManager = null;
   boolean wifiOverlayEnabled = false;
   float movedDistance = 100000f;//100km。
   Location lastLocation = null;
   ArrayList networkWifis = null; // 从服务端获取到的Wifi列表。
   ArrayList scannedWifis = null;// 扫描到的WIFI列表。
   ArrayList displayedWifis = null;// 在地图上显示的Wifi列表。
   
   /**
    * Values for Message.what sent to uiHandler; locateCurrent sends msgLocated for its success,
    * waiting and error outcomes alike, with the text to show in obj.
    */
   int msgLocated = 1;
   int msgLocating = 2;
   int msgError = 3;
   private int msgFourth = 4;
   int msgRegistered = 5;
   int msgPoiFound = 6;
   int msgRouteFound = 7;
   int msgNoPoiFound = 101;
   private float routeStepDistanceFar = 0.001381939f;
   private float routeStepDistanceNear = 0.006142259f;
   boolean firstLaunch = true;
   boolean needsTrackFit = false;// 需要调整轨迹位置以显示在屏幕中间。
   private int defaultZoom = 17;
   /**
    * Center computed by zoomToTrack, already shifted to map coordinates; overwritten on each fit.
    */
   private GeoPoint centerPoint = null;
   
   /**
    * openedTrack comes from a local KML file, downloadedTrack from KML fetched by URL, and
    * allTrack from every stored database point; menu_item_DeleteTrack nulls all three.
    */
   private ArrayList openedTrack = null;
   private ArrayList downloadedTrack = null;
   ArrayList allTrack = null;
   /**
    * Today's distance in meters, read from the database in onCreate and shown truncated to an
    * integer.
    */
   float travelDistance = 0;
   /**
    * When true, the next addCurrentMarker sets the zoom to three below the maximum and clears the
    * flag; requestInitialZoom and onCreate set it.
    */
   boolean needsInitialZoom = true;
   float speed = 0;
   
   String updateApkUrl = null;
   String updateNotes = null;
   PoiSearch.Query poiQuery = null;// POI查询条件。
   /**
    * Created in onCreate and reused by searchPoi; searchRoute replaces it with the dialog returned
    * by ProgressDialog.show.
    */
   ProgressDialog progressDialog = null;
   int navigationState = AppConfig2.normalState;// 当前导航状态。
   LinearLayout searchInputLayout = null;
   GeoPoint pendingPoint = null;
   Segment pendingSegment = null;
   int segmentIndex = 0;
   List<Route> routePoints = null;
   Route route = null;
   RouteOverlay routeOverlay = null;
   boolean routeActive = false;
   boolean routeFinished = false;
   int soundCount = 0;
   MediaPlayer mediaPlayer = null;
   String pendingMessage = "";
   boolean menuVisible = true;
   
   /**
    * Builds each helper with a reference to this activity so onCreate can attach the listeners and
    * start the threads; the fields themselves are declared at the end of the class.
    */
   public TrackShow()
   {
      registerThread = new UserRegisterThread(this);
      updateCheckThread = new UpdateChecker(this);
      updateDialogTask = new UpdateDialogTask(this);
      // This first renewal thread is started once in onCreate; later restarts go through
      // startRenewing or the menu, which create a fresh Thread because a Java thread can be
      // started only once.
      renewLocationThread = new RenewLocationThread(this);
      updateHandler = new UpdateMessageHandler(this);
      uiHandler = new LocationHandler(this);
      updateLocationTask = new NavigationUpdateTask(this);
      showPoiListClickListener = new PoiListHideListener(this);
      hidePoiListClickListener = new PoiListShowListener(this);
      trackListClickListener = new TrackListClickListener(this);
      poiTitleClickListener = new PoiListClickListener(this);
      shareTrackClickListener = new ShareTrackClickListener(this);
      openTrackClickListener = new MyFileClickListener(this);
      poiSearchClickListener = new PoiSearchClickListener(this);
      goHomeClickListener = new HomeLocationClickListener(this);
      goCompanyClickListener = new UnitLocationClickListener(this);
      mapLayoutClickListener = new MapLayoutClickListener(this);
      routeHandler = new RouteSearchHandler(this);
      poiSearchHandler = new PoiSearchHandler(this);
      trafficClickListener = new TrafficToggleListener(this);
      showWifiClickListener = new WifiToggleListener(this);
      locationClickListener = new RenewLocationToggleListener(this);
      allTrackClickListener = new PoiSearchClickListener2(this);
   }
   
   /**
    * Switches the label at itv4 to the stop text and starts a new renewal thread only when the
    * field is null, so a call while one is running just resets the label.
    */
   static void startRenewing(TrackShow show)
   {
      TextView tv = (TextView) show.findViewById(R.id.itv4);
      tv.setText(show.getResources().getString(R.string.menu_StopRenewLocation));
      if (show.renewLocationThread == null)
      {
         show.renewLocationThread = new RenewLocationThread(show);
         show.renewLocationThread.start();
      }
   }
   
   // 显示POI搜索结果列表。
   static void showPoiList(TrackShow show)
   {
      // Returns before touching the list view when no search overlay or no items exist, so
      // whatever list was shown before stays on screen.
      if (show.poiSearchResult == null)
      {
         return;
      }
      // Widths below are fractions of the screen width: on a 480-pixel screen the name and address
      // headers get 144 and 288 pixels, and each row's title and snippet get 216 and 264.
      DisplayMetrics dm = new DisplayMetrics();
      show.getWindowManager().getDefaultDisplay().getMetrics(dm);
      List poiItems = show.poiSearchResult.getPoiItems();
      if (poiItems == null || poiItems.size() <= 0)
      {
         return;
      }
      // The header row starts with a button carrying hidePoiListClickListener, which the
      // constructor sets to a PoiListShowListener.
      ImageButton locationButton = new ImageButton(show);
      locationButton.setImageDrawable(show.getResources().getDrawable(R.drawable.location_48));
      locationButton.setOnClickListener(show.hidePoiListClickListener);
      ScrollView scrollView = new ScrollView(show);
      scrollView.setVerticalScrollBarEnabled(true);
      LinearLayout listLayout = new LinearLayout(show);
      listLayout.setVerticalScrollBarEnabled(true);
      listLayout.setOrientation(LinearLayout.VERTICAL);
      TextView nameHeader = new TextView(show);
      nameHeader.setText("名称");
      nameHeader.setTextSize(20.0F);
      nameHeader.setGravity(Gravity.CENTER_HORIZONTAL);
      nameHeader.setWidth((int) (dm.widthPixels * 0.3));
      TextView addressHeader = new TextView(show);
      addressHeader.setText("地址");
      addressHeader.setTextSize(20.0F);
      addressHeader.setGravity(Gravity.CENTER_HORIZONTAL);
      addressHeader.setWidth((int) (dm.widthPixels * 0.6));
      TableLayout headerTable = new TableLayout(show);
      TableRow headerRow = new TableRow(show);
      headerRow.addView(locationButton);
      headerRow.addView(nameHeader);
      headerRow.addView(addressHeader);
      headerTable.addView(headerRow);
      listLayout.addView(headerTable, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT));
      TableLayout itemTable = new TableLayout(show);
      itemTable.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
            TableLayout.LayoutParams.FILL_PARENT));
      itemTable.setStretchAllColumns(true);
      // One row per POI in the order the overlay returns them; every title shares
      // poiTitleClickListener and is underlined by wrapping it in u tags for Html.fromHtml.
      for (int i = 0; i < poiItems.size(); i++)
      {
         TableRow itemRow = new TableRow(show);
         TextView titleView = new TextView(show);
         titleView.setTextSize(18.0F);
         titleView.setTextColor(Color.rgb(150, 150, 255));
         titleView.setWidth((int) (dm.widthPixels * 0.45));
         titleView.setText(Html.fromHtml("<u>" + ((PoiItem) poiItems.get(i)).getTitle() + "</u>"));
         titleView.setClickable(true);
         titleView.setOnClickListener(show.poiTitleClickListener);
         itemRow.addView(titleView);
         TextView snippetView = new TextView(show);
         snippetView.setText(((PoiItem) poiItems.get(i)).getSnippet());
         snippetView.setTextSize(15.0F);
         snippetView.setWidth((int) (dm.widthPixels * 0.55));
         itemRow.addView(snippetView);
         itemTable.addView(itemRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
               TableLayout.LayoutParams.WRAP_CONTENT));
      }
      listLayout.addView(itemTable, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
            LinearLayout.LayoutParams.FILL_PARENT));
      scrollView.addView(listLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
            LinearLayout.LayoutParams.FILL_PARENT));
      // removeAllViews first so a repeated search replaces the previous list instead of stacking
      // below it.
      LinearLayout poiListLayout = (LinearLayout) show.findViewById(R.id.linelayoutPoilist);
      poiListLayout.removeAllViews();
      poiListLayout.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT));
   }
   
   /**
    * Only sets the flag; the zoom itself happens on the next addCurrentMarker call.
    */
   static void requestInitialZoom(TrackShow show)
   {
      show.needsInitialZoom = true;
   }
   
   // 当前位置到路段终点的距离（米），参数为空时返回-1。
   static int distanceToSegmentEnd(GeoPoint point, Segment segment)
   {
      int distance = -1;
      if (point != null && segment != null)
      {
         // E6 integers are divided by 1E06 to get degrees, e.g. 39895872 becomes 39.895872;
         // Location.distanceTo then gives meters, truncated to int.
         GeoPoint lastPoint = segment.getLastPoint();
         Location current = new Location("Current");
         current.setLatitude(point.getlongLatitudeE6() / 1E06);
         current.setLongitude(point.getlongLongitudeE6() / 1E06);
         Location end = new Location("End");
         end.setLatitude(lastPoint.getlongLatitudeE6() / 1E06);
         end.setLongitude(lastPoint.getlongLongitudeE6() / 1E06);
         distance = (int) current.distanceTo(end);
      }
      return distance;
   }
   
   /**
    * Copies latitude, longitude and altitude, and uses the reported radius as the accuracy; this
    * method sets no time and no extras.
    */
   private static Location toLocation(LocationInfo info)
   {
      if (info == null)
      {
         return null;
      }
      Location location = new Location("cmcc");
      location.setLatitude(info.getLatitude());
      location.setLongitude(info.getLongitude());
      location.setAltitude(info.getAltitude());
      location.setAccuracy((float) info.getRadius());
      return location;
   }
   
   private void playSound(int level)
   {                    
      // dingdongSound plays dingdong and every other level plays searchlight; the player is created
      // but not started, so callers must start it.
      if (level == AppConfig2.dingdongSound)
      {
         mediaPlayer = MediaPlayer.create(this, R.raw.dingdong);
      } else
      {
         mediaPlayer = MediaPlayer.create(this, R.raw.searchlight);
         
      }
      // A new completion listener is attached to each new player; playSoundNow releases the
      // previous player before calling this, so only one is held.
      mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
   }
   
   // 自动调整地图缩放到最佳级别，使选定点位显示在屏幕中央，不一定百分之百实现。
   private void zoomToTrack(ArrayList locationArray)
   {
      if (locationArray == null || locationArray.size() <= 0)
      {
         return;
      }
      // Bounds start at the opposite extremes so the first point replaces each of them; a single
      // point at 39.9, 116.3 gives north = south = 39.9 and east = west = 116.3.
      double north = -90;
      double south = 90;
      double east = -180;
      double west = 180;
      // 获取最北边的轨迹点。
      if (locationArray != null && locationArray.size() > 0)
      {
         for (int i = 0; i < locationArray.size(); i++)
         {
            double latitude = ((Location) (locationArray.get(i))).getLatitude();
            if (latitude > north)
            {
               north = latitude;
            }
         }
      }
      // 获取最南边的轨迹点。
      if (locationArray != null && locationArray.size() > 0)
      {
         for (int i = 0; i < locationArray.size(); i++)
         {
            double latitude = ((Location) (locationArray.get(i))).getLatitude();
            if (latitude < south)
            {
               south = latitude;
            }
         }
      }
      // 获取最东边的轨迹点。
      if (locationArray != null && locationArray.size() > 0)
      {
         for (int i = 0; i < locationArray.size(); i++)
         {
            double longitude = ((Location) (locationArray.get(i))).getLongitude();
            if (longitude > east)
            {
               east = longitude;
            }
         }
      }
      // 获取最西边的轨迹点。
      if (locationArray != null && locationArray.size() > 0)
      {
         for (int i = 0; i < locationArray.size(); i++)
         {
            double longitude = ((Location) (locationArray.get(i))).getLongitude();
            if (longitude < west)
            {
               west = longitude;
            }
         }
      }
      // 设置调整后的中心点位置。
      centerPoint = new GeoPoint((int) (((north + south) / 2) * 1000000),
            (int) (((east + west) / 2) * 1000000));
      // The box midpoint was built in E6, e.g. north 39.91 and south 39.89 give latitude 39.90,
      // i.e. 39900000; it is shifted here so setCenter uses map coordinates.
      centerPoint = CoordinateConverter.shiftCoordinate(centerPoint);
      // 调整地图缩放尺寸，使所有轨迹尽量处在屏幕内。
      // 计算轨迹横跨南北方向的距离。
      Location southernLocation = new Location("Temp");
      // Spans are measured on raw, unshifted degrees, along the middle longitude for north-south
      // and along the middle latitude for east-west.
      southernLocation.setLatitude(south);
      southernLocation.setLongitude((east + west) / 2);
      Location northernLocation = new Location("Temp");
      northernLocation.setLatitude(north);
      northernLocation.setLongitude((east + west) / 2);
      float northSouthDistance = northernLocation.distanceTo(southernLocation);
      // 计算轨迹横跨东西方向的距离。
      Location westernLocation = new Location("Temp");
      westernLocation.setLatitude((south + north) / 2);
      westernLocation.setLongitude(west);
      Location easternLocation = new Location("Temp");
      easternLocation.setLatitude((south + north) / 2);
      easternLocation.setLongitude(east);
      float eastWestDistance = easternLocation.distanceTo(westernLocation);
      // 根据轨迹距离调整欲选择的缩放级别。
      if (northSouthDistance < 1000)
      {
         // 使其可以在1000米南北方向上就能全部显示出来。
         northSouthDistance = 1000;
      }
      if (eastWestDistance < 1000)
      {
         // 使其可以在1000米东西方向上就能全部显示出来。
         eastWestDistance = 1000;
      }
      // After the clamps, a single-point track has 1000 m spans instead of zero, so the search
      // below stops at a level where about a kilometer fits rather than at the maximum.
      int verticalZoom = 0;
      int horizontalZoom = 0;
      // 获取屏幕信息。
      DisplayMetrics dm = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(dm);
      int widthPixels = dm.widthPixels;
      int heightPixels = dm.heightPixels;
      
      horizontalZoom = mapView.getMaxZoomLevel();
      verticalZoom = mapView.getMaxZoomLevel();
      // Steps down from the maximum zoom, setting each level first so getProjection reflects it,
      // and keeps the first level whose north-south span in pixels is below the screen height;
      // levels below 2 are not tried.
      for (int i = verticalZoom; i > 1; i--)
      {
         mapController.setZoom(i);
         // The north-south span is compared with the screen height and the east-west span with
         // the screen width.
         float metersPixels = mapView.getProjection().metersToEquatorPixels(northSouthDistance);
         if (metersPixels < heightPixels)
         {
            verticalZoom = i;
            break;
         } else
         {
            continue;
         }
      }
      // Same search against the screen width for the east-west span; the map is left at the last
      // tried level until the final setZoom below.
      for (int i = horizontalZoom; i > 1; i--)
      {
         mapController.setZoom(i);
         float metersPixels = mapView.getProjection().metersToEquatorPixels(eastWestDistance);
         if (metersPixels < widthPixels)
         {
            horizontalZoom = i;
            break;
         } else
         {
            continue;
         }
      }
      // 再缩小一个级别以完全显示。
      int zoomLevel = (horizontalZoom < verticalZoom) ? (horizontalZoom) : (verticalZoom);
      // For example, a vertical fit at 15 and a horizontal fit at 14 give the minimum 14, so 13 is
      // applied and the map is recentered on centerPoint.
      zoomLevel--;
      mapController.setZoom(zoomLevel);
      mapController.setCenter(centerPoint);
   }
   
   
   /**
    * Skips null or empty lists; otherwise adds one TrackOverlay drawn with the shared start and
    * end drawables. It only adds, and removing overlays is left to clearOverlays.
    */
   private void addTrackOverlay(ArrayList locationArray, int color)
   {
      
      if (locationArray != null && locationArray.size() != 0)
      {
         // 获取轨迹开始和结束标记图片。
         Drawable startDrawable = getResources().getDrawable(R.drawable.start_32);
         Drawable endDrawable = getResources().getDrawable(R.drawable.end_32);
         
         TrackOverlay polyLineOverlay = new TrackOverlay(this, locationArray, startDrawable, endDrawable);
         polyLineOverlay.setColor(color);
         mapView.getOverlays().add(polyLineOverlay);
      }
   }
   
   /**
    * Release, create, start in that order: playSound only creates the player, and releasing first
    * frees any player still held from an earlier sound.
    */
   static void playSoundNow(TrackShow show, int level)
   {
      show.releaseMediaPlayer();
      show.playSound(level);
      show.mediaPlayer.start();
   }
   
   /**
    * Static entry point to the private addTrackOverlay, taking the activity as a parameter.
    */
   static void drawTrack(TrackShow show, ArrayList locationArray, int color)
   {
      show.addTrackOverlay(locationArray, color);
   }
   
   // 当前位置偏离路段的距离（米），参数为空时返回-1。
   static int offRouteDistance(GeoPoint point, Segment segment)
   {
      int distance = -1;
      if (point != null && segment != null)
      {
         GeoPoint firstPoint = segment.getFirstPoint();
         GeoPoint lastPoint = segment.getLastPoint();
         int length = segment.getLength();
         Location current = new Location("Current");
         current.setLatitude(point.getlongLatitudeE6() / 1E06);
         current.setLongitude(point.getlongLongitudeE6() / 1E06);
         Location start = new Location("Start");
         start.setLatitude(firstPoint.getlongLatitudeE6() / 1E06);
         start.setLongitude(firstPoint.getlongLongitudeE6() / 1E06);
         Location end = new Location("End");
         end.setLatitude(lastPoint.getlongLatitudeE6() / 1E06);
         end.setLongitude(lastPoint.getlongLongitudeE6() / 1E06);
         // Half of how much the detour via the point exceeds the segment length: on the segment,
         // 30 + 70 − 100 gives 0; off it, 50 + 90 − 100 gives 40 / 2 = 20 meters.
         int toStart = (int) current.distanceTo(start);
         distance = ((int) current.distanceTo(end) + toStart - length) / 2;
      }
      return distance;
   }
   
   // 创建不解析外部实体的XML解析器。
   private static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException
   {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // Each feature is set in its own try block so a parser that lacks one still receives the
      // others; an unsupported feature is ignored and parsing goes ahead with what was accepted.
      try
      {
         factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      } catch (Exception ignore)
      {
      }
      try
      {
         factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      } catch (Exception ignore)
      {
      }
      try
      {
         factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      } catch (Exception ignore)
      {
      }
      return factory.newDocumentBuilder();
   }
   
   /**
    * Returns the text of the first f element only when a first s element exists and its text is
    * not "0"; empty input, a "0" status, a missing f or a parse error give null, and errors are
    * written to FileLogger.
    */
   static String parseApkUrl(String response)
   {
      String apkUrl = null;
      if (response == null || "".equals(response))
      {
         return apkUrl;
      }
      try
      {
         Document document = newDocumentBuilder().parse(new ByteArrayInputStream(response.getBytes()));
         if (document != null)
         {
            NodeList serviceStatus = CommonUtils.getElementsByTagName(document, "s");
            if (serviceStatus != null && serviceStatus.getLength() > 0
                  && !CommonUtils.getNodeText(serviceStatus.item(0)).equals("0"))
            {
               NodeList files = CommonUtils.getElementsByTagName(document, "f");
               if (files != null && files.getLength() > 0)
               {
                  apkUrl = CommonUtils.getNodeText(files.item(0));
               }
            }
         }
      } catch (Exception e)
      {
         FileLogger.getInstance().writeLog("GetApkURL Error:" + e.toString());
      }
      return apkUrl;
   }
   
   static void noop()
   {
   }
   
   /**
    * Fetches KML over HTTP, saves it under sdcard/myTrack named by the track id taken from the
    * URL, then parses it and draws it in orange with a fit and markers. An empty URL, response or
    * id returns silently, and any exception is swallowed.
    */
   private void downloadTrack(String url)
   {
      if (url == null || "".equals(url))
      {
         return;
      }
      RandomAccessFile file = null;
      String KMLContent = fetchContent(url);
      
      if (KMLContent == null || "".equals(KMLContent))
      {
         return;
      }
      String fileName = CommonUtils.extractTrackId(url);
      if (fileName == null || "".equals(fileName))
      {
         return;
      }
      try
      {
         TrackDatabase.getInstance(this);
         // Without a mounted card the user gets a toast, and nothing is written or drawn.
         if (!TrackDatabase.isSdCardMounted())
         {
            Toast.makeText(this, "没有存储卡，无法保存轨迹文件", Toast.LENGTH_LONG).show();
            return;
         }
         File mytrackDir = new File("sdcard/myTrack/");
         if (!mytrackDir.exists())
         {
            mytrackDir.mkdirs();
         }
         File refFile = new File("sdcard/myTrack/" + fileName);
         // Canonical paths resolve ".." segments and links; if the resolved file lies outside
         // myTrack, e.g. for an id of "../x.kml", the method returns before writing.
         if (!refFile.getCanonicalPath().startsWith(mytrackDir.getCanonicalPath() + File.separator))
         {
            return;
         }
         // RandomAccessFile in "rw" mode does not truncate, so deleting first keeps bytes of a
         // longer old file from trailing the new content.
         if (refFile.exists())
         {
            refFile.delete();
         }
         file = new RandomAccessFile(refFile, "rw");
         file.write(KMLContent.getBytes());
         file.close();
         downloadedTrack = parseKmlString(KMLContent);
         if (downloadedTrack != null && downloadedTrack.size() > 0)
         {
            //轨迹图层显示。
            addTrackOverlay(downloadedTrack, AppConfig2.orangeColor);
            //缩放地图到轨迹相同的范围级别。
            zoomToTrack(downloadedTrack);
            //添加轨迹开始和结束标记。
            addTrackMarkers();
         } else
         {
            Toast.makeText(this, "打开轨迹文件失败，请确认轨迹文件正确！", Toast.LENGTH_LONG).show();
         }
         // The text tells the user that auto-update was turned off; both callers in
         // onActivityResult call stopRenewing before downloadTrack.
         Toast.makeText(
               this,
               "从服务器下载轨迹文件成功！保存到" + refFile.getPath() + "\n 为了您能够看到共享的轨迹，\n 程序自动将自动位置更新功能关闭，\n 需要自动更新位置时，\n 请您手动开启位置更新功能!",
               Toast.LENGTH_LONG).show();
      } catch (Throwable throwable)
      {
      } finally
      {
         try
         {
            file.close();
         } catch (Throwable ignore)
         {
         }
      }
   }
   
   static void showToast(TrackShow show, String text)
   {
      Toast.makeText(show, text, Toast.LENGTH_LONG).show();
   }
   
   /**
    * Asks LocationClientHolder for one fix, records it, updates currentGeoPoint and posts
    * updateLocationTask; returns true only when a Location was obtained. Both timestamps use the
    * same zone, so the elapsed milliseconds do not depend on it.
    */
   private boolean locateCurrent()
   {
      boolean located = false;
      try
      {
         Location location = null;
         Calendar startTime = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
         LocationClientHolder holder = LocationClientHolder.getInstance(this);
         
         LocationInfo info = holder.queryLocation("1");
         if (info != null)
         {
            location = toLocation(info);
         }
         
         if (location != null)
         {
            Calendar endTime = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
            long elapsed = endTime.getTimeInMillis() - startTime.getTimeInMillis();
            String strmsg = "定位耗时:" + String.valueOf(elapsed) + "毫秒\r\n";
            double lon = location.getLongitude();
            double lat = location.getLatitude();
            double alt = location.getAltitude();
            currentLocation = location;
            accuracy = currentLocation.getAccuracy();
            strmsg += "经度" + String.valueOf(lon) + "\n";
            strmsg += "纬度" + String.valueOf(lat) + "\n";
            strmsg += "高度" + String.valueOf(alt) + "\n";
            strmsg += "误差" + String.valueOf(accuracy) + "\n";
            // 将定位信息插入数据库。
            TrackDatabase.getInstance(this);
            // The fix is stored before the UI message is sent, so it reaches the database even
            // when a later step throws.
            TrackDatabase.insertTrackPoint(currentLocation);
            
            Message msg = Message.obtain();
            msg.what = msgLocated;
            msg.obj = strmsg;
            uiHandler.sendMessage(msg);
            // 转换坐标。
            float lonF = (float) location.getLongitude();
            float latF = (float) location.getLatitude();
            // Degrees times 1E6 give E6 integers, e.g. 39.9 becomes 39900000; the point is then
            // shifted to map coordinates before updateLocationTask is posted to the UI thread.
            currentGeoPoint = new GeoPoint((int) (latF * 1E6), (int) (lonF * 1E6));
            currentGeoPoint = CoordinateConverter.shiftCoordinate(currentGeoPoint);
            uiHandler.post(updateLocationTask);
            located = true;
         } else
         {
            // 通知UI显示正在进行GPS定位。
            String msgtxt = "正在进行GPS定位......，请稍候！\n 首次定位需要在有GPS，请确保在室外开阔地带GPS卫星信号好的区域使用。 \n 另外阴雨天时也会影响到搜星速度。";
            Message msg = Message.obtain();
            msg.what = msgLocated;
            msg.obj = msgtxt;
            uiHandler.sendMessage(msg);
         }
      } catch (Exception e)
      {
         e.printStackTrace();
         String err = e.getMessage();
         // String.valueOf turns a null exception message into the text "null", so the handler
         // always gets a string.
         String errtxt = String.valueOf(err);
         Message msg = Message.obtain();
         msg.what = msgLocated;
         msg.obj = errtxt;
         uiHandler.sendMessage(msg);
      }
      return located;
   }
   
   /**
    * Returns the response body, or null when there is no connectivity service, no active network,
    * no connection from CommonUtils.openConnection, or any exception; disconnect runs only after a
    * successful read.
    */
   private String fetchContent(String address)
   {
      String httpResponse = null;
      try
      {
         URL url = new URL(address);
         ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
         if (connectivityManager == null)
         {
            return httpResponse;
         }
         
         NetworkInfo currentNetworkInfo = connectivityManager.getActiveNetworkInfo();
         if (currentNetworkInfo == null)
         {
            return httpResponse;
         }
         
         HttpURLConnection connection = CommonUtils.openConnection(url, currentNetworkInfo);
         
         if (connection == null)
         {
            return httpResponse;
         }
         
         httpResponse = CommonUtils.getResponse(connection);
         connection.disconnect();
         
      } catch (Exception e)
      {
      }
      return httpResponse;
   }
   
   /**
    * Nulling the field after release makes a second call a no-op and lets playSound create a fresh
    * player.
    */
   final void releaseMediaPlayer()
   {
      if (mediaPlayer != null)
      {
         mediaPlayer.release();
         mediaPlayer = null;
      }
   }
   
   /**
    * Static entry point to the private zoomToTrack, taking the activity as a parameter.
    */
   static void fitTrack(TrackShow show, ArrayList locationArray)
   {
      show.zoomToTrack(locationArray);
   }
   
   /**
    * Reads every coordinates element and keeps only its first lon,lat pair, e.g. "116.3,39.9,0"
    * gives longitude 116.3 and latitude 39.9. Any I/O or number error returns null for the whole
    * file, and a file without coordinates elements gives an empty list.
    */
   private static ArrayList parseKmlFile(String fileName)
   {
      if (fileName == null || "".equals(fileName))
      {
         return null;
      }
      ArrayList locationArray = new ArrayList();
      InputStream stream = null;
      try
      {
         stream = new FileInputStream(fileName);
         Document document = newDocumentBuilder().parse(new InputSource(stream));
         if (document == null)
         {
            return null;
         }
         NodeList coordinates = CommonUtils.getElementsByTagName(document, "coordinates");
         int pointsCount = coordinates.getLength();
         for (int i = 0; i < pointsCount; i++)
         {
            String pointString = CommonUtils.getNodeText(coordinates.item(i));
            String[] vertices = pointString.split(",");
            Location loca = new Location("kml");
            loca.setLongitude(Double.parseDouble(vertices[0]));
            loca.setLatitude(Double.parseDouble(vertices[1]));
            locationArray.add(loca);
         }
      } catch (IOException e)
      {
         return null;
      } catch (Exception e)
      {
         return null;
      } finally
      {
         // Closing in finally covers both success and failure; if the file never opened, the null
         // stream throws here and that is ignored.
         try
         {
            stream.close();
         } catch (Throwable ignore)
         {
         }
      }
      return locationArray;
   }
   
   /**
    * Restores the renew label at itv4, interrupts the renewal thread and drops the reference, so
    * startRenewing and the menu build a new Thread next time, since a stopped one cannot be
    * restarted.
    */
   final void stopRenewing()
   {
      TextView tv = (TextView) findViewById(R.id.itv4);
      
      tv.setText(getResources().getString(R.string.menu_RenewLocation));
      if (renewLocationThread != null)
      {
         renewLocationThread.interrupt();
         renewLocationThread = null;
      }
   }
   
   /**
    * Draws the points stored since the given key with the shared-track color and style, and fits
    * the map to them only while needsTrackFit is pending, clearing it so the fit happens once.
    */
   static void showSharedTrack(TrackShow show, String key)
   {
      TrackDatabase.getInstance(show);
      ArrayList locationArray = TrackDatabase.loadTrackLocationsSince(key);
      if (locationArray != null && locationArray.size() > 0)
      {
         int color = AppConfig2.sharedTrackColor;
         int style = AppConfig2.sharedTrackStyle;
         if (locationArray != null && locationArray.size() != 0)
         {
            TrackOverlay polyLineOverlay = new TrackOverlay(show, locationArray,
                  show.getResources().getDrawable(R.drawable.start_32),
                  show.getResources().getDrawable(R.drawable.end_32), style);
            polyLineOverlay.setColor(color);
            show.mapView.getOverlays().add(polyLineOverlay);
         }
         if (show.needsTrackFit)
         {
            show.needsTrackFit = false;
            show.zoomToTrack(locationArray);
         }
      }
   }
   
   /**
    * Same coordinate rule as parseKmlFile, reading from the string's bytes; any exception yields
    * null rather than a partial list.
    */
   private static ArrayList parseKmlString(String kmlContent)
   {
      if (kmlContent == null || "".equals(kmlContent))
      {
         return null;
      }
      try
      {
         ArrayList locationArray = new ArrayList();
         Document document = newDocumentBuilder()
               .parse(new ByteArrayInputStream(kmlContent.getBytes()));
         if (document == null)
         {
            return null;
         }
         NodeList coordinates = CommonUtils.getElementsByTagName(document, "coordinates");
         int pointsCount = coordinates.getLength();
         for (int i = 0; i < pointsCount; i++)
         {
            String pointString = CommonUtils.getNodeText(coordinates.item(i));
            String[] vertices = pointString.split(",");
            Location location = new Location("kml");
            location.setLongitude(Double.parseDouble(vertices[0]));
            location.setLatitude(Double.parseDouble(vertices[1]));
            locationArray.add(location);
         }
         return locationArray;
      } catch (Exception e)
      {
         return null;
      }
   }
   
   /**
    * Removes every overlay, including the current-location marker and Wi-Fi icons; the menu
    * handlers redraw afterwards with reloadTracks and addCurrentMarker.
    */
   final void clearOverlays()
   {
      mapView.getOverlays().clear();
   }
   
   // 按当前所在城市搜索POI，城市未知时使用"010"。
   static void searchPoi(TrackShow show, String keyword) throws SAXException, ParserConfigurationException
   {
      if (keyword == null || "".equals(keyword))
      {
         return;
      }
      String cityName = "";
      // A separate location query from the one in locateCurrent; the city name is read only when
      // the PosLevel extra is "area" or "hybrid", compared case-insensitively.
      LocationClientHolder holder = LocationClientHolder.getInstance(show);
      LocationInfo info = holder.queryLocation("2");
      if (info != null)
      {
         Location location = toLocation(info);
         if (location != null)
         {
            Bundle extras = location.getExtras();
            String posLevel = (extras == null) ? null : extras.getString("PosLevel");
            if (posLevel != null && ("area".equals(posLevel.toLowerCase()) || "hybrid".equals(posLevel.toLowerCase())))
            {
               String address = "[" + extras.getString("Addr") + "]";
               if (address != null && !"".equals(address))
               {
                  int index = address.indexOf(">");
                  if (index >= 0)
                  {
                     cityName = address.substring(1, index - 1);
                  }
               }
            }
         }
      }
      String code = CommonUtils.getAreaCode(cityName);
      String cityCode = (code == null) ? "010" : code;
      // poiQuery must be set before the search thread starts, since PoiSearchTask is given only
      // the activity.
      show.poiQuery = new PoiSearch.Query(keyword.trim(), "", cityCode);
      Thread searchThread = new Thread(new PoiSearchTask(show));
      // The dialog is configured and shown on the calling thread before the search thread starts;
      // being cancelable, the user can dismiss it while the search runs.
      show.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      show.progressDialog.setIndeterminate(false);
      show.progressDialog.setCancelable(true);
      show.progressDialog.setMessage("正在搜索:\n" + keyword);
      show.progressDialog.show();
      searchThread.start();
   }
   
   /**
    * Parses a two-layer response: the outer s status, then the wifilist text, which is decoded,
    * unzipped, wrapped in wifilist tags and parsed again. Returns null for empty input, status "0"
    * or any error, and an empty list when there is no s element.
    */
   static ArrayList parseWifiList(String networkContent)
   {
      ArrayList wifiLocations = null;
      if (networkContent == null || "".equals(networkContent))
      {
         return wifiLocations;
      }
      ArrayList wifiSpots = new ArrayList();
      try
      {
         // 先解析外层。
         Document document = newDocumentBuilder()
               .parse(new ByteArrayInputStream(networkContent.getBytes()));
         if (document != null)
         {
            NodeList serviceStatus = CommonUtils.getElementsByTagName(document, "s");
            if (serviceStatus != null && serviceStatus.getLength() > 0)
            {
               String status = CommonUtils.getNodeText(serviceStatus.item(0));
               if (status.equals("0"))
               {
                  return wifiLocations;
               }
               NodeList wifiList = CommonUtils.getElementsByTagName(document, "wifilist");
               if (wifiList != null)
               {
                  String documentText = CommonUtils.decodeText(CommonUtils.getNodeText(wifiList.item(0)));
                  String decodedWifiList = "<wifilist>" + CommonUtils.unzipString(documentText);
                  decodedWifiList = decodedWifiList + "</wifilist>";
                  
                  // 重新解析内层。
                  Document innerDocument = newDocumentBuilder()
                        .parse(new InputSource(new StringReader(decodedWifiList)));
                  if (innerDocument != null)
                  {
                     NodeList wifis = CommonUtils.getElementsByTagName(innerDocument, "wifi");
                     if (wifis != null && wifis.getLength() > 0)
                     {
                        for (int i = 0; i < wifis.getLength(); i++)
                        {
                           // Each wifi element maps child tags to fields, with log holding the
                           // longitude; a missing tag leaves that field unset, and source 1 marks
                           // server spots, where scanWifis uses 0.
                           WifiSpot wifi = new WifiSpot();
                           Node id = CommonUtils.getChildNode(wifis.item(i), "id");
                           if (id != null)
                           {
                              wifi.setId(Integer.parseInt(CommonUtils.getNodeText(id)));
                           }
                           Node ssid = CommonUtils.getChildNode(wifis.item(i), "ssid");
                           if (ssid != null)
                           {
                              wifi.setSsid(CommonUtils.getNodeText(ssid));
                           }
                           Node mac = CommonUtils.getChildNode(wifis.item(i), "mac");
                           if (mac != null)
                           {
                              wifi.setMac(CommonUtils.getNodeText(mac));
                           }
                           Node capa = CommonUtils.getChildNode(wifis.item(i), "capa");
                           if (capa != null)
                           {
                              wifi.setCapabilities(CommonUtils.getNodeText(capa));
                           }
                           Node lat = CommonUtils.getChildNode(wifis.item(i), "lat");
                           if (lat != null)
                           {
                              wifi.setLatitude(Double.parseDouble(CommonUtils.getNodeText(lat)));
                           }
                           Node lon = CommonUtils.getChildNode(wifis.item(i), "log");
                           if (lon != null)
                           {
                              wifi.setLongitude(Double.parseDouble(CommonUtils.getNodeText(lon)));
                           }
                           wifi.setSource(1);
                           wifiSpots.add(wifi);
                        }
                     }
                  }
               }
            }
         }
         // Assigned only after parsing finishes, so an exception anywhere above leaves the result
         // null rather than partial.
         wifiLocations = wifiSpots;
      } catch (Exception e)
      {
      }
      return wifiLocations;
   }
   
   
   /**
    * Picks the normal or car icon by navigationState, adds a LocationOverlay at currentGeoPoint
    * with the current accuracy, and recenters the map. Each call adds a new overlay.
    */
   final void addCurrentMarker()
   {
      Drawable marker = null;
      
      if (navigationState == AppConfig2.normalState)// 非导航状态下使用正常图标。
      {
         marker = getResources().getDrawable(R.drawable.poi_point);
      } else
      {
         if (navigationState == AppConfig2.navigatingState)// 导航状态下使用车辆图标。
         {
            marker = getResources().getDrawable(R.drawable.car);
         }
      }
      // A Drawable needs bounds before it can be drawn; (0,0) to its intrinsic width and height
      // keeps its natural size.
      marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
      LocationOverlay myLocationOverlay = new LocationOverlay(this, this, marker, currentGeoPoint, accuracy);
      mapView.getOverlays().add(myLocationOverlay);
      
      mapController.setCenter(currentGeoPoint);
      if (needsInitialZoom)// 首次显示时设置为比最大级别小3级。
      {
         needsInitialZoom = false;
         // The controller is fetched again before zooming to three below the maximum, e.g. 15 when
         // the maximum is 18.
         mapController = mapView.getController();
         mapController.setZoom(mapView.getMaxZoomLevel() - 3);
      }
      
   }
   
   /**
    * Adds a start marker for today's track, and start plus end markers for yesterday's, opened and
    * downloaded tracks; allTrack gets none. Each point goes through degrees × 1E6 and
    * shiftCoordinate, the same conversion used for the current location.
    */
   private void addTrackMarkers()
   {
      // 获取轨迹开始和结束标记图片。
      Drawable startDrawable = getResources().getDrawable(R.drawable.start_32);
      Drawable endDrawable = getResources().getDrawable(R.drawable.end_32);
      
      if (todayTrack != null && todayTrack.size() > 0)
      {
         // 添加轨迹起点标记。
         GeoPoint startGeoPoint = new GeoPoint((int) (((Location) (todayTrack.get(0))).getLatitude() * 1E6),
               (int) (((Location) (todayTrack.get(0))).getLongitude() * 1E6));
         startGeoPoint = CoordinateConverter.shiftCoordinate(startGeoPoint);
         MarkerOverlay myStartMarker = new MarkerOverlay(this, this, startDrawable, startGeoPoint);
         mapView.getOverlays().add(myStartMarker);
      }
      if (yesterdayTrack != null && yesterdayTrack.size() > 0)
      {
         // 添加轨迹起点标记。
         GeoPoint startGeoPoint = new GeoPoint((int) (((Location) (yesterdayTrack.get(0))).getLatitude() * 1E6),
               (int) (((Location) (yesterdayTrack.get(0))).getLongitude() * 1E6));
         startGeoPoint = CoordinateConverter.shiftCoordinate(startGeoPoint);
         MarkerOverlay myStartMarker = new MarkerOverlay(this, this, startDrawable, startGeoPoint);
         mapView.getOverlays().add(myStartMarker);
         // 添加轨迹终点标记。
         GeoPoint endGeoPoint = new GeoPoint(
               (int) (((Location) (yesterdayTrack.get(yesterdayTrack.size() - 1))).getLatitude() * 1E6),
               (int) (((Location) (yesterdayTrack.get(yesterdayTrack.size() - 1))).getLongitude() * 1E6));
         endGeoPoint = CoordinateConverter.shiftCoordinate(endGeoPoint);
         MarkerOverlay myEndMarker = new MarkerOverlay(this, this, endDrawable, endGeoPoint);
         mapView.getOverlays().add(myEndMarker);
      }
      if (openedTrack != null && openedTrack.size() > 0)
      {
         // 添加轨迹起点标记。
         GeoPoint startGeoPoint = new GeoPoint((int) (((Location) (openedTrack.get(0))).getLatitude() * 1E6),
               (int) (((Location) (openedTrack.get(0))).getLongitude() * 1E6));
         startGeoPoint = CoordinateConverter.shiftCoordinate(startGeoPoint);
         MarkerOverlay myStartMarker = new MarkerOverlay(this, this, startDrawable, startGeoPoint);
         mapView.getOverlays().add(myStartMarker);
         // 添加轨迹终点标记。
         GeoPoint endGeoPoint = new GeoPoint(
               (int) (((Location) (openedTrack.get(openedTrack.size() - 1))).getLatitude() * 1E6),
               (int) (((Location) (openedTrack.get(openedTrack.size() - 1))).getLongitude() * 1E6));
         endGeoPoint = CoordinateConverter.shiftCoordinate(endGeoPoint);
         MarkerOverlay myEndMarker = new MarkerOverlay(this, this, endDrawable, endGeoPoint);
         mapView.getOverlays().add(myEndMarker);
      }
      if (downloadedTrack != null && downloadedTrack.size() > 0)
      {
         // 添加轨迹起点标记。
         GeoPoint startGeoPoint = new GeoPoint((int) (((Location) (downloadedTrack.get(0))).getLatitude() * 1E6),
               (int) (((Location) (downloadedTrack.get(0))).getLongitude() * 1E6));
         startGeoPoint = CoordinateConverter.shiftCoordinate(startGeoPoint);
         MarkerOverlay myStartMarker = new MarkerOverlay(this, this, startDrawable, startGeoPoint);
         mapView.getOverlays().add(myStartMarker);
         // 添加轨迹终点标记。
         GeoPoint endGeoPoint = new GeoPoint(
               (int) (((Location) (downloadedTrack.get(downloadedTrack.size() - 1))).getLatitude() * 1E6),
               (int) (((Location) (downloadedTrack.get(downloadedTrack.size() - 1))).getLongitude() * 1E6));
         endGeoPoint = CoordinateConverter.shiftCoordinate(endGeoPoint);
         MarkerOverlay myEndMarker = new MarkerOverlay(this, this, endDrawable, endGeoPoint);
         mapView.getOverlays().add(myEndMarker);
      }
   }
   
   
   /**
    * Redraws tracks in a fixed order: yesterday (blueColor), opened (magentaColor), all
    * (darkGreenColor), downloaded (orangeColor), then today (redColor), followed by the markers.
    * Only today's points are reloaded from the database here; the other lists are drawn as held. A
    * null yesterday or today list shows a toast, and any exception silently stops the remaining
    * steps.
    */
   final void reloadTracks()
   {
      // 刷新目前存在的轨迹。
      try
      {
         // 添加昨天的轨迹。
         if (yesterdayTrack != null)
         {
            if (yesterdayTrack.size() > 0)
            {
               addTrackOverlay(yesterdayTrack, AppConfig2.blueColor);
               if (needsTrackFit)
               {
                  needsTrackFit = false;
                  zoomToTrack(todayTrack);
               }
            }
         } else
         {
            String info = "无昨天的轨迹";
            Toast.makeText(this, info, Toast.LENGTH_LONG).show();
         }
         if (openedTrack != null && openedTrack.size() > 0)
         {
            addTrackOverlay(openedTrack, AppConfig2.magentaColor);
         }
         if (allTrack != null && allTrack.size() > 0)
         {
            addTrackOverlay(allTrack, AppConfig2.darkGreenColor);
         }
         if (downloadedTrack != null && downloadedTrack.size() > 0)
         {
            addTrackOverlay(downloadedTrack, AppConfig2.orangeColor);
         }
         // 添加今天的轨迹到最后。
         TrackDatabase.getInstance(this);
         todayTrack = TrackDatabase.loadTodayTrackLocations();
         
         if (todayTrack != null)
         {
            if (todayTrack.size() > 0)
            {
               addTrackOverlay(todayTrack, AppConfig2.redColor);
               if (needsTrackFit)
               {
                  needsTrackFit = false;
                  zoomToTrack(todayTrack);
               }
               
            }
         } else
         {
            String info = "没有今天的轨迹";
            Toast.makeText(this, info, Toast.LENGTH_LONG).show();
         }
         addTrackMarkers();
      } catch (Exception e)
      {
      }
   }
   
   // 向服务端查询当前位置附近的WIFI，未定位时返回null。
   static ArrayList fetchNearbyWifis(TrackShow show)
   {
      if (show.currentLocation == null)
      {
         return null;
      }
      Projection projection = show.mapView.getProjection();
      GeoPoint mapCenter = show.mapView.getMapCenter();
      Location centerLoc = new Location("centerLoc");
      centerLoc.setLatitude(mapCenter.getLatitudeE6() / 1E06);
      centerLoc.setLongitude(mapCenter.getLongitudeE6() / 1E06);
      // The radius is half the distance from the map center to the pixel at the view's width and
      // height, its bottom-right corner; 3000 m gives 1500 m, and 0 falls back to 1000 m.
      GeoPoint cornerPoint = projection.fromPixels(show.mapView.width, show.mapView.height);
      Location cornerLoc = new Location("rdLoc");
      cornerLoc.setLatitude(cornerPoint.getLatitudeE6() / 1E06);
      cornerLoc.setLongitude(cornerPoint.getLongitudeE6() / 1E06);
      float halfDistance = centerLoc.distanceTo(cornerLoc) / 2.0F;
      float radius = halfDistance == 0.0 ? 1000.0F : halfDistance;
      // The request carries an MD5 of the subscriber id rather than the id itself, plus the
      // current fix (not the map center), the radius and AppConfig2.wifiQueryLimit.
      String md5 = CommonUtils.md5(CommonUtils.getSubscriberId(show));
      String request = "<?xml version='1.0' encoding='UTF-8'?> " + "<getwifidata>";
      request = request + "<md5>" + md5 + "</md5>";
      request = request + "<lat>" + show.currentLocation.getLatitude() + "</lat>";
      request = request + "<log>" + show.currentLocation.getLongitude() + "</log>";
      request = request + "<radius>" + radius + "</radius>";
      request = request + "<limit>" + AppConfig2.wifiQueryLimit + "</limit>";
      request = request + "</getwifidata>";
      // The reply goes through parseWifiList, so a reply that is empty or cannot be parsed reaches
      // the caller as null.
      return parseWifiList(CommonUtils.sendRequest(AppConfig2.wifiQueryUrl, request, show));
   }
   
   // 合并服务端和扫描到的WIFI列表，扫描到的WIFI放在当前位置附近。
   static void mergeWifiLists(TrackShow show)
   {
      // With server results, displayedWifis is rebuilt from them and scanned spots are added
      // unless their MAC matches; without server results it holds only scanned spots. An existing
      // list object is cleared and reused.
      if (show.networkWifis != null && show.networkWifis.size() > 0)
      {
         if (show.displayedWifis != null)
         {
            show.displayedWifis.clear();
         } else
         {
            show.displayedWifis = new ArrayList();
         }
         for (int i = 0; i < show.networkWifis.size(); i++)
         {
            show.displayedWifis.add(show.networkWifis.get(i));
         }
         if (show.scannedWifis != null && show.scannedWifis.size() > 0)
         {
            for (int i = 0; i < show.scannedWifis.size(); i++)
            {
               // Scanned spots carry no coordinates, so each gets a random offset in [-0.0003,
               // 0.0003) degrees around the fix or the default point; random 0.75 gives (450 −
               // 300) / 1E6 = 0.00015. Offsets are redrawn on every merge.
               double lonOffset = (Math.random() * 600.0 - 300.0) / 1E06;
               double latOffset = (Math.random() * 600.0 - 300.0) / 1E06;
               if (show.currentLocation != null)
               {
                  ((WifiSpot) show.scannedWifis.get(i)).setLongitude(lonOffset + show.currentLocation.getLongitude());
                  ((WifiSpot) show.scannedWifis.get(i)).setLatitude(show.currentLocation.getLatitude() + latOffset);
               } else
               {
                  ((WifiSpot) show.scannedWifis.get(i)).setLongitude(lonOffset + show.defaultLongitude);
                  ((WifiSpot) show.scannedWifis.get(i)).setLatitude(show.defaultLatitude + latOffset);
               }
            }
            for (int i = 0; i < show.scannedWifis.size(); i++)
            {
               boolean found = false;
               for (int j = 0; j < show.displayedWifis.size(); j++)
               {
                  // A MAC match keeps the server entry, sets its source to 0 so addWifiOverlays
                  // uses the scanned icon, and drops the scanned copy; one matching scan against
                  // five server spots leaves five entries.
                  if (((WifiSpot) show.scannedWifis.get(i)).getMac().equals(((WifiSpot) show.displayedWifis.get(j)).getMac()))
                  {
                     ((WifiSpot) show.displayedWifis.get(j)).setSource(0);
                     found = true;
                     break;
                  }
               }
               if (!found)
               {
                  show.displayedWifis.add(show.scannedWifis.get(i));
               }
            }
         }
         return;
      }
      // No server list: the display list is cleared or created and filled with the positioned
      // scanned spots alone.
      if (show.displayedWifis != null)
      {
         show.displayedWifis.clear();
      } else
      {
         show.displayedWifis = new ArrayList();
      }
      if (show.scannedWifis != null && show.scannedWifis.size() > 0)
      {
         for (int i = 0; i < show.scannedWifis.size(); i++)
         {
            double lonOffset = (Math.random() * 600.0 - 300.0) / 1E06;
            double latOffset = (Math.random() * 600.0 - 300.0) / 1E06;
            if (show.currentLocation != null)
            {
               ((WifiSpot) show.scannedWifis.get(i)).setLongitude(lonOffset + show.currentLocation.getLongitude());
               ((WifiSpot) show.scannedWifis.get(i)).setLatitude(show.currentLocation.getLatitude() + latOffset);
            } else
            {
               ((WifiSpot) show.scannedWifis.get(i)).setLongitude(lonOffset + show.defaultLongitude);
               ((WifiSpot) show.scannedWifis.get(i)).setLatitude(show.defaultLatitude + latOffset);
            }
         }
         for (int i = 0; i < show.scannedWifis.size(); i++)
         {
            show.displayedWifis.add(show.scannedWifis.get(i));
         }
      }
   }
   
   /**
    * startScan only requests a scan, so getScanResults returns the results the system already
    * holds. Each becomes a WifiSpot with SSID, BSSID as MAC, capabilities and source 0, without
    * coordinates; null is returned only when the Wi-Fi service is unavailable.
    */
   static ArrayList scanWifis(TrackShow show)
   {
      ArrayList wifis = new ArrayList();
      WifiManager manager = (WifiManager) show.getSystemService(WIFI_SERVICE);
      if (manager == null)
      {
         return null;
      }
      manager.startScan();
      List<ScanResult> scanResults = manager.getScanResults();
      int size = scanResults.size();
      for (int i = 0; i < size; i++)
      {
         String bssid = scanResults.get(i).BSSID;
         String ssid = scanResults.get(i).SSID;
         String capabilities = scanResults.get(i).capabilities;
         WifiSpot wifi = new WifiSpot();
         wifi.setSsid(ssid);
         wifi.setMac(bssid);
         wifi.setCapabilities(capabilities);
         wifi.setSource(0);
         wifis.add(wifi);
      }
      return wifis;
   }
   
   // 按运营商和来源选择图标，把WIFI显示在地图上。
   static void addWifiOverlays(TrackShow show)
   {
      if (!show.wifiOverlayEnabled || show.displayedWifis == null || show.displayedWifis.size() <= 0)
      {
         return;
      }
      for (int i = 0; i < show.displayedWifis.size(); i++)
      {
         WifiSpot wifi = (WifiSpot) show.displayedWifis.get(i);
         GeoPoint point = CoordinateConverter.shiftCoordinate(
               new GeoPoint((int) (wifi.getLatitude() * 1E06), (int) (wifi.getLongitude() * 1E06)));
         Drawable marker;
         // The substring checks run in order and the first hit wins; only the first and last
         // branches vary the icon by source, 1 from the server and 0 from a scan.
         if (wifi.getSsid().indexOf("CMCC") != -1)
         {
            marker = wifi.getSource() == 1 ? show.getResources().getDrawable(R.drawable.cmcc36)
                  : show.getResources().getDrawable(R.drawable.cmcc_red36);
         } else if (wifi.getSsid().indexOf("ChinaUnicom") != -1)
         {
            marker = show.getResources().getDrawable(R.drawable.chinaunicom36);
         } else if (wifi.getSsid().indexOf("ChinaNet") != -1)
         {
            marker = show.getResources().getDrawable(R.drawable.chinatelecom36);
         } else
         {
            marker = wifi.getSource() == 1 ? show.getResources().getDrawable(R.drawable.graywifi)
                  : show.getResources().getDrawable(R.drawable.bluewifi);
         }
         WifiOverlay wifiOverlay = new WifiOverlay(show, show, marker, point, wifi.getSsid());
         show.mapView.getOverlays().add(wifiOverlay);
      }
   }
   
   /**
    * Shows a cancelable spinner kept in progressDialog, then plans the route on a new thread
    * through RouteTask.
    */
   public final void searchRoute(GeoPoint start, GeoPoint finish)
   {
      progressDialog = ProgressDialog.show(this, null, "正在获取线路", true, true);
      Route.FromAndTo fromAndTo = new Route.FromAndTo(start, finish);
      Thread t = new Thread(new RouteTask(this, fromAndTo));
      // 异步加载路线规划。
      t.start();
   }
   
   
   /**
    * Request 1 returns a file chosen in MyFile, request 2 a track URL from ShareTrackListActivity.
    * Any non-OK result instead consumes AppConfig2's pending URL, file and item, clearing each
    * static before use so a later result cannot replay them.
    */
   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data)
   {
      if (resultCode == RESULT_OK)
      {
         switch (requestCode)
         {
            case 1:
               // 获取文件选择框中用户选择的轨迹文件名。
               String fileName = data.getStringExtra("FileName");
               // 检测是否是轨迹文件。
               int index = fileName.toLowerCase().indexOf("kml");
               // A name passes when its lowercased form contains "kml": "Walk.KML" lowercases to
               // "walk.kml", index 5, extension "kml".
               String fileExt = (index < 0) ? "" : fileName.substring(index);
               if (fileExt == null || "".equals(fileExt))
               {
                  String message = "请选择轨迹文件，扩展名为kml";
                  Toast.makeText(this, message, Toast.LENGTH_LONG).show();
               } else
               {
                  openedTrack = parseKmlFile(fileName);
                  if (openedTrack != null && openedTrack.size() > 0)
                  {
                     addTrackOverlay(openedTrack, AppConfig2.magentaColor);
                     zoomToTrack(openedTrack);
                     addTrackMarkers();
                  } else
                  {
                     Toast.makeText(this, "打开轨迹文件失败，请确认轨迹文件正确！", Toast.LENGTH_LONG).show();
                  }
                  
               }
               break;
            case 2:
               String url = data.getStringExtra("URL");
               if (url == null || "".equals(url))
               {
                  return;
               }
               // Renewal is stopped before the download so the map stays on the shared track, as
               // the download toast tells the user.
               stopRenewing();
               downloadTrack(url);
               break;
            default:
               break;
         }
      } else
      {
         String url = AppConfig2.pendingTrackUrl;
         String fileName = AppConfig2.pendingTrackFile;
         AppConfig2.pendingTrackUrl = null;
         AppConfig2.pendingTrackFile = null;
         if (url != null && !"".equals(url))
         {
            /*Output the track data to SD card.*/
            stopRenewing();
            downloadTrack(url);
            /*add to the local database.*/
            TrackItem item = AppConfig2.pendingTrackItem;
            AppConfig2.pendingTrackItem = null;
            if (item != null)
            {
               String simpleFileName = CommonUtils.extractTrackId(item.getUrl());
               if (simpleFileName == null || "".equals(simpleFileName))
               {
                  return;
               }
               // The stored record points at the saved local copy, using the same id extraction
               // and directory as downloadTrack.
               item.setUrl("sdcard/myTrack/" + simpleFileName);
               TrackDatabase.getInstance(this);
               TrackDatabase.insertTrackDownload(item);
            }
         }
         if (fileName != null && !"".equals(fileName))
         {
            /*Display the downloaded track data.*/
            int index = fileName.toLowerCase().indexOf("kml");
            String fileExt = (index < 0) ? "" : fileName.substring(index);
            if (fileExt == null || "".equals(fileExt))
            {
               String message = "请选择轨迹文件，扩展名为kml";
               Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            } else
            {
               openedTrack = parseKmlFile(fileName);
               if (openedTrack != null && openedTrack.size() > 0)
               {
                  // Here the file is drawn in orange, while request 1 draws it in magenta; a file
                  // that yields no points has its download record deleted.
                  addTrackOverlay(openedTrack, AppConfig2.orangeColor);
                  zoomToTrack(openedTrack);
                  addTrackMarkers();
               } else
               {
                  // 从本地数据库中删除该下载记录。
                  TrackDatabase.getInstance(this);
                  TrackDatabase.deleteTrackDownload(fileName);
                  Toast.makeText(this, "打开轨迹文件失败，请确认轨迹文件正确！", Toast.LENGTH_LONG).show();
               }
               
            }
         }
      }
   }
   
   
   @Override
   public void onConfigurationChanged(Configuration newConfig)
   {
      // The views, their listeners and the map wired up in onCreate are kept on rotation.
      super.onConfigurationChanged(newConfig);
   }
   
   
   /**
    * Sets vector mode and keep-screen-on, inflates the layout, wires the buttons to the listeners
    * built in the constructor, and centers the map on the default point at maximum zoom minus 10,
    * e.g. 8 for a maximum of 18. It then loads distance and tracks, tries one fix, and starts the
    * register, renewal and update threads.
    */
   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      setMapMode(MAP_MODE_VECTOR);// 设置地图显示模式。
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      setContentView(R.layout.main);
      super.onCreate(savedInstanceState);
      progressDialog = new ProgressDialog(this);
      initialized = true;
      LinearLayout tracklistButton = (LinearLayout) findViewById(R.id.ibtTrackList);
      tracklistButton.setOnClickListener(trackListClickListener);
      LinearLayout sharetrackButton = (LinearLayout) findViewById(R.id.ibtShareTrack);
      sharetrackButton.setOnClickListener(shareTrackClickListener);
      // 显示周围的WIFI。
      LinearLayout showwifiButton = (LinearLayout) findViewById(R.id.ibtShowWifi);
      showwifiButton.setOnClickListener(showWifiClickListener);
      // 定位当前位置。
      LinearLayout locationButton = (LinearLayout) findViewById(R.id.ibtLocation);
      locationButton.setOnClickListener(locationClickListener);
      // 显示所有轨迹。
      LinearLayout alltrackButton = (LinearLayout) findViewById(R.id.ibtAllTrack);
      alltrackButton.setOnClickListener(allTrackClickListener);
      // 进行poi搜索的按钮。
      ImageButton ibt = (ImageButton) findViewById(R.id.ibtpoisearch);
      ibt.setOnClickListener(poiSearchClickListener);
      // 搜索框所在的布局。
      searchInputLayout = (LinearLayout) findViewById(R.id.llsearchinput);
      // 回家的按钮。
      ImageButton ibgohome = (ImageButton) findViewById(R.id.ibtgohome);
      ibgohome.setOnClickListener(goHomeClickListener);
      // 上班的按钮。
      ImageButton ibgocompany = (ImageButton) findViewById(R.id.ibtgocompany);
      ibgocompany.setOnClickListener(goCompanyClickListener);
      
      // 关连地图显示。
      mapView = (MapView) findViewById(R.id.atmapsView);
      if (mapView != null)
      {
         mapView.buildDrawingCache(true);
         mapView.setDrawingCacheEnabled(true);
         mapView.setBuiltInZoomControls(true);
         mapView.setSatellite(false);
         mapView.setTraffic(true);
         mapController = mapView.getController();
         currentGeoPoint = new GeoPoint((int) (defaultLatitude * 1E6), (int) (defaultLongitude * 1E6));
         defaultZoom = mapView.getMaxZoomLevel() - 10;
         mapController.setZoom(defaultZoom);
         mapController.setCenter(currentGeoPoint);
      }
      // 读取行进的距离。
      TrackDatabase.getInstance(this);
      travelDistance = TrackDatabase.getTodayDistance();
      
      // 显示行进距离。
      TextView distanceTextview = (TextView) findViewById(R.id.tvDistance);
      distanceTextview.setTextColor(Color.BLUE);
      distanceTextview.setBackgroundColor(Color.YELLOW);
      distanceTextview.setText("行进距离约为:" + String.valueOf((int) travelDistance) + "米");
      // 读取轨迹。
      TrackDatabase.getInstance(this);
      todayTrack = TrackDatabase.loadTodayTrackLocations();
      TrackDatabase.getInstance(this);
      yesterdayTrack = TrackDatabase.loadYesterdayTrackLocations();
      // 获取当前定位信息。
      if (!locateCurrent())
      {
         // Without a fix, needsTrackFit is set before reloadTracks so the first non-empty track it
         // draws triggers one zoomToTrack; with a fix, the next addCurrentMarker applies the
         // initial zoom.
         needsTrackFit = true;
         reloadTracks();
      } else
      {
         needsInitialZoom = true;
      }
      // 对POI搜索结果的处理。
      LinearLayout linepoishow = (LinearLayout) findViewById(R.id.linelayoutPoilist);
      // The POI list and its toggle button start hidden.
      linepoishow.setVisibility(View.INVISIBLE);
      ImageButton ibtPoiList = (ImageButton) findViewById(R.id.ibtPoilist);
      ibtPoiList.setVisibility(View.INVISIBLE);
      ibtPoiList.setOnClickListener(showPoiListClickListener);
      
      // 启动用户注册线程。
      registerThread.start();
      if (initialized)
      {
         // 启动更新位置线程。
         renewLocationThread.start();
      }
      ibgohome.requestFocus();
      // 播放声音。
      playSoundNow(this, AppConfig2.searchlightSound);
      // 开启版本更新检查。
      updateCheckThread.start();
   }
   
   @Override
   public boolean onCreateOptionsMenu(Menu menu)
   {
      MenuInflater inflater = getMenuInflater();
      if (inflater != null)
      {
         inflater.inflate(R.menu.mainmenu, menu);
      }
      return super.onCreateOptionsMenu(menu);
   }
   
   
   /**
    * Releases the location client and the sound player, then kills the process, which also ends
    * any background threads still running.
    */
   @Override
   protected void onDestroy()
   {
      super.onDestroy();
      LocationClientHolder.getInstance(this).release();
      releaseMediaPlayer();
      android.os.Process.killProcess(android.os.Process.myPid());
   }
   
   
   /**
    * Route overlay drag callbacks from RouteMessageHandler; dragging is ignored here.
    */
   @Override
   public void onDrag(MapView mapView, RouteOverlay overlay, int index, GeoPoint point)
   {
   }
   
   
   @Override
   public void onDragBegin(MapView mapView, RouteOverlay overlay, int index, GeoPoint point)
   {
   }
   
   
   @Override
   public void onDragEnd(MapView mapView, RouteOverlay overlay, int index, GeoPoint point)
   {
   }
   
   
   /**
    * Back is always consumed: the normal state asks to confirm exit, the navigating state asks to
    * leave navigation, and any other state does nothing. Other keys go to the superclass.
    */
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event)
   {
      boolean handled = true;
      
      if (keyCode == KeyEvent.KEYCODE_BACK)// 点击返回键时。
      {
         if (navigationState == AppConfig2.normalState)// 在第一级情况下。
         {
            new AlertDialog.Builder(this).setTitle("\u9000\u51fa")
                  .setMessage("\u4f60\u5c06\u9000\u51fa\u6211\u7684\u8f68\u8ff9\u5e94\u7528\uff0c\u786e\u5b9a\u5417\uff01")
                  .setNegativeButton("\u4e0d\u9000\u51fa", new DialogCancelListener(this))
                  .setPositiveButton("\u786e\u5b9a", new ExitDialogListener(this)).show();
         } else if (navigationState == AppConfig2.navigatingState)// 导航状态。
         {
            new AlertDialog.Builder(this).setTitle("\u9000\u51fa\u5bfc\u822a\u72b6\u6001")
                  .setMessage("\u4f60\u5c06\u9000\u51fa\u5bfc\u822a\u72b6\u6001\uff0c\u8bf7\u786e\u8ba4\uff01")
                  .setNegativeButton("\u4e0d\u9000\u51fa", new DialogNoopListener(this))
                  .setPositiveButton("\u786e\u5b9a", new ResetDialogListener(this)).show();
         }
      } else
      {
         handled = super.onKeyDown(keyCode, event);
      }
      return handled;
   }
   
   // Menu选择的事件。
   
   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      // The title is read up front because the RenewLocation case picks its action by comparing it
      // with the stop label.
      String title = item.getTitle().toString();
      switch (item.getItemId())
      {
         // Request code 1 here matches case 1 in onActivityResult, and 2 for the track list
         // matches case 2.
         case R.id.menu_item_OpenTrack:
            Intent ot = new Intent(this, MyFile.class);
            startActivityForResult(ot, 1);
            break;
         // Drops the in-memory opened, downloaded and all tracks, then rebuilds the map from
         // stored tracks plus the current marker; invalidate forces a redraw.
         case R.id.menu_item_DeleteTrack:
            openedTrack = null;
            downloadedTrack = null;
            allTrack = null;
            clearOverlays();
            reloadTracks();
            addCurrentMarker();
            mapView.invalidate();
            break;
         
         case R.id.menu_item_ShowTrackList:
            Intent tl = new Intent(this, ShareTrackListActivity.class);
            startActivityForResult(tl, 2);
            break;
         case R.id.menu_item_ShareTrack:
            Intent st = new Intent(this, ShareTrackInputActivity.class);
            startActivity(st);
            break;
         case R.id.menu_item_RenewLocation:
            // The stop label stops and nulls the thread and flips the title to renew; any other
            // title flips it to stop and starts a thread only if none exists.
            if (title.equals(getResources().getString(R.string.menu_StopRenewLocation)))
            {
               item.setTitle(getResources().getString(R.string.menu_RenewLocation));
               if (renewLocationThread != null)
               {
                  renewLocationThread.interrupt();
                  renewLocationThread = null;
               }
            } else
            {
               item.setTitle(getResources().getString(R.string.menu_StopRenewLocation));
               if (renewLocationThread == null)
               {
                  renewLocationThread = new RenewLocationThread(this);
                  renewLocationThread.start();
               }
            }
            break;
         case R.id.menu_item_SaveTrack:
            //输出数据库中的所有轨迹信息到sd卡中。
            TrackDatabase.getInstance(this);
            boolean isSuccess = TrackDatabase.exportTrackKml();
            if (isSuccess)
            {
               Toast.makeText(this, "导出成功，请到/sdcard/mytrack/目录中查看相应文件 ", Toast.LENGTH_LONG).show();
            } else
            {
               Toast.makeText(this, "导出失败！ ", Toast.LENGTH_LONG).show();
            }
            break;
         // After deleteAllTracks the three lists are reloaded from the database, then the map is
         // cleared and redrawn from them with the current marker.
         case R.id.menu_item_DeleteLocalData:
            // 删除本地数据。
            TrackDatabase.getInstance(this);
            TrackDatabase.deleteAllTracks();
            TrackDatabase.getInstance(this);
            todayTrack = TrackDatabase.loadTodayTrackLocations();
            TrackDatabase.getInstance(this);
            yesterdayTrack = TrackDatabase.loadYesterdayTrackLocations();
            TrackDatabase.getInstance(this);
            allTrack = TrackDatabase.loadTrackLocations();
            clearOverlays();
            reloadTracks();
            addCurrentMarker();
            mapView.invalidate();
            break;
         
         // Adds the overlay without clearing, so the all-track line is drawn on top of what is
         // shown and the map is fitted to it.
         case R.id.menu_item_AllTrack:
            // 添加所有轨迹显示。
            TrackDatabase.getInstance(this);
            allTrack = TrackDatabase.loadTrackLocations();
            if (allTrack != null && allTrack.size() > 0)
            {
               addTrackOverlay(allTrack, AppConfig2.darkGreenColor);
               zoomToTrack(allTrack);
            }
            break;
         case R.id.menu_item_CurrentLocation:
            // 定位当前位置。
            locateCurrent();
            break;
         case R.id.menu_item_HowFar:
            final Intent intent = new Intent(TrackShow.this, ShowDistanceActivity.class);
            startActivity(intent);
            break;
         
         case R.id.menu_item_Help:
            // 显示使用说明。
            Intent hi = new Intent(this, helpActivity.class);
            startActivity(hi);
            break;
         case R.id.menu_item_ShareApp:
            // 给好友发短信，推荐应用程序。
            Uri smsToUri = Uri.parse("mmsto:");
            Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
            mIntent.putExtra("sms_body", getResources().getString(R.string.smsbody));
            startActivity(mIntent);
            break;
         default:
            break;
      }
      // Returns the superclass result for every item, including the ones handled above.
      return super.onOptionsItemSelected(item);
   }
   
   
   /**
    * Route events are not handled; false is returned for each.
    */
   @Override
   public boolean onRouteEvent(MapView mapView, RouteOverlay overlay, int routeEventType, int statusCode)
   {
      return false;
   }
   
   /**
    * Handlers and listeners are assigned in the constructor; uiHandler receives the msg codes from
    * locateCurrent and also runs updateLocationTask.
    */
   Handler routeHandler;
   Handler poiSearchHandler;
   /**
    * Null while renewal is stopped; startRenewing, stopRenewing and the RenewLocation menu item
    * test and reset it.
    */
   Thread renewLocationThread;
   public View.OnClickListener showPoiListClickListener;
   public View.OnClickListener poiTitleClickListener;
   public View.OnClickListener hidePoiListClickListener;
   public View.OnClickListener trackListClickListener;
   public View.OnClickListener shareTrackClickListener;
   public View.OnClickListener openTrackClickListener;
   public View.OnClickListener poiSearchClickListener;
   public View.OnClickListener goHomeClickListener;
   public View.OnClickListener goCompanyClickListener;
   public View.OnClickListener mapLayoutClickListener;
   private Thread updateCheckThread;
   Runnable updateDialogTask;
   public Handler updateHandler = null;
   public Handler uiHandler = null;
   public Runnable updateLocationTask;
   private Thread registerThread;
   public View.OnClickListener trafficClickListener;
   public View.OnClickListener showWifiClickListener;
   public View.OnClickListener locationClickListener;
   public View.OnClickListener allTrackClickListener;
}
