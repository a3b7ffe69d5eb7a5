/*
 * Plain holder for one status group: a status code, a selection flag, and a list of
 * ProjectInfoBean that starts empty.
 */
package com.galreto.labourer.project.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One project status group: the status code, whether its label is selected, and its projects.
 */
public class ProjectInfo {

    private int projectStatus;
    private boolean isSelect;
    /**
     * This is never null unless setList is given null. getList hands out this live list, so
     * callers edit it in place.
     */
    private List<ProjectInfoBean> list = new ArrayList<>();

    public ProjectInfo(int projectStatus, boolean isSelect) {
        this.projectStatus = projectStatus;
        this.isSelect = isSelect;
    }

    public int getProjectStatus() {
        return projectStatus;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public List<ProjectInfoBean> getList() {
        return list;
    }

    public void setList(List<ProjectInfoBean> list) {
        this.list = list;
    }
}
