// Shared by the Google and Naver MapView stand-ins (neither SDK's renderer can be had here): a plain view that
// lists the camera as text and then what its map draws below it; the SDKs' lifecycle calls do nothing.
package mapstub;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class PlainMapView extends FrameLayout {
    public final LinearLayout layer;
    public final TextView camera;

    public PlainMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE4EEDC);
        layer = new LinearLayout(context);
        layer.setOrientation(LinearLayout.VERTICAL);
        camera = new TextView(context);
        camera.setTextColor(0xFF555555);
        layer.addView(camera);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(layer);
        addView(scroll);
    }

    public void onCreate(Bundle savedInstanceState) {}

    public void onStart() {}

    public void onResume() {}

    public void onPause() {}

    public void onStop() {}

    public void onDestroy() {}

    public void onLowMemory() {}

    public void onSaveInstanceState(Bundle outState) {}
}
