// Stand-in for XPopup 2.x, written for this project: told which row of a list popup was picked.
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
