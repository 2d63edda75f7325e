// Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity (1.x API): the base class of entries in multi-type lists.
package com.chad.library.adapter.base.entity;

/**
 * This stub is empty, unlike the library's 1.x class, which holds an item type with a getter and
 * setter.
 */
public abstract class MultiItemEntity {
}
