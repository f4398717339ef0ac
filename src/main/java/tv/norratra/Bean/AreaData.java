/*
 * Holds one area dictionary entry: its ID and display name.
 */
package tv.norratra.Bean;

import java.io.Serializable;

/**
 * 地区字典
 */
public class AreaData implements Serializable {
    private static final long serialVersionUID = 1009703293605572268L;

    public String areaId;// 	地区ID 多地区用“,”隔开
    public String name;// 	地区名
}
