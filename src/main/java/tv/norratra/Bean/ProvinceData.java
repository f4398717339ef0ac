/*
 * Holds one province: its numeric id, which is -1 until set, and its name.
 */
package tv.norratra.Bean;

import java.io.Serializable;

public class ProvinceData implements Serializable {
    private static final long serialVersionUID = -6345754443741816233L;
    public int provinceid = -1;
    public String name;
}
