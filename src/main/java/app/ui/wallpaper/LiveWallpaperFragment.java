/*
 * Shows live wallpapers in a paged three-column grid, loaded page by page from the theme service,
 * with a stored list as the fallback. onActivityCreated wires the views, the tap handler and an
 * infinite-scroll listener, fills the stored list from a bundled asset when it is empty, and then
 * starts loadData. loadData requests the current page. A good response is merged into the stored
 * list and shown. A failure or a nonzero ret shows a 20-item slice of the stored list for the same
 * page instead. showItems sets each item's lock state, replaces or appends the adapter contents,
 * and advances page.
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
import app.ui.list.LiveAdapter;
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
import com.bravodor.wallpaper.activity.LiveActivity;
import com.bravodor.wallpaper.network.entity.LiveWallpaperItem;
import com.bravodor.wallpaper.network.entity.LiveWallpaperItem.DataBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Collections;
import java.util.List;

public class LiveWallpaperFragment extends BaseFragment implements OnClickListener, OnRefreshListener {
    /**
     * Request code passed to LiveActivity.launch when a wallpaper is opened from the grid.
     */
    private static final int REQUEST_LIVE = 8;

    public SwipeRefreshLayout refreshLayout;
    public LinearLayout loadingView;
    public LinearLayout emptyView;
    public RecyclerView recyclerView;
    public LiveAdapter adapter;
    public GridLayoutManager layoutManager;

    /**
     * True when the user is premium or the remote flag is set. While it holds, showItems marks new
     * items unlocked and taps skip the promo dialog.
     */
    public boolean unlocked;
    /**
     * Scratch values refreshed by the scroll listener on each downward scroll to decide when the
     * end of the list is reached.
     */
    public int visibleItemCount, totalItemCount, firstVisiblePosition;
    /**
     * Index of the next page to request and to slice from the stored list. It is reset to 0 by
     * refresh, reload and first load, and it advances only when showItems receives at least one
     * item.
     */
    public int page = 0;
    /**
     * Gate for the scroll listener. It is cleared before a scroll-triggered load and set back to
     * true in each request callback branch, so scrolling cannot start another page load while one
     * is pending.
     */
    public boolean hasMore = true;

    /**
     * Scroll-triggered entry point. It loads the page after the last one shown, because showItems
     * already advanced page.
     */
    private void loadMore() {
        this.loadData();
    }

    /**
     * With no network, only the empty view is shown and nothing is requested. In that case hasMore
     * is not restored here.
     */
    private void loadData() {
        if (MainApp.getInstance().isNetworkAvailable()) {
            loadingView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            ThemeManager.getInstance().getCurrentApiClient()
                    .getService()
                    .getLiveWallpapers(ThemeManager.getInstance().getSelectedThemeKey(), ThemeManager.getInstance().buildRequestParams(page))
                    .enqueue(new Callback<LiveWallpaperItem>() {

                        @Override
                        public void onFailure(Call<LiveWallpaperItem> call, Throwable t) {
                            // Uses the stored items for the same page index so the grid keeps
                            // filling offline from earlier data.
                            List<DataBean> items = getPageData(page);
                            if (AppUtils.isCollectionEmpty(items)) {
                                loadingView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                showItems(items);
                                loadingView.setVisibility(View.GONE);
                            }
                            // Set back so that scrolling can try the next load even after a
                            // failure.
                            hasMore = true;
                        }

                        @Override
                        public void onResponse(Call<LiveWallpaperItem> call, Response<LiveWallpaperItem> response) {
                            // A non-2xx response is handled exactly like a network failure by
                            // calling onFailure directly with a null throwable.
                            if (response.isSuccessful()) {
                                LiveWallpaperItem item = response.body();
                                // ret 0 means the server returned data. Any other value takes the
                                // stored-list fallback below.
                                if (item.ret == 0) {
                                    List<DataBean> items = item.data;
                                    List<DataBean> saved = PreferenceStore.getInstance().getLiveWallpapers();
                                    // Merge the fetched items into the cached list, replacing entries already present
                                    if (!AppUtils.isCollectionEmpty(saved) && !AppUtils.isCollectionEmpty(items)) {
                                        // List.indexOf matches by DataBean.equals. For example,
                                        // stored [A, B] and fetched [B2, C], where B2 equals B,
                                        // becomes [A, B2, C]. The merge runs only when both lists
                                        // are non-empty, so an empty stored list is not filled
                                        // from the network here.
                                        for (DataBean dataBean : items) {
                                            int index = saved.indexOf(dataBean);
                                            if (index > -1)
                                                saved.set(index, dataBean);
                                            else
                                                saved.add(dataBean);
                                        }
                                        PreferenceStore.getInstance().saveLiveWallpapers(saved);
                                    }
                                    // Shows the fetched page itself, not the merged stored list.
                                    showItems(items);
                                    hasMore = true;
                                    loadingView.setVisibility(View.GONE);
                                } else {
                                    // A nonzero ret is treated as a failure, so the stored slice
                                    // for this page is shown.
                                    List<DataBean> items = getPageData(page);
                                    if (AppUtils.isCollectionEmpty(items)) {
                                        loadingView.setVisibility(View.GONE);
                                        emptyView.setVisibility(View.VISIBLE);
                                    } else {
                                        showItems(items);
                                        loadingView.setVisibility(View.GONE);
                                    }
                                    hasMore = true;
                                }
                            } else
                                onFailure(call, null);
                        }
                    });
        } else {
            // Offline, the empty view with its retry button is shown instead of the spinner.
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        // Starting again from page 0 makes showItems replace the adapter contents instead of
        // appending.
        page = 0;
        loadData();
    }

    @Override
    public void onReload() {
        // Same as a pull-to-refresh: restart from page 0 and reload.
        page = 0;
        loadData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Computed once when the view is set up. The tap handler checks again in case the user has
        // since become premium.
        unlocked = BillingManager.getInstance().isPremium(true) || RemoteConfig.getInstance().getBoolean(CipherUtil.decode(""));
        // All view setup runs only when the decoded string equals the external storage state. This
        // is the same test onCreateView uses to pick the grid layout, so these views exist only in
        // that case.
        if (CipherUtil.decode("").equals(Environment.getExternalStorageState())) {
            refreshLayout = (SwipeRefreshLayout) findView(R.id.refreshLayout);
            refreshLayout.setColorSchemeResources(R.color.gplus_color);
            refreshLayout.setOnRefreshListener(this);
            // Pull-to-refresh stays off until showItems shows a first page.
            refreshLayout.setEnabled(false);
            recyclerView = (RecyclerView) findView(R.id.rv_live);
            loadingView = (LinearLayout) findView(R.id.loadingView);
            emptyView = (LinearLayout) findView(R.id.emptyView);
            findView(R.id.btn_retry).setOnClickListener(this);

            adapter = new LiveAdapter(getContext());
            // A locked item opens the promo dialog unless the user is premium now. In that case,
            // every lock in the adapter is cleared once and the wallpaper opens.
            adapter.listener = (view, position, bean) -> {
                if (bean == null) {
                    return;
                }
                if (bean.hasLock && !unlocked) {
                    // Checked again at tap time so that a purchase or flag change after setup
                    // unlocks the grid without recreating the fragment.
                    boolean premium = BillingManager.getInstance().isPremium(true) || RemoteConfig.getInstance().getBoolean(CipherUtil.decode(""));
                    if (!premium) {
                        LiveGrantCallback l = new LiveGrantCallback(this);
                        DialogHelper.showPromoDialog(getActivity(), l);
                        return;
                    } else {
                        unlocked = true;
                        adapter.clearLocks();
                    }
                }
                // Passes the tapped adapter position and item to the detail screen under
                // REQUEST_LIVE.
                LiveActivity.launch(this, REQUEST_LIVE, position, bean);
            };

            SpaceItemDecoration decoration = new SpaceItemDecoration(AppUtils.getDefaultMarginPx());
            recyclerView.addItemDecoration(decoration);
            recyclerView.setHasFixedSize(true);
            // Three columns, which matches the per-row layout used by the end-of-list test below.
            layoutManager = new GridLayoutManager(getContext(), 3);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // Only downward scrolls can trigger loading more.
                    if (dy > 0) {
                        visibleItemCount = layoutManager.getChildCount();
                        totalItemCount = layoutManager.getItemCount();
                        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                        // For example, with 30 items loaded, the first visible at 21 and 9 on
                        // screen, 9 + 21 >= 30 so the next page loads. hasMore is cleared first so
                        // further scroll events do nothing until a callback restores it.
                        if (hasMore && (visibleItemCount + firstVisiblePosition >= totalItemCount)) {
                            hasMore = false;
                            LiveWallpaperFragment.this.loadMore();
                        }
                    }
                }
            });

            // Seed the cache from the bundled list when nothing is stored yet
            if (AppUtils.isCollectionEmpty(PreferenceStore.getInstance().getLiveWallpapers())) {
                // The asset is parsed with Gson into a typed DataBean list through TypeToken,
                // because a plain List class would lose the element type.
                String json = AppUtils.readAssetText(getContext(), CipherUtil.decode(""));
                Gson gson = new Gson();
                List<DataBean> dataBeans = gson.fromJson(json, new TypeToken<List<DataBean>>() {
                }.getType());
                // An empty or unparsable asset leaves the stored list untouched.
                if (!AppUtils.isCollectionEmpty(dataBeans)) {
                    PreferenceStore.getInstance().saveLiveWallpapers(dataBeans);
                }
            }

            // Shows the spinner or the empty view right away. loadData repeats the same network
            // check.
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
        // Retry button on the empty view. It reloads the current page without resetting page.
        switch (v.getId()) {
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
        // Inflates the grid layout only when the decoded string equals the external storage state,
        // and otherwise the no-storage layout.
        return inflater.inflate(CipherUtil.decode("").equals(Environment.getExternalStorageState()) ? R.layout.fragment_live_wallpapers : R.layout.fragment_nosdcard, container, false);
    }

    // Returns a page of 20 cached items, used when the request fails
    public List<DataBean> getPageData(int page) {
        // Pages are 20 items. With 45 stored items, page 2 gives start 40, end 60 clamped to 45,
        // so 5 items are returned. Page 3 starts at 60 past the end and returns an empty list. The
        // result is a subList view of the stored list.
        List<DataBean> allItems = PreferenceStore.getInstance().getLiveWallpapers();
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
     * A null list is treated as empty, so the calls below never see null.
     */
    public void showItems(List<DataBean> items) {
        if (items == null) {
            items = Collections.emptyList();
        }
        for (DataBean dataBean : items) {
            // Sets each item's lock from the fragment's unlocked flag at the time it is shown.
            dataBean.hasLock = !unlocked;
        }
        // Page 0 replaces the adapter contents, hides both status views and turns on
        // pull-to-refresh. Later pages are appended.
        if (page == 0) {
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(false);
            this.adapter.setItems(items);
        } else {
            adapter.addItems(items);
        }
        // An empty result leaves page unchanged, so the next load asks for the same page again.
        if (items.size() > 0) {
            page++;
        }
    }
}
