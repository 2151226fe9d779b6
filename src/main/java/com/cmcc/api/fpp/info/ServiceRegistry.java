/*
 * Finds the access point named cmnet through the oms data-connection helpers and tries to connect
 * to it, reporting the outcome as strings. One lazily created instance is shared by all callers.
 */
package com.cmcc.api.fpp.info;

import android.content.Context;

import oms.dataconnection.helper.v15.ConnectByAp;
import oms.dataconnection.helper.v15.QueryApList;

/**
 * Singleton that connects to the cmnet access point.
 */
public final class ServiceRegistry {
    private static ServiceRegistry instance = null;

    private ConnectByAp connector = null;

    private ServiceRegistry() {
    }
    
    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public synchronized static ServiceRegistry getInstance() {
        if (instance == null)
            instance = new ServiceRegistry();
        return instance;
    }
    
    
    /**
     * Result slots: 0 is the success flag text, 1 the access point type, 2 its proxy, 3 its proxy
     * port. All stay null when no cmnet entry exists, and only slot 0 is set when both attempts
     * fail. Each call replaces the connector held by the shared instance.
     */
    public final String[] connectApn(final Context pContext) {
        String[] result = new String[4];

        if (pContext == null) {
            throw new IllegalArgumentException();
        }
        this.connector = new ConnectByAp(pContext);

        QueryApList mApList = new QueryApList(pContext);
        String titles[] = mApList.getApTitle();

        int defaultAp = -1;

        // The first title whose value equals cmnet, ignoring case, wins; later duplicates are
        // ignored.
        for (int i = 0; i < titles.length; i++) {
            String name = mApList.getApValue(i);
            String proxy = mApList.getApProxy(i);
            String port = String.valueOf(mApList.getApProxyPort(i));
            if (name.equalsIgnoreCase("cmnet")) {
                defaultAp = i;
                break;
            }
        }

        if (defaultAp == -1)
            return result;

        int retries = 0;
        // At most two connect attempts, each passed 3 * 1000 as its timeout argument; result[0]
        // keeps the outcome of the last one.
        while (retries < 2) {
            retries++;

            boolean success = this.connector.connect(mApList.getApId(defaultAp),
                    3 * 1000);
            result[0] = String.valueOf(success);
            if (success) {
                String apType = mApList.getApType(defaultAp);
                result[1] = apType;
                result[2] = mApList.getApProxy(defaultAp);
                result[3] = String.valueOf(mApList.getApProxyPort(defaultAp));
                return result;
            }
        }

        return result;
    }
    
}
