package com.app.itap.activity

/**
 * The purchase screen's result codes and intent keys, which the trailer player answers with.
 */
class BuyDetailActivity : BaseActivity() {
    companion object {
        const val CODE_BUY = 301
        const val CODE_WATCH = 302
        const val EXTRA_DATA = "extra_data"
        const val EXTRA_BUY = "extra_buy"
        const val EXTRA_WATCH = "extra_watch"
        const val EXTRA_PRODUCT_ID = "extra_product_id"
    }
}
