package com.cn.zenrolia.dao;

/**
 * Entity mapped to table NAV_END_HISTORY.
 */
public class NavEndHistory {

    private Long id;
    /** Not-null value. */
    private String Name;
    private String Lat;
    private String Lon;

    public NavEndHistory() {
    }

    public NavEndHistory(Long id) {
        this.id = id;
    }

    public NavEndHistory(Long id, String Name, String Lat, String Lon) {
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
