// Stand-in for the ads SDK, which is not served here: it loads no ads, and an AdView shows a plain
// banner once it is asked to load one.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

object MobileAds {
    fun initialize(context: Context, applicationCode: String) {}
}

class AdRequest {
    class Builder {
        fun build(): AdRequest = AdRequest()
    }
}

class AdView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    fun loadAd(request: AdRequest) {
        text = "Ad"
    }
}
