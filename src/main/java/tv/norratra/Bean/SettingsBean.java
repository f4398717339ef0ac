/*
 * Holds six integer settings, each starting at 1, plus a static path naming a settings cache file.
 */
package tv.norratra.Bean;

import java.io.Serializable;

public class SettingsBean implements Serializable {
    private static final long serialVersionUID = -4400753850167908766L;
    public int settings_item1 = 1;
    public int settings_item2 = 1;
    public int settings_item3 = 1;
    public int settings_item4 = 1;
    public int settings_item5 = 1;
    public int settings_item6 = 1;
    public static String SETTINGS_CACHE = "/data/data/tv.norratra/settings.tmp";

}
