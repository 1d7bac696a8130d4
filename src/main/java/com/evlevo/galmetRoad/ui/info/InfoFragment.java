/*
 * Info tab that shows the app name taken from config and the installed version name read from the
 * package manager.
 */
package com.evlevo.galmetRoad.ui.info;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.evlevo.galmetRoad.MainApplication;
import com.evlevo.galmetRoad.R;

/*
 * 정보 탭: 앱 이름과 버전
 * */
public class InfoFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, container, false);

        TextView tvAppName = view.findViewById(R.id.frg_info_tv_app_name);
        // The name comes from the config value app_name, not from the app's label resource.
        tvAppName.setText(MainApplication.getStringConfig("app_name"));

        TextView tvVersion = view.findViewById(R.id.frg_info_tv_version);
        // Looks up this app's own package with no flags. On NameNotFoundException the stack trace
        // is printed and the version view keeps its layout text.
        try {
            tvVersion.setText(requireContext().getPackageManager()
                    .getPackageInfo(requireContext().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The view is returned even when the version lookup failed, so the tab always shows.
        return view;
    }
}
