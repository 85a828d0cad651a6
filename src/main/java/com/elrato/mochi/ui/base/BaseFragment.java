package com.elrato.mochi.ui.base;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elrato.mochi.network.RoboSpiceService;
import com.elrato.mochi.utils.DialogUtils;
import com.octo.android.robospice.SpiceManager;

/**
 * Base of the app's fragments: the context it is attached to, and a SpiceManager bound to
 * RoboSpiceService from its creation to its destruction, so that answers still reach it while its screen is
 * only covered.
 */
public class BaseFragment extends Fragment {

    /**
     * The context (the activity) the fragment is attached to; set in onAttach.
     */
    protected Context mContext;

    private final SpiceManager spiceManager = new SpiceManager(RoboSpiceService.class);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        spiceManager.start(getActivity());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        spiceManager.shouldStop();
        super.onDestroy();
    }

    public SpiceManager getSpiceManager() {
        return spiceManager;
    }

    /**
     * The activity the fragment is attached to, or null when it is not attached.
     */
    public FragmentActivity getActivityContext() {
        return getActivity();
    }

    public void showPermissionSettingsDialog(String missingPermission) {
        DialogUtils.showPermissionSettingsDialog(getActivity(), missingPermission);
    }

    public void showPermissionSettingsDialog(String missingPermission, String desc) {
        DialogUtils.showPermissionSettingsDialog(getActivity(), missingPermission, desc);
    }
}
