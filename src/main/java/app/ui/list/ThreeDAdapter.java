/*
 * Grid adapter for 3D wallpaper entries, following the same pattern as the other list adapters. It
 * inflates the 3D tile layout, sizes the thumbnail through the base class, and on bind loads the
 * image with Glide and chooses a locked or unlocked icon from the lock flag. Taps reach the base
 * class handleClick, and clearLocks unlocks all loaded entries.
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
import com.bravodor.wallpaper.network.entity.ThreeDWallpaperItem;

public class ThreeDAdapter extends ItemListAdapter<ThreeDWallpaperItem.DataBean> {

    public Context context;

    public ThreeDAdapter(Context context) {
        super(CipherUtil.decode(""), context);
        this.context = context;
    }

    @Override
    public ItemHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.item_3d, parent, false);

        return new ThreeDHolder(itemView);
    }

    public class ThreeDHolder extends ItemHolder {
        public ImageView thumbnail;
        public ImageView lockIcon;

        public ThreeDHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.list_item_thumbnail);
            lockIcon = itemView.findViewById(R.id.lockIcon);

            applyItemSize(thumbnail);
        }

        @Override
        public void bind(int position) {
            // handleClick depends on this tag for the position, so it is set again on each bind as
            // rows are recycled.
            itemView.setTag(position);
            itemView.setOnClickListener(v -> handleClick(itemView));

            ThreeDWallpaperItem.DataBean itemData = items.get(toDataPosition(position));
            // Skipping a null entry leaves the holder showing the image and icon from its previous
            // binding.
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
        for (ThreeDWallpaperItem.DataBean item : items) {
            item.hasLock = false;
        }
        // Notifies a change to the whole list, because every row's lock icon may now differ.
        notifyDataSetChanged();
    }
}
