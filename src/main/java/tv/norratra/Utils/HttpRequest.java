/*
 * Sends an HTTP GET with URL-encoded query parameters and returns the response body as a single
 * string.
 */
package tv.norratra.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpRequest {

    /**
     * Get请求，获得返回数据
     */
    public static String sendGetRequest(String path, Map<String, String> params, String enc) throws Exception{
    	// Builds path?k1=v1&k2=v2 with each value encoded in enc, e.g. {q="a b"} with UTF-8 gives
    	// path?q=a+b; the last character is removed, which is the trailing '&', or the '?' when
    	// there are no params.
    	System.out.println("path:"+path);
    	System.out.println("params:"+params);
        StringBuilder url = new StringBuilder(path);
        url.append('?');
        
        for(Map.Entry<String, String> entry : params.entrySet()){
            url.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(),enc)).append('&');
        } 
        url.deleteCharAt(url.length()-1);
        URL url2 = new URL(url.toString());
        HttpURLConnection conn = (HttpURLConnection)url2.openConnection();
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(5*1000);
        // Failures up to and including the connect throw to the caller; only failures while
        // reading are caught below and yield an empty string.
        conn.connect();
        BufferedReader streamReader = null; 
        String result = "";
        
        try {
			// The body is always decoded as UTF-8, and lines are joined without their line breaks.
			streamReader = new BufferedReader(new InputStreamReader(conn.getInputStream(),"UTF-8"));
			String line = "";
			while((line = streamReader.readLine()) != null) {
				result += line;
			}
			System.out.println("result的数据:"+result);
			return result;
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{//释放资源
			if(streamReader!= null)streamReader.close();
			conn.disconnect();
		}
		return "";
    }
}
