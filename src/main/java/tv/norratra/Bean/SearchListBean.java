/*
 * Keeps a search history of strings with the most recent last, trimmed to ten entries by
 * updateHistory.
 */
package tv.norratra.Bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchListBean extends BaseBean implements Serializable {
    private static final long serialVersionUID = 3620916477280547816L;
    public ArrayList<String> browserHistoryList = new ArrayList<String>();
    public static final String LOCAL_HISTORY_CACHE = "data/data/tv.norratra/history.tmp";

    /**
     * A repeated string moves to the end instead of being duplicated. Otherwise it is appended,
     * and when ten or more entries exist the oldest at index 0 is removed first: [a..j] plus k
     * gives [b..k]. str must be non-null once the list has entries.
     */
    public void updateHistory(String str) {
        if (browserHistoryList.size() != 0) {
            int len = browserHistoryList.size();
            for (int i = 0; i < len; i++) {
                String temp = browserHistoryList.get(i);
                if (temp != null) {
                    if (str.equals(temp)) {
                        browserHistoryList.remove(i);
                        browserHistoryList.add(str);
                        return;
                    }
                }
            }
            if (len < 10) {
                browserHistoryList.add(str);
            } else {
                browserHistoryList.remove(0);
                browserHistoryList.add(str);
            }
        } else {
            browserHistoryList.add(str);
        }
    }
}
