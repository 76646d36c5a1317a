// Stand-in for the Google Maps SDK (renderer needs Google Play services): keeps map state in memory.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();
    private final List<OnMapReadyCallback> pending = new ArrayList<>();

    public void getMapAsync(OnMapReadyCallback callback) {
        pending.add(callback);
        if (isAdded()) deliver();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        deliver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns a blank View, where the Maps SDK's fragment shows the rendered map.
        return new View(inflater.getContext());
    }

    private void deliver() {
        Handler handler = new Handler(Looper.getMainLooper());
        for (OnMapReadyCallback callback : pending) handler.post(() -> callback.onMapReady(map));
        pending.clear();
    }

    public GoogleMap getMap() {
        return map;
    }
}
