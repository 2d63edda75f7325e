/*
 * A row for the adapter library's sectioned lists. The first constructor makes a header row
 * showing text; the second makes a content row wrapping one SearchGroup.
 */
package com.bridazo.afterwork.domain;

import com.chad.library.adapter.base.entity.SectionEntity;

public class SearchItem extends SectionEntity<SearchGroup> {
    public SearchItem(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public SearchItem(SearchGroup subItem) {
        super(subItem);
    }
}
