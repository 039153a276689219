package app.network.theme;

import com.bravodor.wallpaper.network.apiTheme;

import f.z;

import i.t;
import i.w.a.a_2;

import java.util.concurrent.TimeUnit;

public class ApiClient {
    public volatile static WallpaperService2 service;
    public apiTheme theme;
    public t retrofit = null;

    public ApiClient(apiTheme theme) {
        this.theme = theme;
        initRetrofit();
    }

    private void initRetrofit() {
        z.b_2 okHttpBuilder = new z.b_2();
        okHttpBuilder.C(10L, TimeUnit.SECONDS);
        okHttpBuilder.i(10L, TimeUnit.SECONDS);
        okHttpBuilder.J(10L, TimeUnit.SECONDS);

        retrofit = new t.b_2()
                .i(okHttpBuilder.d())
                .c(theme.BASE_URL)
                .b(a_2.f())
                .e();
    }

    public WallpaperService2 getService() {
        if (service == null) {
            synchronized (WallpaperService2.class) {
                service = retrofit.g(WallpaperService2.class);
            }
        }
        return service;
    }
}
