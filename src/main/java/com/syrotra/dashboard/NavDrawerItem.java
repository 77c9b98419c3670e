/*
 * Holds one navigation drawer row: its title, a drawable resource id for the icon, and a selected
 * flag. NavDrawerAdapter draws no icon when icon is 0 and uses a grey background when the row is
 * selected.
 */
package com.syrotra.dashboard;

public class NavDrawerItem {

    private String title;
    private int icon;
    private boolean selected;

    public NavDrawerItem(String title,int icon,boolean selected){
        this.icon=icon;
        this.title=title;
        this.selected=selected;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
