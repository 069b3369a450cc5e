// Replacement of com.marshalchen.ultimaterecyclerview.uiUtils.BasicGridLayoutManager, which UltimateRecyclerView 0.3.11 lacks: a GridLayoutManager whose header and footer (load-more) rows span all columns.
package com.marshalchen.ultimaterecyclerview.uiUtils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

public class BasicGridLayoutManager extends GridLayoutManager {
    // UltimateViewAdapter.VIEW_TYPES.NORMAL (protected there); header and footers have other types
    private static final int TYPE_NORMAL = 0;

    public BasicGridLayoutManager(Context context, final int spanCount, final UltimateViewAdapter adapter) {
        super(context, spanCount);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getItemViewType(position) == TYPE_NORMAL ? 1 : spanCount;
            }
        });
    }
}
