package bralanor.RNModules.acr.models;

/**
 * The player's location as sent to the add-cash React screen (Gson "geo").
 */
public class LocationDataModel {
    private String city;
    private String state;
    private String latitude;
    private String longitude;

    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public String getLatitude() { return latitude; }
    public void setLatitude(String latitude) { this.latitude = latitude; }
    public String getLongitude() { return longitude; }
    public void setLongitude(String longitude) { this.longitude = longitude; }
}
