/*
 * Static, mutable settings shared by the whole app. Every service URL is built once when the class
 * loads, from host and port, so assigning host or port later leaves the URLs already built
 * unchanged. Request mode strings and list type ints are separate codes that do not match: time
 * mode is "1" but the time list type is 2. Distance thresholds are in metres, and the last four
 * fields carry values from one screen to another.
 */
package lbs.cmri.cmcc.tracking;

import android.graphics.Color;

/**
 * 全局常量与共享状态：轨迹服务地址、请求模式、缓存类型、导航与提示音级别、轨迹颜色、距离阈值，以及各界面之间传递的当前值。
 */
public final class AppConfig2 {
	// 轨迹服务的主机和端口，由系统属性 tracking.host / tracking.port 设定，默认指向本机。
	public static String host = System.getProperty("tracking.host", "127.0.0.1");
	public static String port = System.getProperty("tracking.port", "18090");

	public static String serviceBaseUrl = "http://" + host + ":" + port + "/";
	public static String testServerUrl = "http://" + host + ":" + port;
	public static String trackListUrl = serviceBaseUrl + "gettrack";
	public static String uploadTrackUrl = serviceBaseUrl + "uploadtrack";
	public static String updateTrackHotPointUrl = serviceBaseUrl + "updatetrackhot";
	public static String userRegisterUrl = serviceBaseUrl + "reg";
	public static String updateServiceUrl = serviceBaseUrl + "ci";
	public static String wifiQueryUrl = serviceBaseUrl + "getwifidata";
	/**
	 * Ends with the query key "url=", so the value goes directly after it.
	 */
	public static String showTrackUrl = serviceBaseUrl + "showtrack?url=";

	// 微博的应用标识（占位值）。
	public static String weiboAppKey = "YOUR_WEIBO_APP_KEY";
	public static String weiboAppSecret = "YOUR_WEIBO_APP_SECRET";

	// 获取轨迹列表的请求模式：按时间、热度、用户、距离、名称。
	public static String timeMode = "1";
	public static String hotMode = "2";
	public static String userMode = "3";
	public static String nearMode = "4";
	public static String nameMode = "5";

	// 本地缓存的轨迹列表类型：热门、最新、我的、附近、按名称。
	public static int hotListType = 1;
	public static int timeListType = 2;
	public static int myListType = 3;
	public static int nearListType = 4;
	public static int nameListType = 5;

	// 收藏地点类型：家、单位。
	public static int homePlace = 1;
	public static int companyPlace = 2;

	// 导航状态：普通地图、导航中。
	public static int normalState = 1;
	public static int navigatingState = 2;

	// 提示音：searchlight 与 dingdong 两段声音。
	public static int searchlightSound = 1;
	public static int dingdongSound = 2;

	// 轨迹颜色与共享轨迹的线型。
	public static int redColor = Color.RED;
	public static int blueColor = Color.BLUE;
	public static int magentaColor = Color.MAGENTA;
	public static int darkGreenColor = Color.rgb(0, 100, 0);
	public static int orangeColor = Color.rgb(255, 140, 0);
	public static int sharedTrackColor = Color.rgb(128, 0, 128);
	public static int sharedTrackStyle = 1;

	// 距离阈值（米）：更新上一个点所需的移动距离、偏离路线距离、到达距离、接近距离。
	public static float minMoveDistance = 10;
	public static int offRouteDistance = 50;
	public static int arrivalDistance = 30;
	public static int approachDistance = 100;
	// 连续偏离多少次后重新规划路线。
	public static int retryCount = 3;
	// 每次获取的轨迹条数。
	public static int trackPageSize = 20;
	// 每次查询的WIFI热点上限。
	public static int wifiQueryLimit = 50;

	// 城市名>区号，以“|”分隔。
	public static String cityCodeTable = "北京>010|上海>021|天津>022|重庆>023|广州>020|深圳>0755|南京>025|武汉>027|成都>028|西安>029|杭州>0571|沈阳>024|";

	// 轨迹列表返回主界面时传递的值：要下载的轨迹地址、已下载轨迹的本地文件、所选轨迹。
	public static String pendingTrackUrl = null;
	/**
	 * Plain static fields with no locking; a value stays set until some screen reassigns it.
	 */
	public static String pendingTrackFile = null;
	public static TrackItem pendingTrackItem = null;
	// 微博授权页面返回的验证码。
	public static String oauthVerifier = null;
}
