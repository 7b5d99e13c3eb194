package com.cn.zenrolia.dao;

/**
 * Entity mapped to table START_HISTORY.
 */
public class StartHistory {

    private Long id;
    /** Not-null value. */
    private String Name;
    private String Lat;
    private String Lon;

    public StartHistory() {
    }

    public StartHistory(Long id) {
        this.id = id;
    }

    public StartHistory(Long id, String Name, String Lat, String Lon) {
        this.id = id;
        this.Name = Name;
        this.Lat = Lat;
        this.Lon = Lon;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** Not-null value. */
    public String getName() {
        return Name;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setName(String Name) {
        this.Name = Name;
    }

    public String getLat() {
        return Lat;
    }

    public void setLat(String Lat) {
        this.Lat = Lat;
    }

    public String getLon() {
        return Lon;
    }

    public void setLon(String Lon) {
        this.Lon = Lon;
    }

}
