/*
 * Holds one video of a detail response; toString joins labelled fields without separators, as in
 * videoID: 7videoName: PilotvideoPic: a.jpg.
 */
package tv.norratra.Bean;

import java.io.Serializable;

public class DetailVideoData implements Serializable{

	private static final long serialVersionUID = -1117365527823473376L;

	public String videoID;
	public String videoPic;
	public String videoName;
	
	@Override
	public String toString() {
		return "videoID: " + videoID + "videoName: " + videoName + "videoPic: " + videoPic;
	}
}
