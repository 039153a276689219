/*
 * Grid adapter for live wallpaper entries. Holders inflate the live tile layout and have their
 * thumbnail sized by the base class. Binding loads the thumbnail through Glide, with a placeholder
 * shown until it arrives, and shows a locked or unlocked icon according to the entry's lock flag.
 * Taps are forwarded to the base class handleClick, and clearLocks marks every loaded entry as
 * unlocked.
 */
package app.ui.list;

import androidx.annotation.NonNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.CipherUtil;

import com.bumptech.glide.Glide;
import com.bravodor.wallpaper.R;
import com.bravodor.wallpaper.network.entity.LiveWallpaperItem;

public class LiveAdapter extends ItemListAdapter<LiveWallpaperItem.DataBean> {

    public Context context;

    public LiveAdapter(Context context) {
        super(CipherUtil.decode(""), context);
        this.context = context;
    }

    @Override
    public ItemHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.item_live, parent, false);

        return new LiveHolder(itemView);
    }

    public class LiveHolder extends ItemHolder {
        public ImageView thumbnail;
        public ImageView lockIcon;

        public LiveHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.list_item_thumbnail);
            lockIcon = itemView.findViewById(R.id.lockIcon);

            applyItemSize(thumbnail);
        }

        @Override
        public void bind(int position) {
            // Stored so that handleClick can recover the position; it is rewritten on each bind
            // because a recycled view may move.
            itemView.setTag(position);
            itemView.setOnClickListener(v -> handleClick(itemView));

            LiveWallpaperItem.DataBean itemData = items.get(toDataPosition(position));
            // When the entry is null, nothing is updated, so the recycled views keep their
            // previous image and icon.
            if (itemData != null) {
                Glide.with(itemView.getContext()).load(itemData.thumbnail).placeholder(R.drawable.placeholder).into(thumbnail);

                if(itemData.hasLock)
                    lockIcon.setImageResource(R.drawable.locked);
                else
                    lockIcon.setImageResource(R.drawable.unlocked);
            }
        }
    }

    public void clearLocks() {
        for (LiveWallpaperItem.DataBean item : items) {
            item.hasLock = false;
        }
        // A full refresh, since the lock icon on every row may change.
        notifyDataSetChanged();
    }
}
