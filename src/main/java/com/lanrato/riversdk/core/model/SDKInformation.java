/*
 * Process-wide singleton that collects device, configuration and package data once in init and
 * then serves it through getters. init fills the fields synchronously, except the advertising id,
 * which comes from LoginDao or else from a background task. The config map is filled by reflection
 * from a class path, and the meta-data bundle from the manifest. reInitData runs init only while
 * isInit is false, and clearData resets that flag so the next reInitData collects everything
 * again.
 */
package com.lanrato.riversdk.core.model;

import android.content.Context;

import com.lanrato.riversdk.common.encrypt.MD5Util;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.DeviceUUIDFactory;
import com.lanrato.riversdk.common.utils.DevicesUtil;
import com.lanrato.riversdk.common.utils.DisPlayUtil;
import com.lanrato.riversdk.common.utils.MacAddressUtil;
import com.lanrato.riversdk.common.utils.ManifestUtil;
import com.lanrato.riversdk.common.utils.NetUtil;
import com.lanrato.riversdk.common.utils.PackageUtil;
import com.lanrato.riversdk.common.utils.ReflectUtil;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.executors.SDKExecutorService;
import com.lanrato.riversdk.core.login.dao.LoginDao;

import java.util.UUID;

/*
 * SDK运行环境数据封装
 */
public class SDKInformation {

    public static final String TAG = "SDKInformation";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object.
     */
    private volatile static SDKInformation instance = null;

    /**
     * Set only at the end of init and cleared by clearData. reInitData uses it to skip repeat
     * initialization.
     */
    private boolean isInit = false;

    private String deviceType = "";
    private String deviceModel = "";
    /**
     * Holds the MD5 of ueDeviceID, the Android ID, and not the raw value.
     */
    private String deviceID = "";
    private String ueDeviceID = "";
    private String imei = "";
    /**
     * volatile because initGPId may write it from an executor thread while other threads read it
     * through getGpid.
     */
    private volatile String gpid = "";
    private String netType = "";
    private String mac = "";
    private String timeZone = "";
    private String ratio = "";
    private String battery = "";
    private String language = "";
    private String country = "";

    private String osVersion = "";

    private String customUserID = "";
    private String advertiser = "";

    /**
     * Cleared and refilled on each init. Until then getStringData lookups such as "PRODUCTID" in
     * LoginManager.report read an empty map.
     */
    private DataMap sdkConfigMap = new DataMap();
    private DataBundle metaDataBundle = new DataBundle();

    private String packageName = "";
    private String packageVersion = "";

    /**
     * Persists the advertising id between runs so that initGPId can skip the background lookup.
     */
    private LoginDao loginDao = new LoginDao();

    private SDKInformation() {
    }

    /**
     * The first check avoids locking after creation, and the second check inside the lock stops
     * two threads from both creating an instance.
     */
    public static SDKInformation getInstance() {
        if (instance == null) {
            synchronized (SDKInformation.class) {
                if (instance == null) {
                    instance = new SDKInformation();
                }
            }
        }
        return instance;
    }

    /**
     * Collects every value each time it is called, overwriting the previous ones. Callers that
     * want it done once should go through reInitData.
     */
    public void init(final Context context, String configClassPath) {
        deviceType = DevicesUtil.getDeviceType();
        deviceModel = DevicesUtil.getDeviceModel();
        ueDeviceID = DevicesUtil.getAndroidID(context);
        deviceID = MD5Util.getMd5(ueDeviceID);
        imei = DevicesUtil.getDeviceId(context);
        netType = NetUtil.getNetWorkType(context);
        mac = MacAddressUtil.getMacAddress(context);
        timeZone = DevicesUtil.getTimeZone();
        ratio = DisPlayUtil.getScreenResolution(context);
        battery = DevicesUtil.getBatteryStatus(context);
        language = DevicesUtil.getSystemLanguage();
        country = DevicesUtil.getSystemCountry();
        osVersion = DevicesUtil.getOSVersion();
        DeviceUUIDFactory factory = new DeviceUUIDFactory(context);
        UUID uuID = factory.getDeviceUUID();
        customUserID = uuID.toString();

        // Cleared first so that fields from an earlier configClassPath do not survive a new init.
        sdkConfigMap.clear();
        sdkConfigMap.putAll(ReflectUtil.getAllFileldAndValue(configClassPath));
        packageName = PackageUtil.getPackageName(context);
        metaDataBundle.clear();
        metaDataBundle.putBundle(ManifestUtil.getAllMetaData(context));
        packageVersion = PackageUtil.getVersionCode(context);
        // Must follow the putAll above, because advertiser is taken from the "PTCODE" entry of the
        // freshly loaded config.
        advertiser = sdkConfigMap.getStringData("PTCODE");

        // May return before the advertising id is known: getGpid keeps its previous value, "" on a
        // first run, until the background task calls setGpid.
        initGPId(context);

        // Set last, so a throw in any earlier step leaves isInit false and a later reInitData
        // tries again.
        isInit = true;
    }

    public String getDeviceType() {
        return deviceType;
    }


    public String getDeviceID() {
        return deviceID;
    }

    public String getUeDeviceID(){ return ueDeviceID; }

    public String getImei() {
        return imei;
    }

    public String getGpid() {
        return gpid;
    }

    public String getNetType() {
        return netType;
    }


    public String getMac() {
        return mac;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getRatio() {
        return ratio;
    }

    public String getBattery() {
        return battery;
    }

    public String getLanguage() {
        return language;
    }

    public String getCountry() {
        return country;
    }

    public String getOsVersion() {
        return osVersion;
    }


    public String getPackageName() {
        return packageName;
    }

    public DataMap getSdkConfigMap() {
        return sdkConfigMap;
    }

    public DataBundle getMetaDataBundle() {
        return metaDataBundle;
    }

    public String getPackageVersion() {
        return packageVersion;
    }

    public String getCustomUserID() {
        return customUserID;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public String getDeviceModel(){
        return deviceModel;
    }

    /**
     * Updates memory and storage together, so the next init finds the value in loginDao and needs
     * no lookup.
     */
    public void setGpid(Context context, String gpid) {
        this.gpid = gpid;
        loginDao.setGPId(context, gpid);
    }

    /**
     * Prefers the stored id. Only an empty stored value triggers a lookup through
     * CommonUtils.getGoogleAdvertisingId on SDKExecutorService.
     */
    private void initGPId(final Context context) {
        String gpid = loginDao.getGPId(context);

        if (StringVerifyUtil.isEmpty(gpid)) {
            // Runs off the calling thread, and its result is saved through setGpid.
            SDKExecutorService.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    setGpid(context, CommonUtils.getGoogleAdvertisingId(context));
                }
            });
        } else {
            this.gpid = gpid;
        }

    }

    /**
     * Idempotent while isInit is true. A second call with a different configClassPath is ignored
     * until clearData.
     */
    public void reInitData(Context context, String configClassPath) {
        if (!isInit) {
            init(context, configClassPath);
        }
    }

    /**
     * Overrides the system language taken in init, but only until init runs again.
     */
    public void setLanguage(String language){
        this.language = language;
    }


    /**
     * Keeps every collected value and only marks the instance uninitialized, so the next
     * reInitData gathers everything again.
     */
    public void clearData() {
        isInit = false;
    }
}
