package com.torvonor.car.widget;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Adapter over AZItemEntity rows, already sorted by letter. AZTitleDecoration reads the letters
 * from mDataList.
 */
public abstract class AZBaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<AZItemEntity<T>> mDataList;

    public AZBaseAdapter(List<AZItemEntity<T>> dataList) {
        mDataList = dataList;
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * Position of the first row under letter, or -1 when no row has it.
     */
    public int getSortLettersFirstPosition(String letter) {
        for (int i = 0; i < getItemCount(); i++) {
            if (mDataList.get(i).getSortLetters().equals(letter)) {
                return i;
            }
        }
        return -1;
    }
}
