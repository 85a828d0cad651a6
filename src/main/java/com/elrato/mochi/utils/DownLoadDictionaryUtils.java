/*
 * Downloads an image from a URL into the app's file folder and registers it with the device
 * gallery, showing a progress dialog meanwhile. load stores the activity, query and font in static
 * fields and starts a downLoadPic task. The task reads those fields on its background thread to
 * name the file, and again in onPostExecute to show a toast and dismiss the dialog. Because this
 * state is static, a second load before the first task finishes replaces the activity, names and
 * dialog for both tasks. saveImageToGalleryQ is a separate path that writes a decoded bitmap
 * through a pending MediaStore entry.
 */
package com.elrato.mochi.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.elrato.mochi.core.Constants;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadDictionaryUtils {

    /**
     * Shared with the running task, which dismisses it in onPostExecute.
     */
    private static ProgressDialog mSaveDialog;
    private static Activity context;
    private static String query;
    private static String font;


    public static void load(final Activity context, String picPath, String query, String font) {

        DownLoadDictionaryUtils.context = context;
        DownLoadDictionaryUtils.query = query;
        DownLoadDictionaryUtils.font = font;
        mSaveDialog = ProgressDialog.show(context, "保存图片", "图片正在保存中，请稍等...", true);
        // Cancelling only closes the dialog; the download keeps running and still shows its toast.
        mSaveDialog.setCancelable(true);// 允许取消进度对话框
        new DownLoadDictionaryUtils.downLoadPic().execute(picPath);

    }


    /**
     * Fetches and decodes the image synchronously, so it cannot run on the main thread. It then
     * inserts a pending MediaStore row at Constants.getFilePath() as the relative path, writes the
     * bitmap as PNG at quality 100, and clears the pending flag.
     */
    private static boolean saveImageToGalleryQ(Context context, String filename) {
        Bitmap bmp = null;
        try {
            java.net.URL aURL = new java.net.URL(filename);
            HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
            conn.setDoInput(true);
            conn.connect();
            BufferedInputStream is = new BufferedInputStream(conn.getInputStream());
            bmp = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        }


        long current = System.currentTimeMillis();
        String displayName = System.currentTimeMillis()+".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Constants.getFilePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.DATE_ADDED, current / 1000);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, current / 1000);
        // IS_PENDING set to 1 keeps the row hidden from other apps while its bytes are being
        // written.
        values.put(MediaStore.Images.Media.IS_PENDING,1);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        try {
            //通过uri获取到OutputStream对象
            OutputStream outputStream = resolver.openOutputStream(uri);
            if (bmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
                values.clear();
                values.put(MediaStore.Images.Media.IS_PENDING,0);
                // DATE_EXPIRES is cleared together with IS_PENDING so the finished row is
                // published with no expiry time.
                values.putNull(MediaStore.Images.Media.DATE_EXPIRES);
                resolver.update(uri,values,null,null);
                return true;
            }else {
                return false;
            }
        }catch (Exception e){
            // The partly written row is removed on API 30 and above, the first level that has the
            // delete(Uri, Bundle) overload.
            if (Build.VERSION.SDK_INT >= 30){
                resolver.delete(uri,null);
            }
            return false;
        }
    }




    /**
     * A true result means the file was written; failures in the gallery insert or the scan
     * broadcast are logged and do not change it.
     */
    public static class downLoadPic extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(final String... urls) {
            HttpURLConnection urlConnection = null;

            try {
                //download
                URL url = new URL(urls[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();

                // Any status other than 200 returns false without writing a file.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    byte[] buffer = new byte[8096];

                    BufferedInputStream is = new BufferedInputStream(urlConnection.getInputStream());
                    File f;
                    String fileName;
                    String filePath;
                    // With a non-empty font the name is query-font.jpg, e.g. query "a" and font
                    // "b" give a-b.jpg, so downloading again replaces that file; otherwise a
                    // millisecond timestamp gives each download its own name.
                    if (!TextUtils.isEmpty(font) && font != null) {
                        fileName = query + "-" + font + ".jpg";
                        filePath = Constants.getFilePath()  + "/" + fileName;
                        f = new File(filePath);
                    } else {
                        fileName = System.currentTimeMillis() + ".jpg";
                        filePath = Constants.getFilePath()  + "/" + fileName;
                        f = new File(filePath);
                    }

                    //判断文件夹是否存在，如果不存在则创建文件夹
                    if (!f.exists()) {
                        if (!f.getParentFile().exists()) {
                            f.getParentFile().mkdirs();
                        }
                        f.createNewFile();
                    } else {
                        f.delete();
                    }

                    FileOutputStream os1 = null;
                    try {
                        os1 = new FileOutputStream(filePath);

                        int len;
                        while ((len = is.read(buffer)) != -1) {
                            os1.write(buffer, 0, len);
                        }
                    } finally {
                        try {
                            if (os1 != null) {
                                os1.close();
                            }
                        } finally {
                            is.close();
                        }
                    }
                    //把图片添加到有图片媒体库存储里面
            try {
                // Registers the saved file with the media store; its exceptions are only logged,
                // so the download still reports success.
                MediaStore.Images.Media.insertImage(context.getContentResolver(), filePath, fileName, null);
            }catch (FileNotFoundException | OutOfMemoryError e){
                ErrorReporter.log(e);
            }catch (NullPointerException e){
                ErrorReporter.log(e);
            }
                    //保存图片后发送广播通知刷新数据库
                    Uri uri = Uri.parse("file://" + filePath);
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));


                } else {
                    return false;
                }

            } catch (IOException e) {
                // Malformed URLs and network or write errors arrive here as IOException and give
                // false; the finally block still disconnects.
                ErrorReporter.log(e);
                return false;

            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }

            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {

                Toast.makeText(context, "已保存到手机", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "下载失败,请稍后重试", Toast.LENGTH_SHORT).show();
            }
           // If dismiss throws, for example because the dialog's window has already closed, the
           // error is logged and not rethrown.
           try{ mSaveDialog.dismiss();}catch (Exception e){
               ErrorReporter.log(e);
           }

        }
    }

}
