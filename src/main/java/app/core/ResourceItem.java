package app.core;

/**
 * A material item with an icon, which is either bundled in the assets or fetched online.
 */
public class ResourceItem {
    public enum IconType {
        ASSERT, ONLINE
    }

    private final String iconFileName;
    private final IconType iconType;

    public ResourceItem(String iconFileName, IconType iconType) {
        this.iconFileName = iconFileName;
        this.iconType = iconType;
    }

    public String getIconFileName() {
        return iconFileName;
    }

    public IconType getIconType() {
        return iconType;
    }
}
