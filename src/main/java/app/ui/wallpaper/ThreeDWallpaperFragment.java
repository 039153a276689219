/*
 * Shows 3D wallpapers in a paged three-column grid, requested page by page from the theme service,
 * with a stored list as the fallback. Setup in onActivityCreated builds the grid, the tap handler
 * and an infinite-scroll listener, fills the stored list from a bundled asset when it is empty,
 * and calls loadData. A good response is merged into the stored list and displayed. A failed
 * request, a non-2xx status or a nonzero ret displays the stored list's 20-item slice for the
 * current page. showItems applies the lock state, replaces or appends adapter contents by page,
 * and advances page when items arrive.
 */
package app.ui.wallpaper;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

import app.CipherUtil;
import app.ui.list.ThreeDAdapter;
import billing.BillingManager;
import app.wallpaper.core.decoration.SpaceItemDecoration;
import app.network.theme.ThemeManager;
import app.ui.BaseFragment;
import app.util.AppUtils;
import app.util.DialogHelper;
import app.util.PreferenceStore;
import app.util.RemoteConfig;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravodor.wallpaper.MainApp;
import com.bravodor.wallpaper.R;
import com.bravodor.wallpaper.activity.ThreeDActivity;
import com.bravodor.wallpaper.network.entity.ThreeDWallpaperItem;
import com.bravodor.wallpaper.network.entity.ThreeDWallpaperItem.DataBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Collections;
import java.util.List;

public class ThreeDWallpaperFragment extends BaseFragment implements OnClickListener, OnRefreshListener {
    /**
     * Request code passed to ThreeDActivity.start when a tapped wallpaper is opened.
     */
    private static final int REQUEST_3D = 8;

    public SwipeRefreshLayout refreshLayout;
    public LinearLayout loadingView;
    public LinearLayout emptyView;
    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    public ThreeDAdapter adapter;

    /**
     * Premium or remote-flag state. It is also set by ThreeDGrantCallback after a completed ad,
     * and showItems copies it into each item's lock.
     */
    public boolean unlocked;
    public int visibleItemCount, totalItemCount, firstVisiblePosition;
    /**
     * Next page to fetch or slice from the stored list. showItems increments it only for non-empty
     * pages, and refresh and reload reset it to 0.
     */
    public int page = 0;
    /**
     * Cleared by the scroll listener before it loads more, and restored in every request callback
     * branch, which stops overlapping scroll-triggered loads.
     */
    public boolean hasMore = true;

    /**
     * Loads the next page, since showItems has already advanced page past the one shown.
     */
    private void loadMore() {
        this.loadData();
    }

