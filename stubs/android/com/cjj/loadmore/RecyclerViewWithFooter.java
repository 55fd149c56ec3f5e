// Replacement for the load-more RecyclerView: asks its listener for more once the last row shows, again after setLoading(); no footer row.
package com.cjj.loadmore;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class RecyclerViewWithFooter extends RecyclerView {
    private DefaultFootItem footItem;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean asked;
    private boolean end;

    public RecyclerViewWithFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (onLoadMoreListener == null || asked || end) {
                    return;
                }
                int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
                if (last == getAdapter().getItemCount() - 1) {
                    asked = true;
                    onLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void setFootItem(DefaultFootItem footItem) {
        this.footItem = footItem;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    /** No more to load: stops asking. */
    public void setEnd() {
        end = true;
    }

    /** Back to the loading state: the next time the end shows, the listener is asked again. */
    public void setLoading() {
        end = false;
        asked = false;
    }
}
