package com.solrelor.live

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.solrelor.live.datastore.DataStoreRepositoryImpl
import com.solrelor.live.tools.Utils
import com.solrelor.live.ui.theme.backgroundBlack
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class VideoPlayerActivity : FragmentActivity(){
    lateinit var dataStoreRepository: DataStoreRepositoryImpl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        dataStoreRepository = DataStoreRepositoryImpl(this)
        // Blocks the main thread until the first stored value arrives; userId is then fixed for
        // this activity and later changes are not picked up.
        val userId = runBlocking { dataStoreRepository.getUserId().first() }

        // Periodically close the player once the stored login value is cleared
        lifecycleScope.launch {
            // Stops after 1000 checks 20 s apart, about 5.5 hours, so the logout check does not
            // run for the whole lifetime of a longer session.
            repeat(1000) {
                delay(20000)
                val isLoggedValue = runBlocking { dataStoreRepository.getDataIsLogged().first() }
                if (isLoggedValue.isEmpty())
                    finish()
            }
        }
        setContent {
            checkAndCloseOnVPN(this)
            // checkAndCloseOnVPN may already have called finish(), so the player is not composed
            // in that case.
            if (!this.isFinishing) {
                MaterialTheme {
                    Surface(modifier = Modifier.fillMaxSize(), color = backgroundBlack) {
                        // A missing "Key" extra becomes the string "null" through toString(), not
                        // a null value.
                        setPassedString(intent.getStringExtra("Key").toString())
                        Player(userId)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Checks again on every return to the foreground, because a VPN may have been turned on
        // while the activity was paused.
        checkAndCloseOnVPN(this)
    }

    private fun checkAndCloseOnVPN(context: Context) {
        if (Utils.checkVPN(context)) {
            Toast.makeText(context, "Operación no permitida", Toast.LENGTH_LONG).show()
            this.finish()
        }
    }
}
