/*
 * Keeps the chosen UI language in three places: AppManager's language field, the UserInfo shared
 * preferences under LANGUAGE, and the process default locale list. It then returns a context whose
 * resources use that language.
 */
package com.evvara.armed.helpers

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.os.LocaleList
import java.util.Locale

object LocaleHelper {

    fun getPersistedLocale(context: Context?): String? {
        // Returns an empty string when no language was ever saved; a null context throws because
        // of the !! operator.
        val preferences = context!!.getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
        return preferences.getString("LANGUAGE", "")
    }

    fun setLocale(context: Context, language: String): Context {
        AppManager.getInstance().language = language
        persist(context, language)

        val locale = Locale(language)
        val configuration = context.resources.configuration
        val localeList = LocaleList(locale)
        LocaleList.setDefault(localeList)
        configuration.setLocales(localeList)
        // Only resources read through the returned context follow the new locale.
        val contextWrapper = context.createConfigurationContext(configuration)
        return ContextWrapper(contextWrapper)
    }

    private fun persist(context: Context, language: String) {
        val preferences = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
        val editor = preferences.edit()
        editor.putString("LANGUAGE", language)
        // apply writes in the background, so the call returns before the value reaches disk.
        editor.apply()
    }

    fun getCurrentLocale(config: Configuration): Locale? {
        return config.locales.get(0)
    }

}
