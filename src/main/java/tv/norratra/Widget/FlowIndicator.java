package tv.norratra.Widget;

/**
 * A IndicatorView draws indicators for a ViewFlow
 * 
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener{

	/**
	 * Set the Controller for ViewFlow
	 * 
	 * @param view
	 */
	public void setViewFlow(ViewFlow view);

	/**
	 * Listener that can be called when the IndicatorView is Scrolled
	 *  
	 * @param h
	 * @param v
	 * @param oldh
	 * @param oldv
	 */
	public void onScrolled(int h, int v, int oldh, int oldv);

}
