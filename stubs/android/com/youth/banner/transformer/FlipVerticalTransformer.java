// Replacement for the banner library's page animation: pages flip about their horizontal axis while paging.
package com.youth.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class FlipVerticalTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        // position is -1..1 while the page moves across; beyond that the page is off screen.
        page.setTranslationX(-position * page.getWidth());
        page.setRotationX(-180f * position);
        page.setAlpha(position > -0.5f && position < 0.5f ? 1f : 0f);
    }
}
