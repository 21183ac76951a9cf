// Stand-in for youth banner's OnBannerClickListener: a tap on a page; position counts from 1.
package com.youth.banner.listener;

public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
