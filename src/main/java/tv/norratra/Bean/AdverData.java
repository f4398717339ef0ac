/*
 * Holds one advertising image entry: its picture address, display time and target page address.
 */
package tv.norratra.Bean;

import java.io.Serializable;

//广告图
public class AdverData implements Serializable {
    private static final long serialVersionUID = -280570960092381447L;


    public String picUrl;//  广告图地址


    public int time;//  展示时间
    public String url;//  跳转目标页面地址
}
