/*
 * Holds one comment item, filled field by field by CommentListBean's parser.
 */
package tv.norratra.Bean;

public class CommentData {

	public float rate;
	public String comment;
	public String username;
	public String submitTime;
	
}
