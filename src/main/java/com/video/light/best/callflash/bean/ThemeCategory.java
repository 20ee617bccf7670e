/*
 * Names a category and collects its themes in a mutable list filled by addTheme and emptied by
 * clear.
 */
package com.video.light.best.callflash.bean;

import java.util.ArrayList;

/**
 * A named group of themes; getThemes is the live list.
 */
public class ThemeCategory {
    private String name;
    /**
     * Final and cleared in place, so a list obtained from getThemes sees later adds and clears.
     */
    private final ArrayList<ThemesBean> themes = new ArrayList<>();

    public ThemeCategory() {
    }

    public ThemeCategory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<ThemesBean> getThemes() {
        return themes;
    }

    public void addTheme(ThemesBean theme) {
        themes.add(theme);
    }

    public void clear() {
        themes.clear();
    }
}
