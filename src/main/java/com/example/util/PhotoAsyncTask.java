/*
 * Fetches an image over HTTP on the AsyncTask background thread and decodes it to a Bitmap. When
 * external storage is mounted, it also writes the same downloaded bytes to a numbered JPEG file
 * there. doInBackground hands the first parameter to getBitmapFromURL. onPostExecute then passes
 * the result, or null after any failure, to the InterfacePhoto callback on the main thread.
 * setInterfacePhoto has to be called before the task runs, because onPostExecute calls the
 * callback without a null check.
 */
package com.example.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class PhotoAsyncTask extends AsyncTask<String, Void, Bitmap> {
    private InterfacePhoto interfacePhoto;
    /**
     * Starts at 0 and rises by one for each file this instance saves, so the names run
     * myphoto0.jpg, myphoto1.jpg and so on; an existing file with the same name is overwritten.
     */
    private int photoIndex;
    @Override
    protected Bitmap doInBackground(String... params) {
        // Only params[0] is used; any further URLs are ignored.
        return getBitmapFromURL(params[0]);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        interfacePhoto.setPhoto(bitmap);
    }

    public void setInterfacePhoto(InterfacePhoto interfacePhoto) {
        this.interfacePhoto = interfacePhoto;
    }

    public Bitmap getBitmapFromURL(String urlString) {
        Bitmap bitmap;
        HttpURLConnection connection = null;
        InputStream is = null;
        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            is = new BufferedInputStream(connection.getInputStream());
            // 解码后回到开头，再把同一份数据存到外部存储
            is.mark(Integer.MAX_VALUE);
            bitmap = BitmapFactory.decodeStream(is);
            // The mark limit is Integer.MAX_VALUE, so the buffer keeps every byte read during
            // decoding and this reset cannot fail. The whole image therefore stays in memory for
            // the copy below.
            is.reset();

            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                File file = new File(externalStorageDirectory, "myphoto"+photoIndex+".jpg");
                if (!file.exists()) {
                    file.createNewFile();
                }
                LogUtils.d("PhotoAsyncTask", "getBitmapFromURL urlString:" + urlString);
                LogUtils.d("PhotoAsyncTask", "getBitmapFromURL path:" + file.getAbsolutePath());
                photoIndex++;
                // An IOException while writing jumps to the outer catch, so the method returns
                // null even though the bitmap was already decoded.
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    byte[] arr = new byte[2048];
                    int len;
                    while ((len = is.read(arr))!=-1) {
                        fos.write(arr,0,len);
                    }
                }
            }

            // Logs 0 when decodeStream could not decode the data and returned null; that null
            // bitmap is still returned.
            LogUtils.i("PhotoAsyncTask","return bitmap:" + (bitmap == null ? 0 : bitmap.getByteCount()));
            return bitmap;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            LogUtils.e("PhotoAsyncTask", "MalformedURLException:" + e.toString());
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("PhotoAsyncTask", "IOException:" + e.toString());
            return null;
        }finally {
            // Runs on every path, closing the stream and releasing the connection whether the
            // download succeeded or threw.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    LogUtils.e("PhotoAsyncTask", "Exception:" + e.toString());
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
