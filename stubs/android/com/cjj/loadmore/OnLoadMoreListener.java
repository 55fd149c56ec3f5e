// Replacement for the load-more list's listener: called when the list is scrolled to its last row.
package com.cjj.loadmore;

public interface OnLoadMoreListener {
    void onLoadMore();
}
