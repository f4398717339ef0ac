/*
 * Holds one episode's details: id, picture link, name, an integer count, a float rote and
 * description.
 */
package tv.norratra.Bean;

import java.io.Serializable;

public class VideoDetailData implements Serializable {
    private static final long serialVersionUID = -2808856386817715761L;
    public String episodesID;
    public String picUrl;
    public String name;
    public int count;
    public float rote;
    public String description;
}
