package com.oplus.phonemanager

import android.os.Bundle
import com.oplus.phonemanager.common.widget.BaseActivity

/**
 * The split screen's placeholder beside the embedded main page: where FakeActivity shows the entry
 * list (EmbeddingMainContentFragment), this side shows the main page itself, the score and the
 * examination scan (MainPageFragment). The embedding rules start it by its action,
 * oplus.intent.action.EMBEDDING_PLACE_HOLDER.
 */
class EmbeddingMainPlaceHolderActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, MainPageFragment())
                .commit()
        }
    }
}
