/*
 * Holds one app's lock entry (package name, display name, locked flag and ApplicationInfo) and can
 * be passed in a Parcel. The Parcel constructor reads the fields in the exact order writeToParcel
 * writes them, and CREATOR rebuilds instances from that stream.
 */
package com.talsato.bestapplock.bean;

import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;

public class CommLockInfo implements Parcelable {


    /**
     * Set only by the constructors and with no setter, so the package name stays fixed for the
     * life of the object.
     */
    private String packageName;//包名也是唯一标识
    private String appName;//应用名称
    private boolean locked;//是否已经加锁
    /**
     * Null until set; AppLockLoader fills it in for apps that are still installed.
     */
    private ApplicationInfo appInfo;//app中的相关的信息

    public CommLockInfo(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Field order here must match writeToParcel; reading out of order would put values into the
     * wrong fields.
     */
    protected CommLockInfo(Parcel in) {
        packageName = in.readString();
        appName = in.readString();
        // The flag travels as a byte written as 1 for locked and 0 otherwise, and any non-zero
        // byte reads back as true.
        locked = in.readByte() != 0;
        // ApplicationInfo's class loader is needed to recreate the nested parcelable.
        appInfo = in.readParcelable(ApplicationInfo.class.getClassLoader());
    }

    public static final Creator<CommLockInfo> CREATOR = new Creator<CommLockInfo>() {
        @Override
        public CommLockInfo createFromParcel(Parcel in) {
            return new CommLockInfo(in);
        }

        @Override
        public CommLockInfo[] newArray(int size) {
            return new CommLockInfo[size];
        }
    };

    public String getAppName() {//获取app's name
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public ApplicationInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(ApplicationInfo appInfo) {
        this.appInfo = appInfo;
    }

    @Override
    public String toString() {
        return "CommLockInfo{" +
                "packageName='" + packageName + '\'' +
                ", appName='" + appName + '\'' +
                ", isLocked=" + locked +
                ", appInfo=" + appInfo +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(appName);
        dest.writeByte((byte) (locked ? 1 : 0));
        dest.writeParcelable(appInfo, flags);
    }
}
