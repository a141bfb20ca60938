/*
 * Lazily built singleton that rewrites a URL's host to an address from the MSDK DNS resolver. The
 * constructor initializes the shared MSDKDnsResolver once, passing the test-mode flag from
 * YsdkCore. In test mode it first logs a warning if cleartext HTTP is off. resolveUrl returns the
 * URL unchanged when an HTTP proxy is configured, when the URL cannot be parsed, or when the
 * resolver's answer gives no usable first address.
 */
package com.tencent.ysdk.framework.network;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;

import com.tencent.msdk.dns.MSDKDnsResolver;
import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.libware.log.Logger;

import java.net.MalformedURLException;
import java.net.URL;

public class HttpDnsManager {

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile HttpDnsManager instance = null;
    private MSDKDnsResolver resolver;

    private HttpDnsManager() {
        if (YsdkCore.getInstance().isTestMode()) {
            checkCleartextTraffic();
        }
        MSDKDnsResolver.getInstance().init(YsdkCore.getInstance().getContext(), "appkey", YsdkCore.getInstance().isTestMode(), 1000);
        resolver = MSDKDnsResolver.getInstance();
        // openId is not set
        resolver.WGSetDnsOpenId(null);
    }

    public static HttpDnsManager getInstance() {
        if (instance == null) {
            // check for synchronized to prevent multi-thread being harmful
            synchronized (HttpDnsManager.class) {
                if (instance == null) {
                    instance = new HttpDnsManager();
                }
            }
        }

        instance.resolveUrl("");
        return instance;
    }

    private void checkCleartextTraffic() {
        try {
            ApplicationInfo appInfo = YsdkCore.getInstance().getContext().getPackageManager().getApplicationInfo(
                    YsdkCore.getInstance().getContext().getPackageName(),0);
            // Warns only for apps targeting Android P or later that have not set the
            // cleartext-traffic flag; lookup errors are printed and ignored.
            if(appInfo.targetSdkVersion>=Build.VERSION_CODES.P && (appInfo.flags&ApplicationInfo.FLAG_USES_CLEARTEXT_TRAFFIC)==0){
                Logger.info("YSDK_DOCTOR","注意！！android:usesCleartextTraffic为false，HTTP请求可能无法访问将导致HttpDNS功能异常");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     *
     * ------------ 说明 ------------
     * 如果配置了代理，就不走HTTPDns
     *
     */
    public String resolveUrl(String httpUrl) {
        // 关于proxy :: 代理端口 ：http.proxyPort 代理主机 ：http.proxyHost
        String proxyHost = System.getProperty("http.proxyHost");
        // Resolution is skipped only when both proxy properties are set; with just one of them,
        // the lookup still runs.
        String proxyPort = System.getProperty("http.proxyPort");

        // 检查是否有设置代理，如果有，就不在用HttpDNS
        if (proxyHost != null && proxyPort != null) {
            // 已经设置了代理，不用换了
            return httpUrl;
        }

        URL url;
        try {
            url = new URL(httpUrl);
        } catch (MalformedURLException e) {
            // URL 不合法的话 就直接返回原始url
            return httpUrl;
        }
        String ip = resolver.getAddrByName(url.getHost());
        Log.i("HttpDNSManager", ip);
        String ips[] = ip.split(";");
        // use the first part when the result has two parts and the first is not "0"; the port,
        // path and query of the URL are kept
        if (2 == ips.length && !"0".equals(ips[0])) {
            return url.getProtocol() + "://" + ips[0] + (url.getPort() == -1 ? "" : ":" + url.getPort()) + url.getFile();
        }
        return httpUrl;
    }
}
