package com.lanrario.datawarehouse.data;

import java.util.Locale;

/**
 * Profile and device properties of the current user, sent as user_properties with each event.
 */
public class DwhUser {

    private String token;

    private int uid;

    private int age;

    private String gender;

    private String country;

    private String city;

    private double longitude;

    private double latitude;

    private String bannedType;

    private int currentBanana;

    private String facebook;

    private String createAt;

    private boolean monkeySync;

    private String yeeCreatTs;

    private String music;

    private String bio;

    private String photos;

    private String moment;

    private String mood;

    private String name;

    private String selfieVerify;

    private String fbVerify;

    private String yotiVerify;

    private String timeZone;

    private String appVersion;

    private String os;

    private String osVersion;

    private String device;

    private String deviceLanguage;

    private String deviceId;

    private String gaid;

    private String androidId;

    private boolean location;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Gender as events report it: the profile value as given.
     */
    public String getEventGender() {
        return gender;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getBanStatus() {
        return bannedType;
    }

    public void setBannedType(String bannedType) {
        this.bannedType = bannedType;
    }

    public int getCurrentBanana() {
        return currentBanana;
    }

    public void setCurrentBanana(int currentBanana) {
        this.currentBanana = currentBanana;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public boolean isMonkeySync() {
        return monkeySync;
    }

    public void setMonkeySync(boolean monkeySync) {
        this.monkeySync = monkeySync;
    }

    public String getYeeCreatTs() {
        return yeeCreatTs;
    }

    public void setYeeCreatTs(String yeeCreatTs) {
        this.yeeCreatTs = yeeCreatTs;
    }

    public String getMusic() {
        return music;
    }

    public void setMusic(String music) {
        this.music = music;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getPhotos() {
        return photos;
    }

    public void setPhotos(String photos) {
        this.photos = photos;
    }

    public String getMoment() {
        return moment;
    }

    public void setMoment(String moment) {
        this.moment = moment;
    }

    public String getMood() {
        return mood;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSelfieVerify() {
        return selfieVerify;
    }

    public void setSelfieVerify(String selfieVerify) {
        this.selfieVerify = selfieVerify;
    }

    public String getFbVerify() {
        return fbVerify;
    }

    public void setFbVerify(String fbVerify) {
        this.fbVerify = fbVerify;
    }

    public String getYotiVerify() {
        return yotiVerify;
    }

    public void setYotiVerify(String yotiVerify) {
        this.yotiVerify = yotiVerify;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getDeviceLanguage() {
        return deviceLanguage;
    }

    public void setDeviceLanguage(String deviceLanguage) {
        this.deviceLanguage = deviceLanguage;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getGaid() {
        return gaid;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public boolean isLocation() {
        return location;
    }

    public void setLocation(boolean location) {
        this.location = location;
    }

    /**
     * Region of the device settings, next to the profile country.
     */
    public String getRegion() {
        return Locale.getDefault().getCountry();
    }
}
