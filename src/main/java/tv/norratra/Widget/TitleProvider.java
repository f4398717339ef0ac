package tv.norratra.Widget;

/**
 * Use this interface to provide a ViewFlow with Titles
 */
public interface TitleProvider {

	/**
	 * 
	 * Get a title
	 *
	 * @param altid the position of the Title
	 * @return the Title
	 */
	public String getTitle(int altid);

}
