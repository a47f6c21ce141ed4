// Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity: an item of a
// BaseMultiItemQuickAdapter tells which of the registered layouts it is shown with.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
