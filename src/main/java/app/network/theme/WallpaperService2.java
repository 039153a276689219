package app.network.theme;

import com.bravodor.wallpaper.network.entity.FourKWallpaperItem;
import com.bravodor.wallpaper.network.entity.LiveWallpaperItem;
import com.bravodor.wallpaper.network.entity.ThreeDWallpaperItem;

import i.c_2;
import i.x.f_2;
import i.x.u;
import i.x.x;

import java.util.Map;

public interface WallpaperService2 {
    @f_2
    c_2<LiveWallpaperItem> getLiveWallpapers(
            @x  String themeName,
            @u Map<String, String> params
    );

    @f_2
    c_2<ThreeDWallpaperItem> getThreeDWallpapers(
            @x  String themeName,
            @u Map<String, String> params
    );

    @f_2
    c_2<FourKWallpaperItem> getFourKWallpapers(
            @x  String themeName,
            @u Map<String, String> params
    );
}
