// Stand-in for Google Mobile Ads (not served here): no ads are fetched or shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A view that shows nothing and takes no room, as a real one does before an ad arrives. */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void loadAd(AdRequest request) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
