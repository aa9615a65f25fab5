package com.prilenex.android.enterprise.service;

import android.util.Log;

import b.aa;
import b.e_2;
import b.f;
import b.t;
import b.u;
import b.v;
import b.y;
import b.z;

import c.c_2;
import c.d_2;
import c.l;
import c.s;

import im.yangqiang.android.http.HttpCallback;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class UploadUtil {

    public static void upload(String url,HashMap<String,Object> params,final HttpCallback callback){
        try {
            u.a_2 builder=new u.a_2();
            builder.a(u.e);
            for (String key:params.keySet()){
                Object value=params.get(key);
                // Only File values become file parts, named after the file. Every other value is
                // sent as its toString(), so a null value throws and ends in the catch below.
                if (value instanceof File){
                    final File file=(File)value;
                    builder.a(key,file.getName(),createRequestBody(t.a( "application/octet-stream"), file,callback));
                }else {
                    builder.a(key,value.toString());
                }
            }
            u body=builder.a();

            y request= new y.a_2().a( url ).a( body ).a();
            v.a_2 clientBuilder=new v.a_2();
            v okHttpClient=clientBuilder.a().x().a(60, TimeUnit.SECONDS).a();
            okHttpClient.a(request).a(new f() {
                @Override
                public void a( e_2 call, IOException e) {
                    Log.d("TagView",e.toString());

                        callback.onFailure( e );

                }

                @Override
                public void a( e_2 call, aa response) throws IOException {
                    // When response.c() is false, the callback gets a generic failure and not the
                    // body.
                    if (response.c()){
                        String s=response.f().e();
                        Log.d("TagView","response ----->"+s);
                        callback.onSuccess(s);
                    }else{
                        callback.onFailure( new RuntimeException( "上传失败" ) );
                    }
                }
            });

        }catch (Exception ex){
            Log.d("TagView",ex.toString());
        }

    }

    // Streams the file in 2048-byte chunks and reports progress to the callback
    private static z createRequestBody(final t mediaType, final File file, final HttpCallback callback) {
        return new z() {
            @Override public t a() {
                return mediaType;
            }
            @Override public long b() {
                return file.length();
            }
            // The length reported to onProgress is file.length(). For a 5000-byte file, current
            // climbs until it reaches 5000.
            @Override public void a(d_2 sink) throws IOException {
                try {
                    s source = l.a(file);
                    c_2 buf = new c_2();
                    long len=b();
                    long current=0;
                    for (long readSize; (readSize = source.a(buf,2048)) != -1;) {
                        sink.a_(buf, readSize);
                        current+=readSize;
                        Log.d("TagView","current------>"+current);

                        callback.onProgress( len, current );

                    }
                } catch(Exception ex){
                    ex.printStackTrace();
                    callback.onFailure( ex );

                }
            }
        };
    }

}
