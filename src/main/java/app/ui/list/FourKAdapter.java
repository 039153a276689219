/*
 * Grid adapter for 4K wallpaper entries. Each holder inflates a tile and has its thumbnail sized
 * by the base class. On bind, it loads the image with Glide and picks a locked or unlocked icon
 * from the entry's lock flag. Clicks go through the base class handleClick, which uses the
 * position stored as the view tag, and clearLocks unlocks every loaded entry at once.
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
import com.bravodor.wallpaper.network.entity.FourKWallpaperItem;

public class FourKAdapter extends ItemListAdapter<FourKWallpaperItem.DataBean> {

    public Context context;

    public FourKAdapter(Context context) {
        super(CipherUtil.decode(""), context);
        this.context = context;
    }

    @Override
    public ItemHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.item_fourk, parent, false);

        return new FourKHolder(itemView);
    }

    public class FourKHolder extends ItemHolder {
        public ImageView thumbnail;
        public ImageView badge;
        public ImageView lockIcon;

        public FourKHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.list_item_thumbnail);
            badge = itemView.findViewById(R.id.badge);
            lockIcon = itemView.findViewById(R.id.lockIcon);

            applyItemSize(thumbnail);
        }

        @Override
        public void bind(int position) {
            // handleClick reads this tag back, so it is set on every bind to follow shifting
            // positions.
            itemView.setTag(position);
            itemView.setOnClickListener(v -> handleClick(itemView));

            FourKWallpaperItem.DataBean itemData = items.get(toDataPosition(position));
            // A null entry leaves the views showing whatever the recycled holder last displayed.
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
        for (FourKWallpaperItem.DataBean item : items) {
            item.hasLock = false;
        }
        // Refreshes the whole list, because any row's lock icon may have changed.
        notifyDataSetChanged();
    }
}
