// Stand-in for the Firebase common ktx library (not served here): the `Firebase` object that
// `Firebase.remoteConfig` and `Firebase.dynamicLinks` (StartActivity) extend.
package com.google.firebase.ktx

object Firebase
