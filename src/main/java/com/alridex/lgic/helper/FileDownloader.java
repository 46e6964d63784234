/*
 * Opens the URL with the connection's default settings, copies the response body into the given
 * file, and prints any failure before returning false.
 */
package com.alridex.lgic.helper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads a URL into a file, streaming in 1 MiB chunks. Returns whether the whole body was written.
 */
public class FileDownloader {
    public static boolean downloadFile(String fileURL, File directory) {

        try {
            URL url = new URL(fileURL);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.connect();

            // An HTTP error status (400 and above) makes getInputStream throw an IOException, so
            // the method returns false before the file is opened.
            InputStream inputStream = urlConnection.getInputStream();
            // The File argument is the destination file itself, not a folder. It is created or
            // truncated, and a directory or an unwritable path throws FileNotFoundException.
            FileOutputStream fileOutputStream = new FileOutputStream(directory);
            int bufferSize = 1024 * 1024;
            byte[] buffer = new byte[bufferSize];
            int len = 0;
            while ((len = inputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, len);
            }

            fileOutputStream.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
