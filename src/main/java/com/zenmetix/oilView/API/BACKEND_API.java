/*
 * Hands out one shared Retrofit implementation of API_INTERFACE, built lazily on the first
 * getApiInstance call and reused afterward. Each request passes through an OkHttp interceptor that
 * reads the current token and secret from AccountManager at send time. Call results are delivered
 * on the Android main thread.
 */
package com.zenmetix.oilView.API;

import android.os.Handler;
import android.os.Looper;

import com.zenmetix.oilView.Helpers.AccountManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit API once. The server address is the setting "oilView.backend" (a system
 * property), by default the backend on this machine; every request carries the signed-in user's
 * token and secret.
 */
public class BACKEND_API {

    public static final String BACKEND_SETTING = "oilView.backend";
    private static final String DEFAULT_BACKEND = "http://localhost:8080/";

    /**
     * Created eagerly when the class loads, and the private constructor keeps this the only
     * instance.
     */
    private static final BACKEND_API ourInstance = new BACKEND_API();

    private API_INTERFACE apiInstance;

    public static BACKEND_API getInstance() {
        return ourInstance;
    }

    private BACKEND_API() {
    }

    /**
     * Synchronized so that two threads making the first call build only one client. The property
     * is read only here, on the first call, so changing it later does not move the cached
     * instance.
     */
    public synchronized API_INTERFACE getApiInstance() {
        if (apiInstance == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        // Runs for every request, so the credentials are the ones AccountManager
                        // holds at send time, not at build time. A null value leaves its header
                        // off.
                        Request.Builder request = chain.request().newBuilder();
                        String token = AccountManager.getInstance().getToken();
                        String secret = AccountManager.getInstance().getSecret();
                        if (token != null) request.header("X-Auth-Token", token);
                        if (secret != null) request.header("X-Auth-Secret", secret);
                        return chain.proceed(request.build());
                    })
                    .build();
            // Retrofit hands callbacks to this executor, which posts them to the main looper, so
            // callers can touch views from them.
            Handler mainThread = new Handler(Looper.getMainLooper());
            apiInstance = new Retrofit.Builder()
                    .baseUrl(System.getProperty(BACKEND_SETTING, DEFAULT_BACKEND))
                    .client(client)
                    .callbackExecutor(mainThread::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(API_INTERFACE.class);
        }
        return apiInstance;
    }
}
