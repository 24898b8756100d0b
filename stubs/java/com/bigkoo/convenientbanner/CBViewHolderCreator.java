// Stand-in for ConvenientBanner's CBViewHolderCreator (not served by any registry): makes one page holder per page.
package com.bigkoo.convenientbanner;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
