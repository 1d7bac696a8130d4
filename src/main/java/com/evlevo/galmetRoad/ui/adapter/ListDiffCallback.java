/*
 * Tells DiffUtil how an old and a new ListItem list differ: rows are matched by _itemId, then
 * compared with equals to decide whether a matched row must be rebound.
 */
package com.evlevo.galmetRoad.ui.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.evlevo.galmetRoad.data.api.model.ListItem;

import java.util.List;
import java.util.Objects;

/*
 * ItemAdapter, FavorItemAdapter 의 이전/새 아이템 리스트 비교
 * */
public class ListDiffCallback extends DiffUtil.Callback {

    private final List<ListItem> oldList;
    private final List<ListItem> newList;

    public ListDiffCallback(List<ListItem> oldList, List<ListItem> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Objects.equals treats two null ids as the same item. Rows with the same id are one
        // entity at any position, so DiffUtil reports a move rather than a removal and an
        // insertion.
        return Objects.equals(oldList.get(oldItemPosition)._itemId, newList.get(newItemPosition)._itemId);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Consulted only for pairs that areItemsTheSame accepted; a false result makes DiffUtil
        // rebind that row.
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }
}
