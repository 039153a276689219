/*
 * Holds one Retrofit instance for a theme's base URL, built in the constructor with 10-second
 * connect, read and write timeouts. getService creates the WallpaperApi service from it on first
 * use.
 */
package app.network.theme;

import com.bravodor.wallpaper.network.apiTheme;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

public class ApiClient {
    public volatile WallpaperApi service;
    public apiTheme theme;
    public Retrofit retrofit = null;

    public ApiClient(apiTheme theme) {
        this.theme = theme;
        initRetrofit();
    }

    private void initRetrofit() {
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.connectTimeout(10L, TimeUnit.SECONDS);
        okHttpBuilder.readTimeout(10L, TimeUnit.SECONDS);
        okHttpBuilder.writeTimeout(10L, TimeUnit.SECONDS);

        retrofit = new Retrofit.Builder()
                .client(okHttpBuilder.build())
                .baseUrl(theme.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Creates the service lazily. The field is volatile, so other threads see the assigned
     * instance once it is written.
     */
    public WallpaperApi getService() {
        if (service == null) {
            synchronized (WallpaperApi.class) {
                service = retrofit.create(WallpaperApi.class);
            }
        }
        return service;
    }
}
