/*
 * Holds one project's identity, address, manager, icon, start time, company, status code,
 * coordinates and description as a plain mutable record. Values come in through the all-field
 * constructor or the setters and go out through the getters, with no validation or shared state.
 * toString gives a one-line dump for logs.
 */
package com.galreto.labourer.project.model;

public class ProjectInfoBean {

    private String projectId;
    private String projectName;
    private String projectAddress;
    private String projectManager;
    private String projectIcon;
    private String startTime;
    private String affiliatedCompany;
    /**
     * The status is a bare int code; ResourceUtils turns codes 0 to 11 into labels and resources,
     * and other values fall back to defaults there.
     */
    private int projectStatus;
    /**
     * Coordinates are kept as separate doubles, and the constructor takes latitude before
     * longitude, so callers must keep that order when passing them.
     */
    private double latitude;
    private double longitude;
    private String desc;

    /**
     * Takes every field in declaration order; any String field may be null, since nothing here
     * checks them.
     */
    public ProjectInfoBean(String projectId, String projectName, String projectAddress, String projectManager, String projectIcon, String startTime, String affiliatedCompany, int projectStatus, double latitude, double longitude, String desc) {
        this.projectId = projectId;
        this.projectName = projectName;
        this.projectAddress = projectAddress;
        this.projectManager = projectManager;
        this.projectIcon = projectIcon;
        this.startTime = startTime;
        this.affiliatedCompany = affiliatedCompany;
        this.projectStatus = projectStatus;
        this.latitude = latitude;
        this.longitude = longitude;
        this.desc = desc;
    }

    public String getProjectId() {
        return projectId;
    }

    /**
     * Each setter replaces one field without touching the others, so a record can be partly
     * updated between calls.
     */
    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectAddress() {
        return projectAddress;
    }

    public void setProjectAddress(String projectAddress) {
        this.projectAddress = projectAddress;
    }

    public String getProjectManager() {
        return projectManager;
    }

    public void setProjectManager(String projectManager) {
        this.projectManager = projectManager;
    }

    public String getProjectIcon() {
        return projectIcon;
    }

    public void setProjectIcon(String projectIcon) {
        this.projectIcon = projectIcon;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getAffiliatedCompany() {
        return affiliatedCompany;
    }

    public void setAffiliatedCompany(String affiliatedCompany) {
        this.affiliatedCompany = affiliatedCompany;
    }

    public int getProjectStatus() {
        return projectStatus;
    }

    public void setProjectStatus(int projectStatus) {
        this.projectStatus = projectStatus;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Output starts with the label ProjectInfo, leaves projectId and the numbers unquoted and
     * wraps the other strings in single quotes, so a null prints as 'null'. Example: id p1, name
     * A, status 2, latitude 1.5 gives ProjectInfo{projectId=p1, projectName='A',
     * projectAddress='null', ..., projectStatus=2, latitude=1.5, ...}.
     */
    @Override
    public String toString(){
        return "ProjectInfo{"+
                "projectId="+ projectId+
                ", projectName='"+ projectName+ '\''+
                ", projectAddress='"+ projectAddress+ '\''+
                ", projectManager='"+ projectManager+ '\''+
                ", projectIcon='"+ projectIcon+ '\''+
                ", startTime='"+ startTime+ '\''+
                ", affiliatedCompany='"+ affiliatedCompany+ '\''+
                ", projectStatus="+ projectStatus+
                ", latitude="+ latitude+
                ", longitude="+ longitude+
                ", desc='"+ desc+ '\''+
                '}';
    }
}
