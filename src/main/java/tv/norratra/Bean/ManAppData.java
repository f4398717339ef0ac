/*
 * Holds one app entry read from an item element: link, logo, name, integer size and description.
 */
package tv.norratra.Bean;

import java.io.Serializable;

public class ManAppData implements Serializable {
    private static final long serialVersionUID = 2358329535948642990L;
    public String appurl;
    public String applogo;
    public String appname;
    public int appsize;
    public String appdescription;
}
