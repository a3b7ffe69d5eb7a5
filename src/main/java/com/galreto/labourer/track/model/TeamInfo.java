/*
 * Two plain data beans with no logic. The outer one is a team with its enclosure text, name and
 * id; the nested PersonInfo describes one member with an online flag, coordinates, type, name, id
 * and address. Each getter returns exactly what its setter last stored.
 */
package com.galreto.labourer.track.model;

/**
 * 班组信息，enclosureValue为围栏点串 "lng,lat;lng,lat"
 */
public class TeamInfo {

    /**
     * Kept as raw text; nothing here checks its format.
     */
    private String enclosureValue;
    private String name;
    private String id;

    public String getEnclosureValue() {
        return enclosureValue;
    }

    public void setEnclosureValue(String enclosureValue) {
        this.enclosureValue = enclosureValue;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * 班组人员信息
     */
    public static class PersonInfo {

        /**
         * Defaults to false, so a person whose flag was never set reads as offline.
         */
        private boolean online;
        /**
         * Both coordinates default to 0.0, and that pair is what CommonUtil.isZeroPoint treats as
         * having no valid position.
         */
        private double longitude;
        private double latitude;
        /**
         * Free text; no set of allowed values is enforced here.
         */
        private String type;
        private String name;
        private String id;
        /**
         * Stays null if it is never set.
         */
        private String address;

        public boolean isOnline() {
            return online;
        }

        public void setOnline(boolean online) {
            this.online = online;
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

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
