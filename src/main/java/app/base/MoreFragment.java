/*
 * Fragment for the "more" screen with three rows. onViewCreated registers the fragment itself as
 * the click listener for each row. onClick then routes by view id: the settings row starts
 * MyPhotoActivity, and the about and contact rows open dialogs built by DialogHelper.
 */
package app.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.BaseFragment;
import app.util.DialogHelper;

import com.bravodor.wallpaper.R;
import com.bravodor.wallpaper.activity.MyPhotoActivity;

public class MoreFragment extends BaseFragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself,
        // and attaching it here as well would add it twice.
        return inflater.inflate(R.layout.fragment_more, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findView goes through getView, which is only non-null after onCreateView has returned,
        // so the listeners must be wired here and not earlier.
        findView(R.id.more_settings).setOnClickListener(this);
        findView(R.id.more_about).setOnClickListener(this);
        findView(R.id.more_contact).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.more_settings) {
            startActivity(new Intent(getContext(), MyPhotoActivity.class));
        } else if (id == R.id.more_about) {
            DialogHelper.showAboutDialog(getActivity());
        } else if (id == R.id.more_contact) {
            DialogHelper.showContactDialog(getActivity());
        }
    }
}
