/*
 * Holds one saved route: a start and an end, each with a name plus latitude and longitude kept as
 * strings, and a database id. LoadLineDao reads and writes all seven fields. Equality and hashing
 * use only the six route fields, through one shared string key.
 */
package com.cn.zenrolia.dao;

public class LoadLine {

    /**
     * Null until the entity is inserted; LoadLineDao.updateKeyAfterInsert then sets it to SQLite's
     * new row id.
     */
    private Long id;
    private String StartName;
    private String StartLat;
    private String StartLon;
    private String EndName;
    private String EndLat;
    private String EndLon;

    public LoadLine() {
    }

    public LoadLine(Long id) {
        this.id = id;
    }

    public LoadLine(Long id, String StartName, String StartLat, String StartLon, String EndName, String EndLat, String EndLon) {
        this.id = id;
        this.StartName = StartName;
        this.StartLat = StartLat;
        this.StartLon = StartLon;
        this.EndName = EndName;
        this.EndLat = EndLat;
        this.EndLon = EndLon;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStartName() {
        return StartName;
    }

    public void setStartName(String StartName) {
        this.StartName = StartName;
    }

    public String getStartLat() {
        return StartLat;
    }

    public void setStartLat(String StartLat) {
        this.StartLat = StartLat;
    }

    public String getStartLon() {
        return StartLon;
    }

    public void setStartLon(String StartLon) {
        this.StartLon = StartLon;
    }

    public String getEndName() {
        return EndName;
    }

    public void setEndName(String EndName) {
        this.EndName = EndName;
    }

    public String getEndLat() {
        return EndLat;
    }

    public void setEndLat(String EndLat) {
        this.EndLat = EndLat;
    }

    public String getEndLon() {
        return EndLon;
    }

    public void setEndLon(String EndLon) {
        this.EndLon = EndLon;
    }

    /** Two routes are equal when their names and coordinates are, whatever their ids. */
    @Override
    public boolean equals(Object o) {
        // Because equals and hashCode both use key(), routes can be deduplicated in a HashSet.
        // Changing a field after adding an entity to such a set changes its hash.
        return o instanceof LoadLine && key().equals(((LoadLine) o).key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }

    /**
     * Joins the fields with commas and a dash. For example, start "Home" 31.2, 121.4 and end
     * "Work" 31.3, 121.5 give "Home,31.2,121.4-Work,31.3,121.5". A null field appears as the text
     * "null".
     */
    private String key() {
        return StartName + "," + StartLat + "," + StartLon + "-" + EndName + "," + EndLat + "," + EndLon;
    }

}
