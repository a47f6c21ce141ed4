// Stand-in for the youth Banner library's OnBannerListener: told the position of a clicked page.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
