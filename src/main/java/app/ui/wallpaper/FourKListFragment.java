/*
 * Shows a three-column grid of wallpapers fetched page by page from the current theme's API,
 * falling back to a stored list when a request fails. fetchWallpapers requests the page held in
 * page. showWallpapers replaces the adapter items on page 0, appends them otherwise, and advances
 * page when items arrive. canLoadMore keeps scrolling from sending a new request until the last
 * one answers. unlocked decides whether shown items carry a lock; a purchase, the remote flag or a
 * completed ad sets it.
 */
package app.ui.wallpaper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.CipherUtil;
import app.ui.list.FourKAdapter;
import app.ui.BaseFragment;
import billing.BillingManager;
import app.wallpaper.core.decoration.SpaceItemDecoration;
import app.network.theme.ThemeManager;
import app.util.AppUtils;
import app.util.DialogHelper;
import app.util.PreferenceStore;
import app.util.RemoteConfig;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravodor.wallpaper.MainApp;
import com.bravodor.wallpaper.R;
import com.bravodor.wallpaper.activity.FourKActivity;
import com.bravodor.wallpaper.network.entity.FourKWallpaperItem;
import com.bravodor.wallpaper.network.entity.LiveWallpaperItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class FourKListFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Scroll metrics refreshed on each downward scroll and used only by the load-more check.
     */
    public int firstVisiblePosition, visibleItemCount, totalItemCount;
    public boolean canLoadMore = true;
    public FourKAdapter adapter;
    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;

    public LinearLayout contentLayout;
    public LinearLayout emptyLayout;

    /**
     * Zero-based index of the next page to request. Refresh and reset set it to 0, and
     * showWallpapers advances it.
     */
    public int page = 0;
    public boolean unlocked;

    @Override
    public void onRefresh() {
        // Restarting at page 0 makes showWallpapers replace the grid rather than append to it.
        page = 0;
        fetchWallpapers();
    }

    @Override
    public void onReset() {
        page = 0;
        fetchWallpapers();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout depends on the external storage state. onActivityCreated repeats the same
        // check and returns early when it fails, so no view fields are set in that case.
        boolean isExternalAvailable = CipherUtil.decode("").equals(Environment.getExternalStorageState());
        return inflater.inflate(isExternalAvailable?
                R.layout.fragment_tab_fourk :
                R.layout.fragment_tab_fourk_un,
                container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        boolean isExternalAvailable = CipherUtil.decode("").equals(Environment.getExternalStorageState());
        if (!isExternalAvailable) {
            return;
        }

        // Premium users or the remote flag see every item unlocked
        unlocked = BillingManager.getInstance().isPremium(true) || RemoteConfig.getInstance().getBoolean(CipherUtil.decode(""));

        // Refresh layout
        swipeRefresh = (SwipeRefreshLayout) findView(R.id.swipe_refresh_fourk);
        swipeRefresh.setColorSchemeResources(R.color.style_color_accent);
        swipeRefresh.setOnRefreshListener(this);
        // Pull to refresh stays disabled until the first page is shown.
        swipeRefresh.setEnabled(false);

        // Recycler view
        recyclerView = (RecyclerView) findView(R.id.article_fourk_recyclerview);

        // Empty state
        contentLayout = (LinearLayout) findView(R.id.content_layout);
        emptyLayout = (LinearLayout) findView(R.id.empty_layout);
        findView(R.id.button_empty_logo).setOnClickListener(this);

        // Adapter
        adapter = new FourKAdapter(this.getContext());
        // A tap on a locked item while not unlocked re-checks the purchase and the remote flag,
        // since either may have changed since the fragment started. If neither holds, a promo
        // dialog is shown and the item is not opened.
        adapter.listener = (view, pos, item)-> {
            if (item == null){
                return;
            }

            if(item.hasLock && !unlocked) { // unlock
                if (BillingManager.getInstance().isPremium(true) || RemoteConfig.getInstance().getBoolean(CipherUtil.decode(""))) {
                    unlocked = true;
                    adapter.clearLocks();
                } else {
                    FourKUnlockListener listener = new FourKUnlockListener(this);
                    DialogHelper.showPromoDialog(getActivity(), listener);
                    return;
                }
            }

            // Proceed
            FourKActivity.launch(this, 8, pos, item);
        };

        recyclerView.addItemDecoration(new SpaceItemDecoration(AppUtils.getDefaultMarginPx()));
        recyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Adds the scroll listener to RecyclerView
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            /**
             * Callback method to be invoked when RecyclerView has been scrolled.
             *
             * @param recyclerView The RecyclerView which scrolled.
             * @param dx           The amount of horizontal scroll.
             * @param dy           The amount of vertical scroll.
             */
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Check scroll down
                if (dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                    if (canLoadMore) {
                        // Fires once the last item is visible: with 9 children shown from position
                        // 51 of 60 items, 9 + 51 = 60 triggers a load. canLoadMore is cleared
                        // first so further scroll events send no second request before this one
                        // answers.
                        if ((visibleItemCount + firstVisiblePosition) >= totalItemCount) {
                            canLoadMore = false;
                            loadMore();
                        }
                    }
                }
            }
        });

        // Seeds the stored list from a bundled asset when it is empty, so getPageItems has
        // something to show when the network fails.
        if (AppUtils.isCollectionEmpty(PreferenceStore.getInstance().getFourKWallpapers())) {
            String cachedWallpapers = AppUtils.readAssetText(getContext(), CipherUtil.decode(""));
            Type type = new TypeToken<List<LiveWallpaperItem.DataBean>>() {
            }.getType();
            List<FourKWallpaperItem.DataBean> lst = new Gson().fromJson(cachedWallpapers, type);
            if (!AppUtils.isCollectionEmpty(lst)) {
                PreferenceStore.getInstance().saveFourKWallpapers(lst);
            }
        }

        // Populate wallpapers
        if (MainApp.getInstance().isNetworkAvailable()) {
            contentLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            // fetchWallpapers repeats the network check; this first check only picks the initial
            // layout.
            fetchWallpapers();
        } else {
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests the page held in page, which showWallpapers already advanced after the last
     * successful load.
     */
    private void loadMore() {
        fetchWallpapers();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Retry button of the empty state.
            case R.id.button_empty_logo:
                contentLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);

                fetchWallpapers();
                break;
        }
    }

    /**
     * Each callback sets canLoadMore back to true, whether the page came from the server or from
     * the stored list.
     */
    private void fetchWallpapers() {
        if (MainApp.getInstance().isNetworkAvailable()) {
            contentLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);

            Call<FourKWallpaperItem> call = ThemeManager.getInstance().getCurrentApiClient().getService().getFourKWallpapers(
                    ThemeManager.getInstance().getListCacheKey(),
                    ThemeManager.getInstance().buildRequestParams(page));

            // Retrofit on Android delivers these callbacks on the main thread, so they update
            // views directly.
            call.enqueue(new Callback<FourKWallpaperItem>() {
                @Override
                public void onFailure(Call<FourKWallpaperItem> call, Throwable t) {
                    // Serves the same page from the stored list. Showing it still advances page,
                    // so paging continues through the stored items.
                    List<FourKWallpaperItem.DataBean> lst = getPageItems(page);
                    if (AppUtils.isCollectionEmpty(lst)) {
                        contentLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        showWallpapers(lst);
                        contentLayout.setVisibility(View.GONE);
                    }

                    // Start new loop request
                    canLoadMore = true;
                }

                @Override
                public void onResponse(Call<FourKWallpaperItem> call, Response<FourKWallpaperItem> response) {
                    if (response.isSuccessful()) {
                        FourKWallpaperItem body = response.body();
                        // A nonzero ret is handled the same way as a failed request.
                        if (body.ret != 0) {
                            List<FourKWallpaperItem.DataBean> lst = getPageItems(page);
                            if (AppUtils.isCollectionEmpty(lst)) {
                                contentLayout.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                            } else {
                                showWallpapers(lst);
                                contentLayout.setVisibility(View.GONE);
                            }

                            // Start new loop request
                            canLoadMore = true;
                            return;
                        }

                        // Cache data
                        List<FourKWallpaperItem.DataBean> respData = body.data;
                        List<FourKWallpaperItem.DataBean> cacheData = PreferenceStore.getInstance().getFourKWallpapers();

                        // Merges response items into the stored list: an item found by indexOf, so
                        // by equals, is replaced in place, and a new one is appended. Nothing is
                        // saved when either list is empty, so the stored list only grows from an
                        // existing seed.
                        if (!AppUtils.isCollectionEmpty(cacheData) && !AppUtils.isCollectionEmpty(respData)) {
                            int pos;
                            for (FourKWallpaperItem.DataBean item : respData) {
                                pos = cacheData.indexOf(item);
                                if (pos > -1)
                                    cacheData.set(pos, item);
                                else
                                    cacheData.add(item);
                            }
                            PreferenceStore.getInstance().saveFourKWallpapers(cacheData);
                        }

                        // Update UI
                        showWallpapers(respData);

                        // Start new loop request
                        canLoadMore = true;
                        contentLayout.setVisibility(View.GONE);
                    } else
                        onFailure(call, null);
                }
            });
        } else {
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Slices the stored list into pages of 20: page 2 covers indices 40 to 59, cut short at the
     * end of the list, and a page that starts past the end is empty. The returned list is a
     * subList view backed by the stored list.
     */
    public List<FourKWallpaperItem.DataBean> getPageItems(int page) {
        List<FourKWallpaperItem.DataBean> lst = PreferenceStore.getInstance().getFourKWallpapers();
        int start = page * 20;
        if (start >= lst.size()) {
            return Collections.emptyList();
        } else {
            int end = start + 20;
            if (end > lst.size())
                end = lst.size();

            return lst.subList(start, end);
        }
    }

    /**
     * Each item's lock is set from unlocked, overriding whatever the data carried.
     */
    public void showWallpapers(List<FourKWallpaperItem.DataBean> items) {
        if (items == null)
            items = Collections.emptyList();

        // Check locked data
        for (FourKWallpaperItem.DataBean bean : items) {
            bean.hasLock = !unlocked;
        }

        // Page 0 replaces the adapter contents and ends any pull-to-refresh spinner; later pages
        // are appended.
        if (page == 0) {
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);

            swipeRefresh.setEnabled(true);
            // Reset load
            swipeRefresh.setRefreshing(false);

            adapter.setItems(items);
        } else {
            adapter.addItems(items);
        }

        // An empty page leaves page unchanged, so the next load asks for the same page again.
        if (items.size() > 0)
            page++;
    }
}
