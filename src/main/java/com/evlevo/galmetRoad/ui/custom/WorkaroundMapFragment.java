package com.evlevo.galmetRoad.ui.custom;

import com.google.android.gms.maps.SupportMapFragment;

/*
 * DetailActivity 의 지도 (R.id.act_det_map_view) Fragment
 * */
public class WorkaroundMapFragment extends SupportMapFragment {
}
