/*
 * Sends an HTTP POST or GET with form parameters and turns the response body into a JSON object.
 * The request, the body read and the parse run in sequence through static fields. A failure at any
 * step sets the result to a fixed error object and lets the later steps run on. A successful parse
 * at the end replaces any earlier error object.
 */
package com.pelvelia.syncplus;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

    /**
     * Static, so the stream, raw text and result are shared by all instances; each call resets is
     * and json but not jObj.
     */
    static InputStream is = null;
    static JSONObject jObj = null;
    static String json = "";

    // constructor
    public JSONParser() {

    }

    /**
     * params are sent as a form-encoded body for POST or appended as a query string for GET; a
     * non-empty token adds a bearer authorization header, and only on POST.
     */
    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params, String token) {

        is = null;
        json = "";

        // Making HTTP request
        try {

            // check for request method
            if (method == "POST") {

                // request method is POST
                // defaultHttpClient
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);
                // Add bearer token
                if(token != null && !token.equals("")) {
                    httpPost.setHeader("authorization", "bearer " + token);
                }

                // Encodes the pairs as an application/x-www-form-urlencoded body; the
                // UnsupportedEncodingException catch below covers this constructor.
                httpPost.setEntity(new UrlEncodedFormEntity(params));

                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();

            } else if (method == "GET") {

                // request method is GET
                DefaultHttpClient httpClient = new DefaultHttpClient();
                String paramString = URLEncodedUtils.format(params, "utf-8");
                // For example, params a=1 and b="x y" turn url into url?a=1&b=x+y; with an empty
                // list the url just ends in "?".
                url += "?" + paramString;
                HttpGet httpGet = new HttpGet(url);

                HttpResponse httpResponse = httpClient.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
            }

        } catch (UnsupportedEncodingException e) {
            // Execution continues after every catch here, so the read below then fails on the null
            // stream and sets the error object again.
            try {
                jObj = new JSONObject("{\"error\":\"network is dead\"}");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            try {
                jObj = new JSONObject("{\"error\":\"network is dead\"}");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        } catch (IOException e) {
            try {
                jObj = new JSONObject("{\"error\":\"network is dead\"}");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        try {
            // Reads the body line by line through an 8-character buffer and re-adds "\n" after
            // each line, including the last one.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    is, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();
            json = sb.toString();
        } catch (Exception e) {
            try {
                jObj = new JSONObject("{\"error\":\"network is dead\"}");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
            Log.e("Buffer Error", "Error converting result " + e.toString());
        }

        // try parse the string to a JSON object
        try {
            // An empty json string, as left by any failed request or read, throws here, so those
            // paths end by returning the error object.
            jObj = new JSONObject(json);
        } catch (JSONException e) {
            try {
                jObj = new JSONObject("{\"error\":\"network is dead\"}");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
            Log.e("JSON Parser", "Error parsing data " + e.toString());
        }

        // return JSON object
        return jObj;
    }
}
