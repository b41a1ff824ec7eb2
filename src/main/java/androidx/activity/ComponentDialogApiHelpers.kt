/*
 * Every function in the object forwards its arguments unchanged to a platform constructor, an
 * unchecked cast, a property read or a property write. The functions keep no state of their own,
 * so they can be called in any order.
 */
package androidx.activity

import android.app.slice.Slice
import android.app.slice.SliceSpec
import android.content.Context
import android.content.res.Configuration
import android.hardware.camera2.params.OutputConfiguration
import android.media.session.MediaSession
import android.net.Uri
import android.os.Bundle
import android.util.Size
import android.view.WindowInsetsAnimationControlListener
import android.view.autofill.AutofillManager.AutofillCallback
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher

/**
 * Thin wrappers around platform constructors, casts and accessors, kept in their own class so
 * the referenced platform types are only resolved when one of these helpers is actually called.
 */
object ComponentDialogApiHelpers {
    fun newSliceBuilderCopy(oldBuilder: Slice.Builder): Slice.Builder {
        return Slice.Builder(oldBuilder)
    }

    fun newSliceBuilderForUri(
        sliceUri: Uri,
        spec: SliceSpec?,
    ): Slice.Builder {
        // A null spec is passed through as given; no default is filled in here.
        return Slice.Builder(sliceUri, spec)
    }

    fun newSliceSpec(type: kotlin.String, revision: kotlin.Int): SliceSpec {
        return SliceSpec(type, revision)
    }

    /**
     * The Size and class arguments go straight to the OutputConfiguration constructor without
     * checks.
     */
    fun newOutputConfiguration(surface: Size, klass: Class<*>): OutputConfiguration {
        return OutputConfiguration(surface, klass)
    }

    fun newMediaSession(
        context: Context,
        tag: kotlin.String,
        sessionInfo: Bundle?,
    ): MediaSession {
        return MediaSession(context, tag, sessionInfo)
    }

    fun asWindowInsetsAnimationControlListener(listener: Any):
        WindowInsetsAnimationControlListener {
        // The cast throws ClassCastException unless the caller passes an object of this type; the
        // same holds for the next two casts.
        return listener as WindowInsetsAnimationControlListener
    }

    fun asAutofillManagerCallback(autofillCallback: Any): AutofillCallback {
        return autofillCallback as AutofillCallback
    }

    fun asOnBackInvokedCallback(developerCallback: Any): OnBackInvokedCallback {
        return developerCallback as OnBackInvokedCallback
    }

    fun getBackInvokedDispatcher(componentDialog: ComponentDialog): OnBackInvokedDispatcher {
        // The dispatcher is read from the dialog on each call and is not cached.
        return componentDialog.onBackInvokedDispatcher
    }

    fun doNothing() = Unit

    fun setColorMode(configuration: Configuration, dynamicRangeModel: Int) {
        // The whole colorMode value is overwritten with the given int, replacing any bits it held
        // before; the value is not checked here.
        configuration.colorMode = dynamicRangeModel
    }
}
