/*
 * Holds one watched entry: episode and video ids and names, a picture link, and time.
 */
package tv.norratra.Bean;

import java.io.Serializable;

public class PlayHistoryData implements Serializable {
    private static final long serialVersionUID = -6580524326158279291L;
    public String episodesID;
    public String picUrl;
    public String name;
    public String videoID;
    public String videoName;
    public int time;//播放进度
}
