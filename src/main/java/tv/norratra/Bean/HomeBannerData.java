/*
 * Holds one home-page banner; toString gives, for example, {a.jpg,  Summer,  42}, with two spaces
 * after each comma.
 */
package tv.norratra.Bean;

import java.io.Serializable;

public class HomeBannerData implements Serializable{

	private static final long serialVersionUID = -3022722412802573450L;
	
	public String picUrl;
	public String description;
	public String episodesID;
	
	@Override
	public String toString() {
		return "{" + picUrl + ",  " + description + ",  " + episodesID + "}";
	}
}
