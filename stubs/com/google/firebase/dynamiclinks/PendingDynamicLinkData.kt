// Stand-in for the Firebase Dynamic Links SDK (not served here): what getDynamicLink answers; `link` is the
// deep link the app reads its query parameters from (StartActivity.getDynamicLinks).
package com.google.firebase.dynamiclinks

import android.net.Uri

/**
 * Only the link; the real class also has click timestamp and extensions.
 */
class PendingDynamicLinkData(val link: Uri?)
