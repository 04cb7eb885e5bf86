package com.pelraria.busniess.walk.view.bean;

/**
 * One module of the walk page; moduleType picks its holder ("step", "today_data", "walk_banner",
 * "walk_bottom_banner"). Gson reads module_type from the page data.
 */
public class BaseWalkBean {

    private String module_type;

    public String getModuleType() {
        return module_type;
    }

    public void setModuleType(String moduleType) {
        this.module_type = moduleType;
    }
}
