// Stand-in for the Naver Maps SDK's Overlay (the SDK is served by no registry here): something set on a map
// that carries a tag and passes a tap to its listener.
package com.naver.maps.map.overlay;

public abstract class Overlay {
    public interface OnClickListener {
        boolean onClick(Overlay overlay);
    }

    private Object tag;
    private OnClickListener onClickListener;

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
    }

    /** Called by the overlay's view when it is tapped. */
    boolean performClick() {
        return onClickListener != null && onClickListener.onClick(this);
    }
}
