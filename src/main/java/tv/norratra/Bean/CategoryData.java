/*
 * Holds one category dictionary entry: its ID and display name.
 */
package tv.norratra.Bean;

import java.io.Serializable;

/**
 * 种类标识字典
 */
public class CategoryData implements Serializable {

    private static final long serialVersionUID = -2266721189839632459L;
    public String categoryID;// 	种类ID 多种类用“,”隔开
    public String name;// 	种类名
}
