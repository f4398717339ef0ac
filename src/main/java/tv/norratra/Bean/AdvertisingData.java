/*
 * Holds one advertising picture address and its episode identifier. AdvertisingBean's parser fills
 * both, and they are read through plain getters and setters.
 */
package tv.norratra.Bean;

import java.io.Serializable;

/**
 * 广告图片
 */
public class AdvertisingData implements Serializable {
    private static final long serialVersionUID = -5332397776828512504L;
    public String picUrl;
    public String episodesID;

    public String getEpisodesID() {
        return episodesID;
    }

    public void setEpisodesID(String episodesID) {
        this.episodesID = episodesID;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
