package tv.norratra.Bean;

import java.io.Serializable;

/**
 * 广告图片
 */
public class AdvertisingData implements Serializable {
    private static final long serialVersionUID = -5332397776828512504L;
    /**
     * Upper-case field name; getPicUrl and setPicUrl read and write it.
     */
    public String PicUrl;
    public String episodesID;

    public String getEpisodesID() {
        return episodesID;
    }

    public void setEpisodesID(String episodesID) {
        this.episodesID = episodesID;
    }

    public String getPicUrl() {
        return PicUrl;
    }

    public void setPicUrl(String picUrl) {
        PicUrl = picUrl;
    }
}
