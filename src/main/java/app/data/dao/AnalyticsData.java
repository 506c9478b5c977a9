/*
 * Holds one analytics event in the shape of the AnalyticsData table: what happened and how long it
 * took, where, on which device and build, and for which user and when. The constructor fills only
 * the activity type, duration, user id, user name, contact and creation time. The other fields
 * stay null, or 0 for the int ones, until their setters are called. The table has one column for
 * each field, though some column names are capitalized differently, for example Brand, DeviceID
 * and SDK. Every value is text except sdk, base and userId.
 */
package app.data.dao;

/** One analytics event with the device and user it came from. An id of 0 lets the database assign one. */
public class AnalyticsData {
  /**
   * This field is public and has no getter; setId is its only setter.
   */
  public int id;
  /**
   * entityId is public with no getter or setter, and the constructor leaves it null.
   */
  public String entityId;
  private String activityType;
  private String entityTitle;
  private String entityType;
  /**
   * Duration is kept as text, matching its TEXT column, so its unit and format are whatever the
   * caller passes.
   */
  private String duration;
  /**
   * The coordinates are text rather than numbers, matching the TEXT latitude and longitude
   * columns.
   */
  private String latitude;
  private String longitude;
  private String city;
  private String state;
  private String brand;
  private String deviceId;
  private String model;
  /**
   * sdk, base and userId are the only int fields. When unset they hold 0 rather than null, which
   * fits their INTEGER NOT NULL columns.
   */
  private int sdk;
  private String manufacture;
  private String userDevice;
  private String type;
  private int base;
  private String incremental;
  private String board;
  private String host;
  private String fingerPrint;
  private String versionCode;
  private int userId;
  private String user;
  private String userContact;
  /**
   * Nothing here parses or checks this value; it is kept in whatever format the caller supplies.
   */
  private String createdOn;

  /**
   * Sets the six values every event is built with. Device, location and entity details are added
   * afterwards through the setters.
   */
  public AnalyticsData(String activityType, String duration, int userId, String user, String userContact,
      String createdOn) {
    this.activityType = activityType;
    this.duration = duration;
    this.userId = userId;
    this.user = user;
    this.userContact = userContact;
    this.createdOn = createdOn;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getActivityType() {
    return activityType;
  }

  public void setActivityType(String activityType) {
    this.activityType = activityType;
  }

  public String getEntityTitle() {
    return entityTitle;
  }

  public void setEntityTitle(String entityTitle) {
    this.entityTitle = entityTitle;
  }

  public String getEntityType() {
    return entityType;
  }

  public void setEntityType(String entityType) {
    this.entityType = entityType;
  }

  public String getDuration() {
    return duration;
  }

  public void setDuration(String duration) {
    this.duration = duration;
  }

  public String getLatitude() {
    return latitude;
  }

  public void setLatitude(String latitude) {
    this.latitude = latitude;
  }

  public String getLongitude() {
    return longitude;
  }

  public void setLongitude(String longitude) {
    this.longitude = longitude;
  }

  public String getCity() {
    return city;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public String getState() {
    return state;
  }

  public void setState(String state) {
    this.state = state;
  }

  public String getBrand() {
    return brand;
  }

  public void setBrand(String brand) {
    this.brand = brand;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public String getModel() {
    return model;
  }

  public void setModel(String model) {
    this.model = model;
  }

  public int getSdk() {
    return sdk;
  }

  public void setSdk(int sdk) {
    this.sdk = sdk;
  }

  public String getManufacture() {
    return manufacture;
  }

  public void setManufacture(String manufacture) {
    this.manufacture = manufacture;
  }

  public String getUserDevice() {
    return userDevice;
  }

  public void setUserDevice(String userDevice) {
    this.userDevice = userDevice;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public int getBase() {
    return base;
  }

  public void setBase(int base) {
    this.base = base;
  }

  public String getIncremental() {
    return incremental;
  }

  public void setIncremental(String incremental) {
    this.incremental = incremental;
  }

  public String getBoard() {
    return board;
  }

  public void setBoard(String board) {
    this.board = board;
  }

  public String getHost() {
    return host;
  }

  public void setHost(String host) {
    this.host = host;
  }

  public String getFingerPrint() {
    return fingerPrint;
  }

  public void setFingerPrint(String fingerPrint) {
    this.fingerPrint = fingerPrint;
  }

  public String getVersionCode() {
    return versionCode;
  }

  public void setVersionCode(String versionCode) {
    this.versionCode = versionCode;
  }

  public int getUserId() {
    return userId;
  }

  public void setUserId(int userId) {
    this.userId = userId;
  }

  public String getUser() {
    return user;
  }

  public void setUser(String user) {
    this.user = user;
  }

  public String getUserContact() {
    return userContact;
  }

  public void setUserContact(String userContact) {
    this.userContact = userContact;
  }

  public String getCreatedOn() {
    return createdOn;
  }

  public void setCreatedOn(String createdOn) {
    this.createdOn = createdOn;
  }
}
