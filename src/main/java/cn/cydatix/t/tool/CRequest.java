/*
 * Splits a URL at its first '?' and parses the query into a key-to-value map. The whole URL is
 * lowercased first, so keys and values lose their case.
 */
package cn.cydatix.t.tool;

import java.util.HashMap;
import java.util.Map;

public class CRequest
{
    /**
     * Returns the lowercased text between the first and second '?', or null when split finds
     * nothing after the first one. Trailing empty pieces are dropped, so a URL ending in '?' also
     * gives null.
     */
    private static String TruncateUrlPage(String strURL)
    {
        String curUrl = strURL.trim().toLowerCase();
        
        String[] arrSplit = null;
        arrSplit = curUrl.split("[?]"); // 注意此处为正则表达式
        if(curUrl.length() > 1)
        {
            if(arrSplit.length > 1)
            {
                if(arrSplit[1] != null)
                {
                    return arrSplit[1];
                }
            }
        }
        
        return null;
    }
    
    /**
     * Returns the text before the first '?' only when some non-empty text follows a '?', otherwise
     * null.
     */
    public static String UrlPage(String strURL)
    {
        String curUrl = strURL.trim().toLowerCase();
        
        String[] arrSplit = null;
        arrSplit = curUrl.split("[?]"); // 注意此处为正则表达式
        if(curUrl.length() > 0)
        {
            if(arrSplit.length > 1)
            {
                if(arrSplit[0] != null)
                {
                    return arrSplit[0];
                }
            }
        }
        
        return null;
    }
    
    public static Map<String, String> URLRequest(String URL)
    {
        Map<String, String> mapRequest = new HashMap<String, String>();
        
        String[] arrSplit = null;
        
        String strUrlParam = TruncateUrlPage(URL);
        if(strUrlParam == null)
        {
            return mapRequest;
        }
        
        // 每个键值为一组 注意此处为正则表达式
        arrSplit = strUrlParam.split("[&#]");
        
        for(String strSplit : arrSplit)
        {
            String[] arrSplitEqual = null;
            arrSplitEqual = strSplit.split("[=]");
            
            // 解析出键值
            if(arrSplitEqual.length > 1)
            {
                // 正确解析
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
                
            }
            else if(arrSplitEqual.length > 0)
            {
                if(!arrSplitEqual[0].equals(""))
                {
                    // 只有参数没有值
                    mapRequest.put(arrSplitEqual[0], "");
                }
            }
        }
        return mapRequest;
    }

}
