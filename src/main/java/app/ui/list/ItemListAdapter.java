/*
 * Base for list adapters that keep their own item list and a click listener. Subclasses build
 * holders and bind rows, while this class routes RecyclerView callbacks to them, maps adapter
 * positions to data positions, and sizes item views to the screen's aspect ratio. setItems
 * replaces the data and addItems appends to it, and each refreshes the whole list.
 */
package app.ui.list;

import androidx.annotation.NonNull;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bravodor.wallpaper.MainApp;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemListAdapter<T> extends RecyclerView.Adapter<ItemListAdapter.ItemHolder> {
    public String key;
    public List<T> items;
    public ItemClickListener<T> listener;

    public abstract ItemHolder createHolder(ViewGroup parent, int viewType);

    public ItemListAdapter(String key, Context context) {
        items = new ArrayList<>();
        this.key = key;
    }

    public void addItems(List<T> collection) {
        // Refreshes only when addAll changed the list, so a null or empty collection does nothing.
        if (collection != null && items.addAll(collection)) {
            notifyDataSetChanged();
        }
    }

    public T getItem(int position) {
        int dataPosition = toDataPosition(position);

        return items.get(dataPosition);
    }

    /**
     * Identity mapping that subclasses can override; getItem, handleClick and the shown binds all
     * go through it.
     */
    public int toDataPosition(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    @NonNull
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        holder.bind(position);
    }

    public abstract static class ItemHolder extends RecyclerView.ViewHolder {
        public ItemHolder(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void bind(int position);
    }

    public interface ItemClickListener<T> {
        void onItemClick(int adapterPosition, int dataPosition, T item);
    }

    public void handleClick(View view) {
        // Unboxes the tag stored by the holder's bind, so a view without a tag throws.
        int adapterPosition = (int) view.getTag();
        T item = getItem(adapterPosition);
        if (listener != null && item != null) {
            listener.onItemClick(adapterPosition, toDataPosition(adapterPosition), item);
        }
    }

    public void setItems(List<T> collection) {
        // Null keeps the current items, while an empty list clears them.
        if (collection != null) {
            items.clear();
            items.addAll(collection);
            notifyDataSetChanged();
        }
    }

    public void applyItemSize(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(
                    MainApp.getInstance().getColumnWidth(),
                    MainApp.getInstance().getColumnWidth() * MainApp.getInstance().screenHeight / MainApp.getInstance().screenWidth);
        } else {
            params.width = MainApp.getInstance().getColumnWidth();
            // Keeps the screen's aspect ratio. With a column width of 360 on a 1080x2340 screen,
            // 360*2340/1080 gives 780; multiplying first keeps integer division from losing
            // precision.
            params.height = MainApp.getInstance().getColumnWidth() * MainApp.getInstance().screenHeight / MainApp.getInstance().screenWidth;
        }
        view.setLayoutParams(params);
    }
}
