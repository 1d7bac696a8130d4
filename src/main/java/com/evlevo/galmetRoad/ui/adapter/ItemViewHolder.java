/*
 * Holds direct references to the child views of one list row, looked up once when the holder is
 * created, so binding code can set text, images and visibility without searching the view tree
 * again.
 */
package com.evlevo.galmetRoad.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlevo.galmetRoad.R;

public class ItemViewHolder extends RecyclerView.ViewHolder
{
    public View container;
    public ImageView ivThumb;
    public TextView tvTopTitle;
    public TextView tvTopMid;
    public TextView tvBotMid;
    public TextView tvBotLeft;
    public TextView tvBotRight;
    public View layDist;
    public TextView tvDist;

    /**
     * These two are looked up the same way as the row views above; findViewById returns null when
     * the inflated layout lacks the id, so a holder built from a layout without them carries null
     * here.
     */
    public TextView tvNoList;
    public View layDel;

    public ItemViewHolder(View itemView)
    {
        super(itemView);

        container = itemView.findViewById(R.id.list_container);
        ivThumb = (ImageView) itemView.findViewById(R.id.list_iv_thumb);
        tvTopTitle = (TextView) itemView.findViewById(R.id.list_tv_top);
        tvTopMid = (TextView) itemView.findViewById(R.id.list_tv_top_mid);
        tvBotMid = (TextView) itemView.findViewById(R.id.list_tv_bot_mid);
        tvBotLeft = (TextView) itemView.findViewById(R.id.list_tv_bot_left);
        tvBotRight = (TextView) itemView.findViewById(R.id.list_tv_bot_right);
        layDist = itemView.findViewById(R.id.list_lay_dist);
        tvDist = (TextView) itemView.findViewById(R.id.list_tv_dist);
        tvNoList = (TextView) itemView.findViewById(R.id.list_tv_no_item);
        layDel = itemView.findViewById(R.id.list_lay_del);
    }
}
