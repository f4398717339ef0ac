/*
 * Holds one city dictionary entry: its name and an ID that starts at -1.
 */
package tv.norratra.Bean;

import java.io.Serializable;

/**
 * 城市字典
 */
public class CityData implements Serializable {
    private static final long serialVersionUID = -295209081348103877L;
    public String name;// 	城市名称
    public int cityid = -1;// 	城市ID
}
