/*
 * Retrofit interface for fetching wallpaper lists. Each method takes its URL from the caller via
 * @Url and its query string from a map, and returns a Call whose body is parsed into the matching
 * entity type. The three methods differ only in response type.
 */
package app.network.theme;

import com.bravodor.wallpaper.network.entity.FourKWallpaperItem;
import com.bravodor.wallpaper.network.entity.LiveWallpaperItem;
import com.bravodor.wallpaper.network.entity.ThreeDWallpaperItem;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import java.util.Map;

public interface WallpaperApi {
    @GET
    Call<LiveWallpaperItem> getLiveWallpapers(
            @Url  String themeName,
            @QueryMap Map<String, String> params
    );

    @GET
    Call<ThreeDWallpaperItem> getThreeDWallpapers(
            @Url  String themeName,
            @QueryMap Map<String, String> params
    );

    @GET
    Call<FourKWallpaperItem> getFourKWallpapers(
            @Url  String themeName,
            @QueryMap Map<String, String> params
    );
}
