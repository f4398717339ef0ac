/*
 * Holds one version entry read from an item: its id string and name.
 */
package tv.norratra.Bean;

import java.io.Serializable;

public class VersionData implements Serializable {
    private static final long serialVersionUID = 5660279825282007712L;
    public String versionID;
    public String name;
}
