/*
 * Holds one age-range dictionary entry: its ID and display name.
 */
package tv.norratra.Bean;

import java.io.Serializable;

/**
 * 年龄段标识字典
 */
public class AgeData implements Serializable {
    private static final long serialVersionUID = -6088544196492218478L;

    public String ageID;// 	年龄段ID
    public String name;// 	年龄段名字
}
