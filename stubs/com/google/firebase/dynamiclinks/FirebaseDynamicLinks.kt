// Stand-in for the Firebase Dynamic Links SDK (not served here). No link service is reachable, so the
// link is read from the opened URI itself: a `link` query parameter holding an http(s) URL (the long form
// of a dynamic link) gives that URL, any other URI is taken as the link.
package com.google.firebase.dynamiclinks

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseDynamicLinks private constructor() {

    fun getDynamicLink(uri: Uri): Task<PendingDynamicLinkData?> {
        return try {
            Tasks.forResult(PendingDynamicLinkData(deepLink(uri)))
        } catch (e: Exception) {
            Tasks.forException(e)
        }
    }

    /**
     * Parsed locally from the URI; the real SDK resolves short links over the network.
     */
    private fun deepLink(uri: Uri): Uri {
        if (uri.isHierarchical) {
            val inner = uri.getQueryParameter("link")
            if (!inner.isNullOrBlank()) {
                val parsed = Uri.parse(inner.trim())
                val scheme = parsed.scheme?.lowercase()
                if ((scheme == "http" || scheme == "https") && !parsed.host.isNullOrEmpty()) return parsed
            }
        }
        return uri
    }

    companion object {
        private val instance = FirebaseDynamicLinks()

        @JvmStatic
        fun getInstance(): FirebaseDynamicLinks = instance
    }
}
