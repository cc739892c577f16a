/*
 * The base address combines the server from the gallery.api.url setting with the path of baseUrl,
 * dropping baseUrl's own host. Example: a baseUrl with path /api/v1/ gives the server's address
 * followed by api/v1/. Each call builds a new client.
 */
package com.tellato.gallery_library.service;

import com.tellato.gallery_library.Const;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the gallery API clients. The setting gallery.api.url names the server; the path of the
 * given base address is kept.
 */
public class ServiceGenerator {

    private ServiceGenerator() {
    }

    public static <S> S createService(Class<S> serviceClass, String baseUrl) {
        // HttpUrl.parse returns null for a malformed setting or baseUrl, and that null fails the
        // build below.
        HttpUrl server = HttpUrl.parse(System.getProperty("gallery.api.url", "https://api.gallery.example/"));
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(Const.READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .connectTimeout(Const.CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)
                .build();
        // substring(1) strips the leading slash so the path resolves under the server's own path,
        // not its root. The path should end with a slash, because Retrofit rejects a base URL
        // without one.
        return new Retrofit.Builder()
                .baseUrl(server.resolve(HttpUrl.parse(baseUrl).encodedPath().substring(1)))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(serviceClass);
    }
}
