package com.adsdk;

import android.content.Context;
import android.os.AsyncTask;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

// Asynchronously download an audio ad into a file
public class AdAudioTask extends AsyncTask<String, Integer, Integer> {

    //get a reference to the listener, use this to callback
    private AdController adController;
    private Context context;
    private final int RESULT_OK = 0;
    private final int RESULT_BAD_URL = 2;
    private final int RESULT_IO_ERROR = 3;
    private final int RESULT_NOT_FOUND = 4;
    private final String fileName = "audioads.mp3";


    public AdAudioTask(AdController adController, Context context) {
        this.adController = adController;
        this.context = context;
    }


    @Override
    protected void onPreExecute() {
		
    }


    // Download audioAd in background
	@Override
    protected Integer doInBackground(String... address) {
        int responseCode = 0;
        URL imageUrl = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;

        try{
            //Construct a java.net.URL for the given address
            imageUrl = new URL(address[0]);
            //Create a HttpUrlConnection
            conn = (HttpURLConnection) imageUrl.openConnection();
            //Connect with remote site
            conn.setRequestMethod(AdJSInterface.decode(""));
            conn.setConnectTimeout(5000);
            conn.connect();

            //Retrieve the response code to detect errors
            responseCode = conn.getResponseCode();

            switch(responseCode) {
                case HttpURLConnection.HTTP_OK:
                    break;
                case HttpURLConnection.HTTP_NOT_FOUND:
                    return RESULT_NOT_FOUND;
                default:
                    return RESULT_IO_ERROR;
            }
            //If data found, getInputStream method of httpUrlConnection
            is = conn.getInputStream();
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);

            byte[] buffer = new byte[128];
            int nRead = -1;
            while ((nRead = is.read(buffer)) > 0) {
                fos.write(buffer, 0, nRead);
            }

            try {
                is.close();
            } catch (IOException e) {

            } finally {
                fos.flush();
                fos.close();
            }

        } catch( MalformedURLException malE) {
            return RESULT_BAD_URL;
        } catch(IOException ioE) {
            return RESULT_IO_ERROR;
        } catch(Exception e) {
            return RESULT_IO_ERROR;
        } finally {
            //Independent of result, close the streams and HttpUrlConnection
            try {
                if(is != null)
                    is.close();
                if(fos != null)
                    fos.close();
            } catch (IOException e) {
            }
            if(conn != null)
                conn.disconnect();
        }

        //If it ends all executes normally, return returnCode OK
        return RESULT_OK;
    }


    @Override
    protected void onProgressUpdate(Integer... values) {

    }


    @Override
    protected void onCancelled() {
        AdLog.d("LBAdController", AdController.decode(""));
        super.onCancelled();
    }


    @Override
    protected void onPostExecute(Integer result) {
        //Report the result code to the controller
        adController.audioAdRetrieved(result);
    }
}
