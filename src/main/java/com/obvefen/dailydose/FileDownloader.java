/*
 * Downloads the body of a non-HTTPS URL into memory on a background thread and returns the bytes.
 * It returns null for HTTPS, a missing length, a body that ends early or any error.
 */
package com.obvefen.dailydose;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader extends AsyncTask<String, Void, byte[]> {

	@Override
	protected byte[] doInBackground(String... url) {
		byte[] mp3 = null;
		try {
			URL u = new URL(url[0]);

			if(!u.getProtocol().equals("https")){

				HttpURLConnection c = (HttpURLConnection) u.openConnection();
				
		        c.connect();
		
		        // A value of -1 means the server sent no Content-Length; such responses are
		        // skipped and null is returned.
		        int lenghtOfFile = c.getContentLength();
		
		        if (lenghtOfFile >= 0) {
			        try (DataInputStream is = new DataInputStream(c.getInputStream())) {
			            ByteArrayOutputStream out = new ByteArrayOutputStream();
			            byte[] buffer = new byte[8192];
			            int remaining = lenghtOfFile;
			            int n;
			            // Each read asks for no more than the bytes still expected, so nothing
			            // past the declared length is kept; a zero-length body skips the loop and
			            // yields an empty array.
			            while (remaining > 0
			                    && (n = is.read(buffer, 0, Math.min(buffer.length, remaining))) != -1) {
			                out.write(buffer, 0, n);
			                remaining -= n;
			            }
			            // A stream that ends early, say 3000 of 5000 bytes, leaves remaining at
			            // 2000 and the result stays null.
			            if (remaining == 0) {
			                mp3 = out.toByteArray();
			            }
			        } catch (IOException e) {
			            // read errors are ignored silently
			        }
		        }
			}
			
		} catch( Exception e) {
			e.printStackTrace();
		}
		return mp3;
	}
}
