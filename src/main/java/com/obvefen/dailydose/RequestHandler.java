/*
 * Performs one blocking HTTP or HTTPS request on an AsyncTask background thread and returns the
 * response body and any error message. Callers pass three arguments in order: the URL string, a
 * body string, and a Boolean that selects POST when true and GET when false. The result is a
 * two-element array, body first and error message second. It is handed to the optional callback on
 * the UI thread, or read through get(), as PurchaseController does with a null callback.
 */
package com.obvefen.dailydose;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class RequestHandler extends AsyncTask<Object, Void, String[]>{

    /**
     * May be null; then onPostExecute passes nothing on, and the caller reads the result through
     * get().
     */
    private AsyncResponse listener = null;

    public RequestHandler(AsyncResponse callBack){
        this.listener = callBack;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String[] doInBackground(Object... params) {
        StringBuilder sb = new StringBuilder();
        String errorName = null;

        try {
            URL url = new URL( (String) params[0]);

            // An https URL takes this branch; otherwise both branches do the same work.
            if(url.getProtocol().equals("https")){
                HttpsURLConnection connection = (HttpsURLConnection)url.openConnection();
                String paramsString = (String)params[1];

                if(! (Boolean) params[2]){
                    connection.setRequestMethod("GET");
                }else{
                    connection.setRequestMethod("POST");
                }

                // An empty body skips the output stream; otherwise the string is written as raw
                // bytes before the response is read.
                if(paramsString.length()>0){
                    connection.setDoOutput(true);
                    DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                    wr.writeBytes(paramsString);
                    wr.flush();
                    wr.close();
                }

                BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String line;
                sb = new StringBuilder();
                // Lines are joined without their line breaks, so a multi-line response comes back
                // as one string.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();

            }else{
                HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                String paramsString = (String)params[1];

                if(! (Boolean) params[2]){
                    connection.setRequestMethod("GET");
                }else{
                    connection.setRequestMethod("POST");
                }

                if(paramsString.length()>0){
                    connection.setDoOutput(true);
                    DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                    wr.writeBytes(paramsString);
                    wr.flush();
                    wr.close();
                }

                BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String line;
                sb = new StringBuilder();
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();
            }
        } catch (MalformedURLException e) {
            errorName = e.getMessage();
            e.printStackTrace();
        } catch (IOException e) {
            errorName = e.getMessage();
            e.printStackTrace();
        }

        // On success the second element is null, which is how callers can tell the outcomes apart.
        return new String[]{sb.toString(), errorName};
    }

    @Override
    protected void onPostExecute(String[] s) {
        super.onPostExecute(s);
        if(listener != null){
            listener.onTaskComplited(s[0],s[1]);
        }
    }
}
