/*
 * Makes request parameters decode as UTF-8 by setting the request's character encoding before the
 * request moves down the filter chain. A static helper reinterprets a string that was decoded as
 * ISO-8859-1 into the UTF-8 text its bytes actually encode.
 */
package com.velvedex.topoviz.servlet;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class RequestEncodingFilter implements Filter {
    public RequestEncodingFilter() {

    }

    public void init(FilterConfig config) {
    }

    public void destroy() {
    }

    public void doFilter
        (ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {

        String encoding = null;

        HttpServletRequest httpRequest = (HttpServletRequest) request;
        // The encoding is fixed here, so the null check below always passes.
        encoding = "UTF-8";

        if (encoding != null) {
            // This has effect only if no parameter has yet been read on this request, which is why
            // it runs before the chain.
            httpRequest.setCharacterEncoding(encoding);

        }
        chain.doFilter(request, response);
    }

    private void encodeRequestParameters(HttpServletRequest request) throws IOException{
        if(request.getMethod().equals("POST")){
            Iterator itr = request.getParameterMap().entrySet().iterator();

            while(itr.hasNext()){
                Map.Entry entry = (Map.Entry)itr.next();
                try{
                    String[] paramValues = (String[])entry.getValue();
                    if(paramValues!=null){
                        String[] utf8Values = new String[paramValues.length];
                        for(int i=0;i<paramValues.length;i++){
                            utf8Values[i] = RequestEncodingFilter.iso88591ToUTF8(paramValues[i]);
                        }
                        entry.setValue(utf8Values);
                    }

                }catch(ClassCastException e){
                    System.out.println("ClassCastException caught while encoding the request parameters");
                }

            }
        }

    }


    /**
     * Turns each char back into its ISO-8859-1 byte and decodes those bytes as UTF-8. For example,
     * the chars "Ã©" (bytes C3 A9) become "é". Null and empty input return unchanged, and chars
     * outside ISO-8859-1 become '?' bytes first.
     */
    public static String iso88591ToUTF8(String isoString) throws UnsupportedEncodingException{
        String utf8String = null;
        if(null==isoString||isoString.equals("")){
            utf8String = isoString;
        }else{
            byte[] stringBytesIso = isoString.getBytes("ISO-8859-1");
            utf8String = new String(stringBytesIso,"UTF-8");
        }
        return utf8String;
    }

}
