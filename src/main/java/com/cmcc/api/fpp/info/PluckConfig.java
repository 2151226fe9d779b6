/*
 * Holds network, proxy, timeout and retry settings as mutable public statics read directly by
 * callers. The URL fields are composed from host and port once, when the class initializes.
 */
package com.cmcc.api.fpp.info;

/**
 * @attention 该类包含Pluck系统运行所需要配置信息，包括网络相关信息、运行环境信息，目前可采用静态变量的
 *            形式进行配置。
 * @encoding UTF-8
 */
public final class PluckConfig {
    
    /**
     * 环境变量
     */
    public static Environment2 environment = Environment2.ENV_LANXUN;    
    /**
     * AppID
     */
    public static String appId = "YOUR_APP_ID";    
    /**
     * ClientID
     */
    public static String clientId = "YOUR_CLIENT_ID";    
    /**
     * HOST
     */
    public static String host = "positioning.example";   
    /**
     * 端口
     */
    public static String port = "18080"; 
    /**
     * Static initializers run in textual order, so host and port must be declared above. Assigning
     * host or port later does not update baseUrl, adapterUrl or adapterUrlAlt; those must be
     * reassigned too.
     */
    public static String baseUrl = "http://" + host;    
    /**
     * URL
     */
    public static String adapterUrl = baseUrl + ":" + port + "/FPP_AD/adapter";   
    /**
     * 备用URL
     */
    public static String adapterUrlAlt = baseUrl + ":" + port
            + "/FPP_AD/adapter";
    
    /**
     * NetworkUtil.isPrimaryProxy compares against its own literal copy of this host and port, not
     * these fields.
     */
    public static String proxyHost = "10.0.0.172"; 

    public static String proxyPort = "80"; 
    /**
     * 连接host
     */
    public static String directHost = "10.0.0.200"; 
    /**
     * 连接端口
     */
    public static String directPort = "80";    
    /**
     * 连接超时时间
     */
    public static int connectTimeout = 15000;    
    /**
     * 读超时时间
     */
    public static int readTimeout = 30000;    
    /**
     * pluck超时时间
     */
    public static int pluckTimeout = 10000;    
    /**
     * 短延时时间
     */
    public static int shortDelay = 4500;    

    public static int maxRetries = 5;
    
    /**
     * apn数据
     */
    public static String apnParams = "apn=cmnet";
    
}
