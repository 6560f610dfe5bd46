/*
 * Holds device, system and network facts set through plain setters, and turns all of them into one
 * JSON text with toText. Nothing here gathers the values: callers fill in what they know. The
 * object has no getters, so its fields are read only through that JSON.
 */
package weldabex.com.quokka.module.device;

import com.weldabex.base.json.GsonBinder;

/**
 * 上传给服务端的设备信息
 */
public class DeviceInfo {
    /** 设备标识 */
    private String deviceKey;
    private String cpuAbi;
    private String manufacturer;
    private String hardware;
    private String screenSize;
    private String fingerprint;
    private String board;
    private String appVersion;
    /** 运营商 */
    private String operatorName;
    private String gpu;
    private String density;
    private String networkType;
    private String brand;
    private String model;
    private String osVersion;
    /**
     * Stays 0 when setSdkInt is never called, and the JSON cannot tell that apart from a set
     * value.
     */
    private int sdkInt;
    private String buildId;
    private String kernelVersion;
    /**
     * Booleans start false, so an unset flag looks the same as one that was checked and found
     * false.
     */
    private boolean rooted;
    /** 有无障碍服务在运行 */
    private boolean automated;
    private boolean networkConnected;
    /** 当前网络的附加信息 */
    private String networkExtra;
    /** 设置了网络代理 */
    private boolean proxy;
    /**
     * Address strings are stored as given; no format is checked here.
     */
    private String ipAddress;
    /** 网关地址 */
    private String gateway;
    /** 掩码 */
    private String netmask;
    /** 采集时间 */
    private long time;

    /**
     * Every setter only stores its argument, with no checks or trimming; calling one twice keeps
     * the last value.
     */
    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public void setCpuAbi(String cpuAbi) {
        this.cpuAbi = cpuAbi;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public void setBoard(String board) {
        this.board = board;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public void setGpu(String gpu) {
        this.gpu = gpu;
    }

    public void setDensity(String density) {
        this.density = density;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setSdkInt(int sdkInt) {
        this.sdkInt = sdkInt;
    }

    public void setBuildId(String buildId) {
        this.buildId = buildId;
    }

    public void setKernelVersion(String kernelVersion) {
        this.kernelVersion = kernelVersion;
    }

    public void setRooted(boolean rooted) {
        this.rooted = rooted;
    }

    public void setAutomated(boolean automated) {
        this.automated = automated;
    }

    public void setNetworkConnected(boolean networkConnected) {
        this.networkConnected = networkConnected;
    }

    public void setNetworkExtra(String networkExtra) {
        this.networkExtra = networkExtra;
    }

    public void setProxy(boolean proxy) {
        this.proxy = proxy;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }

    /**
     * The caller chooses the unit of time; this class only stores the number.
     */
    public void setTime(long time) {
        this.time = time;
    }

    /**
     * 日志用的文本
     */
    public String toText() {
        // Serializes this object's fields through GsonBinder, so renaming or adding a field
        // changes the text that is logged.
        return GsonBinder.toJson(this);
    }
}
