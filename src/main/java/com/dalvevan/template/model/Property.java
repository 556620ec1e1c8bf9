package com.dalvevan.template.model;

/**
 * One row of a watch settings list: a title, the config key it sets, and the icons for its on and
 * off states.
 */
public class Property {
    private String title;
    private String propertyKey;
    private int logoOnId;
    private int logoOffId;
    private boolean show;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPropertyKey() {
        return propertyKey;
    }

    public void setPropertyKey(String propertyKey) {
        this.propertyKey = propertyKey;
    }

    public int getLogoOnId() {
        return logoOnId;
    }

    public void setLogoOnId(int logoOnId) {
        this.logoOnId = logoOnId;
    }

    public int getLogoOffId() {
        return logoOffId;
    }

    public void setLogoOffId(int logoOffId) {
        this.logoOffId = logoOffId;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
