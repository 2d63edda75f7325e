// Stand-in for ConvenientBanner's CBViewHolderCreator: makes a page Holder for each banner page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {
    H createHolder();
}