    /**
     * If the network is down, no request is made and only the empty view shows. hasMore is left as
     * it was.
     */
    private void loadData() {
        if (MainApp.getInstance().isNetworkAvailable()) {
            loadingView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // The request is keyed by the theme manager's list cache key plus parameters built
            // from the current page.
            ThemeManager.getInstance().getCurrentApiClient()
                    .getService()
                    .getThreeDWallpapers(ThemeManager.getInstance().getListCacheKey(), ThemeManager.getInstance().buildRequestParams(page))
                    .enqueue(new Callback<ThreeDWallpaperItem>() {

                        @Override
                        public void onFailure(Call<ThreeDWallpaperItem> call, Throwable t) {
                            // Falls back to the stored slice for the same page index.
                            List<DataBean> dataBeans = getPageData(page);
                            if (AppUtils.isCollectionEmpty(dataBeans)) {
                                loadingView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                showItems(dataBeans);
                                loadingView.setVisibility(View.GONE);
                            }
                            // Re-enabled so the next downward scroll can attempt another load.
                            hasMore = true;
                        }

                        @Override
                        public void onResponse(Call<ThreeDWallpaperItem> call, Response<ThreeDWallpaperItem> response) {
                            // Non-2xx responses are routed to onFailure with a null throwable.
                            if (response.isSuccessful()) {
                                ThreeDWallpaperItem item = response.body();
                                // Only ret 0 counts as data. Other values use the stored fallback.
                                if (item.ret == 0) {
                                    List<DataBean> items = item.data;
                                    List<DataBean> saved = PreferenceStore.getInstance().getThreeDWallpapers();
                                    // Merge the fetched items into the cached list, replacing entries already present
                                    if (!AppUtils.isCollectionEmpty(saved) && !AppUtils.isCollectionEmpty(items)) {
                                        // Matching uses DataBean.equals through indexOf. For
                                        // example, stored [X, Y] plus fetched [Y2, Z], where Y2
                                        // equals Y, becomes [X, Y2, Z]. Nothing is saved when
                                        // either list is empty.
                                        for (DataBean dataBean : items) {
                                            int index = saved.indexOf(dataBean);
                                            if (index > -1)
                                                saved.set(index, dataBean);
                                            else
                                                saved.add(dataBean);
                                        }
                                        PreferenceStore.getInstance().saveThreeDWallpapers(saved);
                                    }
                                    // The fetched page is displayed, not the merged stored list.
                                    showItems(items);
                                    hasMore = true;
                                    loadingView.setVisibility(View.GONE);
                                } else {
                                    // A nonzero ret displays the stored slice for this page.
                                    List<DataBean> dataBeans = getPageData(page);
                                    if (AppUtils.isCollectionEmpty(dataBeans)) {
                                        loadingView.setVisibility(View.GONE);
                                        emptyView.setVisibility(View.VISIBLE);
                                    } else {
                                        showItems(dataBeans);
                                        loadingView.setVisibility(View.GONE);
                                    }
                                    hasMore = true;
                                }
                            } else
                                onFailure(call, null);
                        }
                    });
        } else {
            // No network: the empty view and retry button replace the spinner.
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        // Page 0 makes showItems replace the grid rather than append.
        page = 0;
        loadData();
    }

    @Override
    public void onReload() {
        // Reload behaves the same as pull-to-refresh.
        page = 0;
        loadData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup runs only when the decoded string equals the external storage state, matching the
        // layout choice in onCreateView. unlocked is computed only in this case.
        if (CipherUtil.decode("").equals(Environment.getExternalStorageState())) {
            unlocked = BillingManager.getInstance().isPremium(true) || RemoteConfig.getInstance().getBoolean(CipherUtil.decode(""));
            refreshLayout = (SwipeRefreshLayout) findView(R.id.refreshLayout);
            refreshLayout.setColorSchemeResources(R.color.gplus_color);
            refreshLayout.setOnRefreshListener(this);
            // Pull-to-refresh is disabled until the first page reaches showItems.
            refreshLayout.setEnabled(false);
            recyclerView = (RecyclerView) findView(R.id.rv_3d);
            loadingView = (LinearLayout) findView(R.id.loadingView);
            emptyView = (LinearLayout) findView(R.id.emptyView);
            findView(R.id.btn_retry).setOnClickListener(this);

            adapter = new ThreeDAdapter(getContext());
            // Taps on locked items open the promo dialog with a ThreeDGrantCallback unless the
            // user is now premium, which unlocks the whole adapter and opens the item.
            adapter.listener = (view, position, bean) -> {
                if (bean == null) {
                    return;
                }
                if (bean.hasLock && !unlocked) {
                    // Checked again per tap so that a later purchase or flag change takes effect
                    // immediately.
                    boolean premium = BillingManager.getInstance().isPremium(true) || RemoteConfig.getInstance().getBoolean(CipherUtil.decode(""));
                    if (!premium) {
                        ThreeDGrantCallback l = new ThreeDGrantCallback(this);
                        DialogHelper.showPromoDialog(getActivity(), l);
                        return;
                    } else {
                        unlocked = true;
                        adapter.clearLocks();
                    }
                }
                // Opens the detail screen with the adapter position and item under REQUEST_3D.
                ThreeDActivity.start(this, REQUEST_3D, position, bean);
            };

            SpaceItemDecoration decoration = new SpaceItemDecoration(AppUtils.getDefaultMarginPx());
            recyclerView.addItemDecoration(decoration);
            recyclerView.setHasFixedSize(true);
            // Three columns per row.
            layoutManager = new GridLayoutManager(getContext(), 3);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0) {
                        visibleItemCount = layoutManager.getChildCount();
                        totalItemCount = layoutManager.getItemCount();
                        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                        // For example, with 24 items loaded, the first visible at 15 and 9 on
                        // screen, 15 + 9 >= 24 so the next page loads. hasMore is cleared first so
                        // repeated scroll events are ignored.
                        if (hasMore && (visibleItemCount + firstVisiblePosition >= totalItemCount)) {
                            hasMore = false;
                            ThreeDWallpaperFragment.this.loadMore();
                        }
                    }
                }
            });

            // Seed the cache from the bundled list when nothing is stored yet
            if (AppUtils.isCollectionEmpty(PreferenceStore.getInstance().getThreeDWallpapers())) {
                // The bundled asset is parsed into a typed DataBean list with Gson and a
                // TypeToken.
                String json = AppUtils.readAssetText(getContext(), CipherUtil.decode(""));
                Gson gson = new Gson();
                List<DataBean> dataBeans = gson.fromJson(json, new TypeToken<List<DataBean>>() {
                }.getType());
                // The stored list is written only when the asset yields at least one item.
                if (!AppUtils.isCollectionEmpty(dataBeans)) {
                    PreferenceStore.getInstance().saveThreeDWallpapers(dataBeans);
                }
            }

            // Sets the status views immediately. loadData repeats this network check.
            if (MainApp.getInstance().isNetworkAvailable()) {
                loadingView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                loadData();
            } else {
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry reloads the current page without resetting page.
            case R.id.btn_retry:
                loadingView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                loadData();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Chooses the 3D grid layout when the decoded string equals the external storage state,
        // otherwise the no-storage layout.
        return inflater.inflate(CipherUtil.decode("").equals(Environment.getExternalStorageState()) ? R.layout.fragment_3d_wallpapers : R.layout.fragment_nosdcard, container, false);
    }

    // Returns a page of 20 cached items, used when the request fails
    public List<DataBean> getPageData(int page) {
        // Slices 20 per page. With 45 stored items, page 1 returns indexes 20 to 39, page 2
        // returns the last 5, and page 3 returns an empty list. The slice is a subList view of the
        // stored list.
        List<DataBean> allItems = PreferenceStore.getInstance().getThreeDWallpapers();
        int startIndex = page * 20;
        if (startIndex >= allItems.size()) {
            return Collections.emptyList();
        }
        int endIndex = startIndex + 20;
        if (endIndex > allItems.size())
            endIndex = allItems.size();
        return allItems.subList(startIndex, endIndex);
    }

    /**
     * A null list becomes empty so the loop and size check below are always valid.
     */
    public void showItems(List<DataBean> items) {
        if (items == null) {
            items = Collections.emptyList();
        }
        for (DataBean dataBean : items) {
            // Each item's lock mirrors the fragment's current unlocked flag.
            dataBean.hasLock = !unlocked;
        }
        // The first page replaces the adapter contents, hides the status views and enables
        // pull-to-refresh with its spinner stopped. Later pages append.
        if (page == 0) {
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(false);
            this.adapter.setItems(items);
        } else {
            this.adapter.addItems(items);
        }
        // An empty page keeps page unchanged, so the same page is requested next time.
        if (items.size() > 0) {
            page++;
        }
    }
}
