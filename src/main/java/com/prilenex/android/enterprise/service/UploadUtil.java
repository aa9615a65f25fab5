/*
 * Sends a multipart form POST built from a map. File values become streamed file parts and every
 * other value becomes a text field. The request runs asynchronously on OkHttp, and results reach
 * the HttpCallback in one of three ways. onProgress fires as file bytes are written. onSuccess
 * receives the body text. onFailure reports network errors, a non-successful status, or errors
 * raised while the request is being built.
 */
package com.prilenex.android.enterprise.service;

import android.util.Log;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import im.yangqiang.android.http.HttpCallback;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class UploadUtil {

    /**
     * Non-File values are sent through toString(), so a null value throws here; the catch below
     * then reports it as onFailure.
     */
    public static void upload(String url,HashMap<String,Object> params,final HttpCallback callback){
        try {
            MultipartBody.Builder builder=new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            for (String key:params.keySet()){
                Object value=params.get(key);
                if (value instanceof File){
                    final File file=(File)value;
                    // Each file part carries the file's name and a generic binary media type,
                    // whatever the file holds.
                    builder.addFormDataPart(key,file.getName(),createRequestBody(MediaType.parse( "application/octet-stream"), file,callback));
                }else {
                    builder.addFormDataPart(key,value.toString());
                }
            }
            MultipartBody body=builder.build();

            Request request= new Request.Builder().url( url ).post( body ).build();
            OkHttpClient.Builder clientBuilder=new OkHttpClient.Builder();
            // Only the connect timeout is raised, to 60 seconds; read and write timeouts keep the
            // client defaults.
            OkHttpClient okHttpClient=clientBuilder.build().newBuilder().connectTimeout(60, TimeUnit.SECONDS).build();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure( Call call, IOException e) {
                    // Both callbacks run on an OkHttp background thread, so callback code that
                    // touches the UI has to switch threads itself.
                    Log.d("TagView",e.toString());

                        callback.onFailure( e );

                }

                @Override
                public void onResponse( Call call, Response response) throws IOException {
                    // When response.isSuccessful() is false, the callback gets a generic failure and not the
                    // body.
                    if (response.isSuccessful()){
                        // string() reads the whole body into memory and closes the response.
                        String s=response.body().string();
                        Log.d("TagView","response ----->"+s);
                        callback.onSuccess(s);
                    }else{
                        response.close();
                        callback.onFailure( new RuntimeException( "上传失败" ) );
                    }
                }
            });

        }catch (Exception ex){
            // Errors before enqueue, such as a malformed URL, are reported here on the calling
            // thread.
            Log.d("TagView",ex.toString());
            callback.onFailure( ex );
        }

    }

    // Streams the file in 2048-byte chunks and reports progress to the callback
    private static RequestBody createRequestBody(final MediaType mediaType, final File file, final HttpCallback callback) {
        return new RequestBody() {
            @Override public MediaType contentType() {
                return mediaType;
            }
            @Override public long contentLength() {
                return file.length();
            }
            // The length reported to onProgress is file.length(). For a 5000-byte file, current
            // climbs until it reaches 5000.
            // A read or write error ends the call, which reports it once through onFailure.
            @Override public void writeTo(BufferedSink sink) throws IOException {
                Source source = Okio.source(file);
                try {
                    Buffer buf = new Buffer();
                    long len=contentLength();
                    long current=0;
                    // Each pass reads up to 2048 bytes from the file into buf and writes all of
                    // them to the sink; read returns -1 at end of file.
                    for (long readSize; (readSize = source.read(buf,2048)) != -1;) {
                        sink.write(buf, readSize);
                        current+=readSize;
                        Log.d("TagView","current------>"+current);

                        // Called once per chunk, so a 5000-byte file reports current as 2048,
                        // 4096, then 5000.
                        callback.onProgress( len, current );

                    }
                } catch(Exception ex){
                    ex.printStackTrace();
                    throw ex;
                } finally {
                    // The file source is closed whether the write finishes or fails.
                    source.close();
                }
            }
        };
    }

}
